-- Web-service settings of part pws that a new database starts with (read and changed through
-- /ws/wssettings).
INSERT INTO pws_configuration (id, config_name, config_value) VALUES
  ('00000000000000000000000000000001', 'PWS_MAX_LINES_OUTPUT', '1000'),
  ('00000000000000000000000000000002', 'PWS_LSF_APPLY_RETURN_WARNING', 'Y'),
  ('00000000000000000000000000000003', 'PWS_HA_EXECUTION_USER_WHITELIST', '');
