-- [ZBPH-SUPPORT] Excel export templates: name (templateDir/<name>.xlsx) -> table of the data
CREATE TABLE IF NOT EXISTS tb_zbph_excel_template (
    f_id varchar(64) PRIMARY KEY,
    f_name varchar(255) NOT NULL UNIQUE,
    f_tablename varchar(255)
);

-- process
-- [ZBPH-PROCESS] process models, instances, listener dictionary, serial numbers, background tasks, split remainders
CREATE TABLE IF NOT EXISTS tb_zbph_process_model (
    f_id varchar(64) PRIMARY KEY,
    f_name varchar(255),
    f_group varchar(64),
    f_enable int4 DEFAULT 1,
    f_rolenames varchar(1000),
    f_detail text
);
CREATE TABLE IF NOT EXISTS tb_zbph_process_instance (
    f_id varchar(64) PRIMARY KEY,
    f_modelid varchar(64),
    f_processstate varchar(64),
    f_processstatestr varchar(255),
    f_checkstate varchar(64),
    f_checkstatestr varchar(255)
);
CREATE TABLE IF NOT EXISTS tb_zbph_process_tasklistener_dict (
    f_id varchar(64) PRIMARY KEY,
    f_name varchar(255) UNIQUE,
    f_classname varchar(500)
);
CREATE TABLE IF NOT EXISTS tb_zbph_lsh (
    f_id varchar(64) PRIMARY KEY,
    f_key varchar(255) UNIQUE,
    f_type varchar(64),
    f_xzqdm varchar(64),
    f_xzqmc varchar(255),
    f_date varchar(32),
    f_lsh varchar(255),
    f_serialno varchar(32),
    f_createtime timestamp,
    f_updatetime timestamp
);
CREATE TABLE IF NOT EXISTS tb_zbph_task_manage (
    f_id varchar(64) PRIMARY KEY,
    f_createtime timestamp,
    f_starttime timestamp,
    f_endtime timestamp,
    f_userid varchar(64),
    f_username varchar(255),
    f_xzqdm varchar(64),
    f_xzqmc varchar(255),
    f_status int4,
    f_param text,
    f_customclass varchar(500),
    f_type varchar(255),
    f_msg text,
    f_swap boolean,
    f_source int4
);
CREATE TABLE IF NOT EXISTS tb_zbph_temp_block (
    f_id varchar(255) PRIMARY KEY,
    f_symj float8,
    f_shape geometry
);
