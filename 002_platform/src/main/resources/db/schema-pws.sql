-- Tables of part pws (cluster web services): web-service settings, actions and audit logs,
-- in-progress flags, saved cluster, resource connector and HA configurations, report jobs,
-- queue samples and flow instances. Child tables have an auto-increment seq column that keeps
-- the order in which rows were written (the mappings read them "order by seq").

CREATE TABLE IF NOT EXISTS pws_action (
    action_id integer not null auto_increment,
    request_uri varchar(2048),
    action_type varchar(255),
    response_message longtext,
    response_code integer,
    action_finish_time datetime(6),
    primary key (action_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_audit_log (
    audit_log_id varchar(32) not null,
    action_type varchar(255),
    loged_on_user varchar(255),
    action_name varchar(255),
    description longtext,
    objects longtext,
    response_code integer,
    failed_reason longtext,
    request_uri varchar(2048),
    client_host_addr varchar(255),
    audit_log_time datetime(6),
    async_action_id integer,
    primary key (audit_log_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_bqueues (
    time_stamp_gmt bigint not null,
    cluster_name varchar(255) not null,
    queue_name varchar(255) not null,
    time_stamp datetime(6),
    priority integer,
    queue_status varchar(255),
    description longtext,
    nice integer,
    userlist longtext,
    hostlist longtext,
    max_slots integer,
    jl_per_user integer,
    jl_per_processor integer,
    jl_per_host integer,
    num_job integer,
    num_pend integer,
    num_run integer,
    num_ssusp integer,
    num_ususp integer,
    num_reserve integer,
    accept_interval integer,
    primary key (time_stamp_gmt, cluster_name, queue_name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_concurrency_flag (
    id varchar(32) not null,
    flag_key varchar(255),
    in_progress bit,
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_configuration (
    id varchar(32) not null,
    config_name varchar(255),
    config_value varchar(4000),
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_flow_instance (
    sid varchar(32) not null,
    instance_id integer,
    flow_name varchar(255),
    full_name varchar(255),
    flow_user varchar(255),
    flow_state varchar(255),
    primary key (sid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_ha_affinity (
    definition_id varchar(32) not null,
    affinity_type varchar(255),
    service_name varchar(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_ha_anti_affinity (
    definition_id varchar(32) not null,
    affinity_type varchar(255),
    service_name varchar(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_ha_config (
    id varchar(32) not null,
    config_id integer,
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_ha_config_info (
    config_id integer not null auto_increment,
    config_name varchar(255),
    in_use bit,
    last_modified_time datetime(6),
    last_applied_time datetime(6),
    primary key (config_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_ha_definition (
    seq bigint not null auto_increment unique,
    id varchar(32) not null,
    last_modified_time datetime(6),
    service_name varchar(255),
    service_version varchar(255),
    description longtext,
    primary_host varchar(255),
    failover_host varchar(255),
    start_command longtext,
    stop_command longtext,
    password varchar(255),
    control_wait_period varchar(255),
    execution_user varchar(255),
    application_monitor longtext,
    app_monitor_max_update_intval integer,
    start_type integer,
    error_migrate varchar(255),
    host_pool longtext,
    ha_config_id varchar(32),
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_ha_dependency (
    definition_id varchar(32) not null,
    antecedent_app longtext,
    dependency_type varchar(255),
    satisfy varchar(255),
    keep_state varchar(255),
    auto_start varchar(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_lsf_attribute (
    seq bigint not null auto_increment unique,
    element_id varchar(32) not null,
    attr_key varchar(255),
    attr_value longtext,
    attr_type varchar(255),
    time_window varchar(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_lsf_config (
    id varchar(32) not null,
    config_id integer,
    rc_config_files_id varchar(32),
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_lsf_config_file (
    seq bigint not null auto_increment unique,
    id varchar(32) not null,
    file_class varchar(255) not null,
    file_name varchar(255),
    last_modified_time datetime(6),
    lsf_config_id varchar(32),
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_lsf_config_info (
    config_id integer not null auto_increment,
    config_name varchar(255),
    in_use bit,
    last_modified_time datetime(6),
    last_applied_time datetime(6),
    primary key (config_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_lsf_element (
    seq bigint not null auto_increment unique,
    id varchar(32) not null,
    element_name varchar(255),
    time_window varchar(255),
    last_modified_time datetime(6),
    section_id varchar(32),
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_lsf_section (
    seq bigint not null auto_increment unique,
    id varchar(32) not null,
    section_name varchar(255),
    allow_other_section bit,
    config_file_id varchar(32),
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_aws_prov_config_file (
    id varchar(32) not null,
    last_modified_time datetime(6),
    aws_credential_script varchar(255),
    aws_key_file varchar(255),
    log_level varchar(255),
    aws_credential_file varchar(255),
    aws_region varchar(255),
    aws_spot_terminate_on_reclaim bit,
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_aws_prov_template_file (
    id varchar(32) not null,
    last_modified_time datetime(6),
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_aws_template (
    seq bigint not null auto_increment unique,
    id varchar(32) not null,
    template_id varchar(255),
    image_id varchar(255),
    subnet_id varchar(255),
    max_number integer,
    key_name varchar(255),
    vm_type varchar(255),
    fleet_role varchar(255),
    spot_price varchar(255),
    allocation_strategy varchar(255),
    instance_tags longtext,
    instance_profile varchar(255),
    placement_group_name varchar(255),
    user_data longtext,
    tenancy varchar(255),
    ebs_optimized bit,
    priority integer,
    last_modified_time datetime(6),
    template_file_id varchar(32),
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_aws_template_attr (
    template_id varchar(32) not null,
    attr_name varchar(255),
    attr_type varchar(255),
    attr_value varchar(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_aws_template_sg (
    template_id varchar(32) not null,
    security_group_id varchar(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_config_files (
    id varchar(32) not null,
    host_provider_file_id varchar(32),
    policy_file_id varchar(32),
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_consumer_account (
    policy_id varchar(32) not null,
    idx integer not null,
    item varchar(255),
    primary key (policy_id, idx)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_consumer_per_account (
    policy_id varchar(32) not null,
    idx integer not null,
    item varchar(255),
    primary key (policy_id, idx)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_consumer_per_provider (
    policy_id varchar(32) not null,
    idx integer not null,
    item varchar(255),
    primary key (policy_id, idx)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_consumer_per_template (
    policy_id varchar(32) not null,
    idx integer not null,
    item varchar(255),
    primary key (policy_id, idx)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_consumer_provider (
    policy_id varchar(32) not null,
    idx integer not null,
    item varchar(255),
    primary key (policy_id, idx)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_consumer_template (
    policy_id varchar(32) not null,
    idx integer not null,
    item varchar(255),
    primary key (policy_id, idx)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_host_provider (
    seq bigint not null auto_increment unique,
    id varchar(32) not null,
    provider_name varchar(255),
    provider_type varchar(255),
    conf_path varchar(255),
    script_path varchar(255),
    pre_prov_path varchar(255),
    post_prov_path varchar(255),
    prov_time_out integer,
    billing_period integer,
    script_options varchar(255),
    last_modified_time datetime(6),
    per_provider_id varchar(32),
    host_provider_file_id varchar(32),
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_host_provider_file (
    id varchar(32) not null,
    last_modified_time datetime(6),
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_per_provider (
    id varchar(32) not null,
    files_class varchar(255) not null,
    aws_prov_config_file_id varchar(32),
    aws_prov_template_file_id varchar(32),
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_policy (
    seq bigint not null auto_increment unique,
    id varchar(32) not null,
    policy_name varchar(255),
    max_number integer,
    step_value varchar(255),
    last_modified_time datetime(6),
    policy_file_id varchar(32),
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_rc_policy_file (
    id varchar(32) not null,
    user_defined_script_path varchar(255),
    last_modified_time datetime(6),
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pws_report_job (
    id varchar(64) not null,
    cluster_name varchar(255),
    job_user varchar(255),
    queue varchar(255),
    stat varchar(255),
    submit_time datetime(6),
    start_time datetime(6),
    primary key (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
