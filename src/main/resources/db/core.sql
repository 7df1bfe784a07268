-- [CORE] 行政区、字典、系统配置、文件库、操作日志

CREATE TABLE IF NOT EXISTS tb_sys_region (
    f_code varchar(32) PRIMARY KEY,
    f_name varchar(128) NOT NULL,
    f_pcode varchar(32),
    f_level integer
);
CREATE INDEX IF NOT EXISTS idx_sys_region_pcode ON tb_sys_region (f_pcode);

CREATE TABLE IF NOT EXISTS tb_sys_dict_value (
    f_id varchar(64) PRIMARY KEY,
    f_dict_key varchar(64) NOT NULL,
    f_item_text varchar(255),
    f_item_value varchar(255),
    f_json_str text,
    f_sort integer
);
CREATE INDEX IF NOT EXISTS idx_sys_dict_value_key ON tb_sys_dict_value (f_dict_key);

CREATE TABLE IF NOT EXISTS tb_sys_config (
    f_id varchar(64) PRIMARY KEY,
    f_key varchar(128) NOT NULL UNIQUE,
    f_value text,
    f_remark varchar(255)
);

CREATE TABLE IF NOT EXISTS tb_biz_file (
    f_id varchar(64) PRIMARY KEY,
    f_name varchar(255),
    f_url varchar(1024),
    f_createtime timestamp,
    f_pid varchar(64),
    f_level integer,
    f_filesize varchar(64),
    f_username varchar(128),
    f_userid varchar(64),
    f_bigclass varchar(128),
    f_smallclass varchar(128),
    f_filetype integer,
    f_sort integer,
    f_absoluteurl varchar(1024),
    f_imgurl varchar(1024),
    f_absoluteimgurl varchar(1024)
);
CREATE INDEX IF NOT EXISTS idx_biz_file_pid ON tb_biz_file (f_pid);

CREATE TABLE IF NOT EXISTS tb_sys_operate_log (
    f_id varchar(64) PRIMARY KEY,
    f_name varchar(255),
    f_detail text,
    f_op_type varchar(32),
    f_system_id varchar(32),
    f_userid varchar(64),
    f_username varchar(128),
    f_ip varchar(64),
    f_createtime timestamp
);
