-- The built-in roles of a fresh install. The first administrator is the user named by
-- PMC_DEFAULT_ADMINS (environment or system property) or AssignAdmin (pmc.conf): at sign-in such a
-- user gets every administrator role.
INSERT INTO PMC_ROLE (ROLE_ID, ROLE_NAME, ROLE_DESCRIPTION, IS_BUILTIN, IS_DEFAULT, IS_ADMIN) VALUES ('00000000000000000000000000000001', 'Application Center Administrator', 'Application Center Administrator role', 1, 0, 1);
INSERT INTO PMC_ROLE (ROLE_ID, ROLE_NAME, ROLE_DESCRIPTION, IS_BUILTIN, IS_DEFAULT, IS_ADMIN) VALUES ('00000000000000000000000000000002', 'Normal User', 'Normal User role', 1, 1, 0);
INSERT INTO PMC_ROLE (ROLE_ID, ROLE_NAME, ROLE_DESCRIPTION, IS_BUILTIN, IS_DEFAULT, IS_ADMIN) VALUES ('00000000000000000000000000000003', 'Cluster Administrator', 'Cluster Administrator role', 1, 0, 1);
-- Built-in roles the user/role synchronization looks up by name.
INSERT INTO PMC_ROLE (ROLE_ID, ROLE_NAME, ROLE_DESCRIPTION, IS_BUILTIN, IS_DEFAULT, IS_ADMIN) VALUES ('00000000000000000000000000000004', 'Report Administrator', 'Report Administrator role', 1, 0, 0);
INSERT INTO PMC_ROLE (ROLE_ID, ROLE_NAME, ROLE_DESCRIPTION, IS_BUILTIN, IS_DEFAULT, IS_ADMIN) VALUES ('00000000000000000000000000000005', 'Flow Designer', 'Flow Designer role', 1, 0, 0);
