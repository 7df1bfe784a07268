-- sync: 部级接口请求记录 (BjjkqqjlSyncDetail)
CREATE TABLE IF NOT EXISTS tb_zbph_sync_bjjkqqjl (
    f_id varchar(64) PRIMARY KEY,
    f_task_name varchar(255),
    f_interface_name varchar(255),
    f_interface_type varchar(32),
    f_request_time timestamp,
    f_request_param text,
    f_response_result text,
    f_status varchar(8)
);
