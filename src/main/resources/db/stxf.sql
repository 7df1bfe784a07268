-- analysis
CREATE TABLE IF NOT EXISTS tb_verify_task (
    f_id varchar(64) PRIMARY KEY,
    f_pid varchar(64),
    f_type varchar(64),
    f_task_id varchar(128),
    f_service_name varchar(128),
    f_custom_class varchar(255),
    f_status integer,
    f_rule_status integer,
    f_message text,
    f_create_time timestamp,
    f_end_time timestamp
);
CREATE INDEX IF NOT EXISTS idx_verify_task_pid ON tb_verify_task (f_pid);
CREATE INDEX IF NOT EXISTS idx_verify_task_status ON tb_verify_task (f_status);
