-- Web-service settings of part pws that a new database starts with (read and changed through
-- /ws/wssettings); PWS_LIM_RECONFIG_TIME: the seconds an apply of the cluster configuration
-- waits after reconfiguring LIM.
INSERT INTO pws_configuration (id, config_name, config_value) VALUES
  ('00000000000000000000000000000001', 'PWS_MAX_LINES_OUTPUT', '1000'),
  ('00000000000000000000000000000002', 'PWS_LSF_APPLY_RETURN_WARNING', 'Y'),
  ('00000000000000000000000000000003', 'PWS_HA_EXECUTION_USER_WHITELIST', ''),
  ('00000000000000000000000000000004', 'PWS_LIM_RECONFIG_TIME', '10');

-- The resources the cluster web services check permissions on (each service asks for its
-- resource by name: com.platform.pws.model.security.Resource; the user, role and group services
-- of /ws/* ask for view_configure on "Settings"), with the permissions a role may hold on them
-- (view 1, view_configure 3, view_control 5, view_control_configure 7, as /ws/role sets them),
-- and the administrator roles holding all of them. The job and job-flow resources come from the
-- resource synchronisation of pac.
INSERT INTO PMC_RESOURCE_GROUP (RESGROUP_ID, RESGROUP_NAME, RESGROUP_DESCRIPTION) VALUES
  ('pws000000000000000000000000000g1', 'Cluster', 'Cluster hosts, queues, daemons, logs and configuration'),
  ('pws000000000000000000000000000g2', 'Settings', 'Settings');
INSERT INTO PMC_RESOURCE (RES_ID, RES_NAME, RES_DESCRIPTION, RESGROUP_ID) VALUES
  ('pws00000000000000000000000000r01', 'All Hosts', 'All Hosts', 'pws000000000000000000000000000g1'),
  ('pws00000000000000000000000000r02', 'All Queues', 'All Queues', 'pws000000000000000000000000000g1'),
  ('pws00000000000000000000000000r03', 'All Audits', 'All Audits', 'pws000000000000000000000000000g1'),
  ('pws00000000000000000000000000r04', 'HA Applications', 'HA Applications', 'pws000000000000000000000000000g1'),
  ('pws00000000000000000000000000r05', 'LSF Daemons', 'LSF Daemons', 'pws000000000000000000000000000g1'),
  ('pws00000000000000000000000000r06', 'HA Configuration', 'HA Configuration', 'pws000000000000000000000000000g1'),
  ('pws00000000000000000000000000r07', 'LSF Logs', 'LSF Logs', 'pws000000000000000000000000000g1'),
  ('pws00000000000000000000000000r08', 'LSF Configuration', 'LSF Configuration', 'pws000000000000000000000000000g1'),
  ('pws00000000000000000000000000r09', 'PWS Setting', 'PWS Setting', 'pws000000000000000000000000000g1'),
  ('pws00000000000000000000000000r10', 'LSF License', 'LSF License', 'pws000000000000000000000000000g1'),
  ('pws00000000000000000000000000r11', 'RC Usage', 'RC Usage', 'pws000000000000000000000000000g1'),
  ('pws00000000000000000000000000r12', 'Settings', 'Settings', 'pws000000000000000000000000000g2');
INSERT INTO PMC_RESOURCE_PERMISSION (RESPERM_ID, RESPERM_PERMISSION, IS_ENABLED, IS_DEFAULT, RES_ID)
  SELECT CONCAT('pws000000000000000000000000', SUBSTRING(r.RES_ID, 30), 'p', p.v), p.v, 1, 0, r.RES_ID
  FROM PMC_RESOURCE r, (SELECT 1 AS v UNION SELECT 3 UNION SELECT 5 UNION SELECT 7) p
  WHERE r.RES_ID LIKE 'pws%';
INSERT INTO PMC_ROLE_PERMISSION (ROLE_PERMISSION_ID, ROLE_ID, PERMISSION_ID)
  SELECT CONCAT('pws0000000000000000000000', SUBSTRING(p.RES_ID, 30), 'rp', SUBSTRING(o.ROLE_ID, 32)), o.ROLE_ID, p.RESPERM_ID
  FROM PMC_RESOURCE_PERMISSION p, PMC_ROLE o
  WHERE p.RES_ID LIKE 'pws%' AND p.RESPERM_PERMISSION = 7 AND o.IS_ADMIN = 1;
