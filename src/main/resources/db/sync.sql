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

-- sync: 占耕出库项目的核销、解挂标识是整数（ZgckXmxx#setVerification/setUnhook(Integer)，ZbsyncServiceImpl#hxZbgx 按 Q_f_verification_N_EQ=0 筛选）
ALTER TABLE tb_zbph_zgck_xmxx ALTER COLUMN f_verification TYPE int4 USING f_verification::int4, ALTER COLUMN f_unhook TYPE int4 USING f_unhook::int4;
