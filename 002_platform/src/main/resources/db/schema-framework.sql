-- Tables of part framework: users, groups, roles, protected resources and permissions (the
-- Hibernate mappings in hibernate/framework), the GUI settings kept in the database, the live and
-- past sessions of the signed-in users, the concurrent user samples and the mobile clients'
-- notification registrations (the SQL of SqlMapping.properties and the session code).

CREATE TABLE IF NOT EXISTS PMC_USER (
    USER_ID varchar(32) not null,
    USER_NAME varchar(128) not null,
    USER_EMAIL varchar(256),
    primary key (USER_ID),
    unique key PMC_USER_NAME (USER_NAME)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PMC_GROUP (
    GROUP_ID varchar(32) not null,
    GROUP_NAME varchar(128) not null,
    GROUP_TYPE varchar(32),
    primary key (GROUP_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PMC_ROLE (
    ROLE_ID varchar(32) not null,
    ROLE_NAME varchar(128) not null,
    ROLE_DESCRIPTION varchar(1024),
    IS_BUILTIN bit not null default 0,
    IS_DEFAULT bit not null default 0,
    IS_ADMIN bit not null default 0,
    primary key (ROLE_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PMC_USER_ROLE (
    USER_ROLE_ID varchar(32) not null,
    USER_ID varchar(32) not null,
    ROLE_ID varchar(32) not null,
    primary key (USER_ROLE_ID),
    foreign key (USER_ID) references PMC_USER (USER_ID),
    foreign key (ROLE_ID) references PMC_ROLE (ROLE_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PMC_GROUP_USER (
    GROUP_USER_ID varchar(32) not null,
    GROUP_ID varchar(32) not null,
    USER_ID varchar(32) not null,
    IS_ADMIN bit not null default 0,
    primary key (GROUP_USER_ID),
    foreign key (GROUP_ID) references PMC_GROUP (GROUP_ID),
    foreign key (USER_ID) references PMC_USER (USER_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PMC_GROUP_ROLE (
    GROUP_ROLE_ID varchar(32) not null,
    GROUP_ID varchar(32) not null,
    ROLE_ID varchar(32) not null,
    primary key (GROUP_ROLE_ID),
    foreign key (GROUP_ID) references PMC_GROUP (GROUP_ID),
    foreign key (ROLE_ID) references PMC_ROLE (ROLE_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PMC_RESOURCE_GROUP (
    RESGROUP_ID varchar(32) not null,
    RESGROUP_NAME varchar(256) not null,
    RESGROUP_DESCRIPTION varchar(1024),
    primary key (RESGROUP_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PMC_RESOURCE (
    RES_ID varchar(32) not null,
    RES_NAME varchar(256) not null,
    RES_DESCRIPTION varchar(1024),
    RESGROUP_ID varchar(32),
    primary key (RES_ID),
    foreign key (RESGROUP_ID) references PMC_RESOURCE_GROUP (RESGROUP_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PMC_RESOURCE_PERMISSION (
    RESPERM_ID varchar(32) not null,
    RESPERM_PERMISSION integer not null,
    IS_ENABLED bit not null default 1,
    IS_DEFAULT bit not null default 0,
    RES_ID varchar(32),
    primary key (RESPERM_ID),
    foreign key (RES_ID) references PMC_RESOURCE (RES_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PMC_RESOURCE_URL (
    RESURL_ID varchar(32) not null,
    RESURL_URL varchar(1024),
    RESURL_PERMISSION integer not null,
    RES_ID varchar(32),
    primary key (RESURL_ID),
    foreign key (RES_ID) references PMC_RESOURCE (RES_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PMC_ROLE_PERMISSION (
    ROLE_PERMISSION_ID varchar(32) not null,
    ROLE_ID varchar(32) not null,
    PERMISSION_ID varchar(32) not null,
    primary key (ROLE_PERMISSION_ID),
    foreign key (ROLE_ID) references PMC_ROLE (ROLE_ID),
    foreign key (PERMISSION_ID) references PMC_RESOURCE_PERMISSION (RESPERM_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PMC_CONFIGURATION (
    CONF_KEY varchar(256) not null,
    CONF_VALUE varchar(4000),
    primary key (CONF_KEY)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PAC_USERS_SESSIONS (
    SESSION_ID varchar(256) not null,
    USER_NAME varchar(128),
    ACCESS_METHOD varchar(64),
    SERVER_ROUTE varchar(256),
    SERVER_HOSTNAME varchar(256),
    MAP_USER_NAME varchar(128),
    LOG_IN_TIME_GMT bigint,
    LOG_IN_TIME_STAMP datetime(3),
    ROLES varchar(4000),
    USER_GROUPS varchar(4000),
    IP_ADDRESS varchar(256),
    EMAIL varchar(256),
    LAST_ACTIVITY_TIME_GMT bigint,
    LAST_ACTIVITY_TIME_STAMP datetime(3),
    ACCEPT_LANGUAGE varchar(64),
    primary key (SESSION_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PAC_USERS_SESSIONS_HISTORY (
    INSERT_TIME_GMT bigint,
    SESSION_ID varchar(256),
    USER_NAME varchar(128),
    LOG_IN_TIME_GMT bigint,
    LOG_IN_TIME_STAMP datetime(3),
    ACCESS_METHOD varchar(64),
    ROLES varchar(4000),
    USER_GROUPS varchar(4000),
    IP_ADDRESS varchar(256),
    EMAIL varchar(256),
    LAST_ACTIVITY_TIME_GMT bigint,
    LAST_ACTIVITY_TIME_STAMP datetime(3),
    LOG_OUT_TIME_GMT bigint,
    LOG_OUT_TIME_STAMP datetime(3),
    EVENT_TIME_GMT bigint,
    EVENT_TIME_STAMP datetime(3),
    EVENT varchar(32)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PAC_CONCURRENT_USERS (
    TIME_STAMP_GMT bigint not null,
    CONCURRENT_NUM integer,
    LICENCE_AMOUNT integer,
    LICENCE_AMOUNT_LOCAL integer,
    PAC_CLUSTER_NAME varchar(256)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS PAC_CLIENT_NOTIFICATION_REGISTRATION (
    REGISTRATION_ID varchar(512) not null,
    SESSION_ID varchar(256),
    USER_NAME varchar(128),
    ACCESS_METHOD varchar(64),
    ACCEPT_LANGUAGE varchar(64),
    primary key (REGISTRATION_ID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
