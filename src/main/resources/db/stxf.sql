-- stxf：日常监管、旱改水/碱地改良、进度、附件、监测预警的表与视图（可重复执行）。
-- 视图所读的复核库/零星库/计划库项目表也在此建立（列见各服务的 SQL），gdbh.sql 之后以 IF NOT EXISTS 复用。

-- 项目库（占补平衡成果）：计划库 jhk、复核库 fhk、零星库 lsk 及其项目范围、新增耕地范围、拍照点
CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_jhk (
    f_id varchar(255) not null,
    f_code varchar(255),
    f_name varchar(255),
    f_type varchar(255),
    f_xzqhdm varchar(255),
    f_xzqmc varchar(255),
    xzqdm varchar(255),
    xzqmc varchar(255),
    f_xzgd_shp_meta text,
    f_xzgd_cord_count int4,
    f_check_state varchar(255),
    f_jhjszgm float8,
    f_pf_pfrq timestamp,
    f_jhxzgdmj float8,
    f_jhxzstmj float8,
    f_jhtzgzgdmj float8,
    f_jhtzgzstmj float8,
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_jhk_pzd (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    f_lat float8,
    f_lng float8,
    f_radius float8,
    f_dk_no varchar(255),
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_fhk (
    f_id varchar(255) not null,
    f_code varchar(255),
    f_name varchar(255),
    f_type varchar(255),
    f_xzqhdm varchar(255),
    f_xzqmc varchar(255),
    xzqdm varchar(255),
    xzqmc varchar(255),
    f_xmzgbm varchar(255),
    f_xzgd_shp_meta text,
    f_xzgd_cord_count int4,
    f_check_state varchar(255),
    f_pf_pfwh varchar(255),
    f_pf_pfrq timestamp,
    f_ys_yswh varchar(255),
    f_ys_ysrq timestamp,
    f_jgysfzr varchar(255),
    f_ys_gm_zgm float8,
    f_ys_tz_ztz float8,
    f_rk_xzslzb float8,
    f_rk_xzstzb float8,
    f_rk_xzclzb float8,
    f_rk_bcgdpjzldb float8,
    f_bcgdmj float8,
    f_bcstmj float8,
    f_jzgdmj float8,
    f_jzstmj float8,
    f_bcgdpjzldb varchar(255),
    f_tzgzgdmj float8,
    f_tzgzstmj float8,
    f_tzgzqzldb varchar(255),
    f_tzgzhzldb varchar(255),
    f_tzjzgdmj float8,
    f_tzjzstmj float8,
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_lsk (
    f_id varchar(255) not null,
    f_xmmc varchar(255),
    f_jbxx_xzqmc varchar(255),
    f_jbxx_xzqdm varchar(255),
    xzqdm varchar(255),
    xzqmc varchar(255),
    f_xzqhdm varchar(255),
    f_type varchar(255),
    f_jbxx_xmlx varchar(255),
    f_sfgbz varchar(255),
    f_ys_xmbh varchar(255),
    f_ys_ysdw varchar(255),
    f_ys_ysrq varchar(255),
    f_ys_yswh varchar(255),
    f_ys_gm_zgm float8,
    f_ys_tz_ztz float8,
    f_ys_cx_jsqg varchar(255),
    f_ys_cx_jshg varchar(255),
    f_ys_gm_xzgd float8,
    f_xmfl varchar(255),
    f_tzf varchar(255),
    f_wtlx varchar(255),
    f_cnzb float8,
    f_gdmj float8,
    f_stmj float8,
    f_fhjg varchar(255),
    f_hjmj float8,
    f_objectid int4,
    f_xzgd_shp_meta text,
    f_xzgd_cord_count int4,
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_lsk_xmfw (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    f_shape geometry,
    f_shp_name varchar(255),
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_fhk_xmfw (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    xzqdm varchar(255),
    xzqmc varchar(255),
    f_jbxx_xmmc varchar(255),
    f_jbxx_xzqmc varchar(255),
    f_jbxx_xzqdm varchar(255),
    f_ys_xmbh varchar(255),
    f_xmlx varchar(255),
    f_shape geometry,
    f_dkmj float8,
    f_dkbh varchar(255),
    f_dkmc varchar(255),
    f_dkyt varchar(255),
    f_tfh varchar(255),
    f_bz varchar(255),
    f_shp_name varchar(255),
    f_tag varchar(255),
    f_patch_type varchar(255),
    f_land_type varchar(255),
    f_avggrade varchar(255),
    f_avggrade2 varchar(255),
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_lsk_xzgdfw (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    xzqdm varchar(255),
    xzqmc varchar(255),
    f_ys_xmbh varchar(255),
    f_jbxx_xmmc varchar(255),
    f_shape geometry,
    f_dikuai_no varchar(255),
    f_pl_name varchar(255),
    f_dikuai_area float8,
    f_purpose varchar(255),
    f_map_no varchar(255),
    f_patchtype varchar(255),
    f_landtype varchar(255),
    f_avggrade1 varchar(255),
    f_avggrade2 varchar(255),
    f_shp_name varchar(255),
    primary key (f_id)
);

-- 复核库新增耕地范围：gdbh 按 f_dkbh 等列写入，generateHsGty 按 f_dikuai_no 等列读出，两套列都有
CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_fhk_xzgdfw (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    xzqdm varchar(255),
    xzqmc varchar(255),
    f_ys_xmbh varchar(255),
    f_jbxx_xmmc varchar(255),
    f_shape geometry,
    f_dkbh varchar(255),
    f_dkmc varchar(255),
    f_dkmj float8,
    f_dkyt varchar(255),
    f_tfh varchar(255),
    f_tblx varchar(255),
    f_dlbm varchar(255),
    f_gzqpjzldb varchar(255),
    f_gzhpjzldb varchar(255),
    f_xzgdmj float8,
    f_xzstmj float8,
    f_yuliu varchar(255),
    f_shp_name varchar(255),
    f_dikuai_no varchar(255),
    f_pl_name varchar(255),
    f_dikuai_area float8,
    f_purpose varchar(255),
    f_map_no varchar(255),
    f_patchtype varchar(255),
    f_landtype varchar(255),
    f_avggrade1 varchar(255),
    f_avggrade2 varchar(255),
    primary key (f_id)
);

-- 旱改水挂接地块（f_hj_id = 旱改水记录ID，f_shap 为 WKT）
CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_hjsq_hjdk (
    f_id varchar(255) not null,
    f_hj_id varchar(255),
    f_dikuai_no varchar(255),
    f_pl_name varchar(255),
    f_dikuai_area float8,
    f_purpose varchar(255),
    f_map_no varchar(255),
    f_patchtype varchar(255),
    f_landtype varchar(255),
    f_avggrade1 varchar(255),
    f_avggrade2 varchar(255),
    f_shap text,
    f_shp_name varchar(255),
    primary key (f_id)
);

-- 预检库及其地块（列为 GdBlockDTO / XmqBlockDTO 的字段加 f_）
CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_yjk (
    f_id varchar(255) not null,
    f_yjbh varchar(255),
    f_name varchar(255),
    xzqdm varchar(255),
    xzqmc varchar(255),
    f_type varchar(255),
    f_xmnf timestamp,
    f_status int4,
    f_rule_status int4,
    f_sort int4,
    f_create_time timestamp,
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_yjk_xmfw (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    f_ys_xmbh varchar(255),
    f_dkbh varchar(255),
    f_dkmj float8,
    f_dkmc varchar(255),
    f_dkyt varchar(255),
    f_tfh varchar(255),
    f_bz varchar(255),
    f_shape geometry,
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_yjk_xzgdfw (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    f_dkbh varchar(255),
    f_dkmj float8,
    f_dkmc varchar(255),
    f_dkyt varchar(255),
    f_tfh varchar(255),
    f_tblx varchar(255),
    f_dlbm varchar(255),
    f_gzqpjzldb varchar(255),
    f_gzhpjzldb varchar(255),
    f_xzgdmj float8,
    f_xzstmj float8,
    f_yuliu varchar(255),
    f_bz varchar(255),
    f_shape geometry,
    primary key (f_id)
);

-- 入库指标库（日常监管锁定、解锁、冻结指标时由 GdbhService#saveFHK2ZBK/saveLSK2ZBK 写入，f_sid 为监管记录ID）
CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_zbk (
    f_id varchar(255) not null,
    xzqdm varchar(255),
    xzqmc varchar(255),
    f_xzqhdm varchar(255),
    f_xzqmc varchar(255),
    f_date timestamp default now(),
    f_type varchar(255),
    f_zy varchar(2000),
    f_gdmj float8,
    f_stmj float8,
    f_cnzb float8,
    f_yyzb float8,
    f_kyzb float8,
    f_yyzb_cn float8,
    f_kyzb_cn float8,
    f_yyzb_st float8,
    f_kyzb_st float8,
    f_state varchar(255),
    f_userid varchar(255),
    f_iscountry int4,
    f_isprovince int4,
    f_ishistory int4,
    f_sid varchar(255),
    f_dikuai_no varchar(255),
    f_pl_name varchar(255),
    f_gddb varchar(255),
    f_shape geometry,
    f_dlmc varchar(255),
    f_dlbm varchar(255),
    f_dikuai_no_out varchar(255),
    f_code varchar(255),
    f_code_out varchar(255),
    f_name varchar(255),
    f_zbkid_out varchar(255),
    primary key (f_id)
);

-- 日常监管
CREATE TABLE IF NOT EXISTS tb_project_rcjg (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    f_num int4,
    f_state int4,
    f_createtime timestamp,
    f_updatetime timestamp,
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_rcjg_record (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    f_user_id varchar(255),
    f_create_time timestamp,
    f_update_time timestamp,
    f_result_state int4,
    f_number int4,
    f_zbgl_state int4,
    f_process_id varchar(255),
    f_check_remark varchar(2000),
    f_check_user_id varchar(255),
    f_check_user_name varchar(255),
    f_check_time timestamp,
    f_judge_matter_time timestamp,
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_rcjg_process (
    f_id varchar(255) not null,
    f_record_id varchar(255),
    f_create_time timestamp,
    f_update_time timestamp,
    f_submit_time timestamp,
    f_submit_user_id varchar(255),
    f_submit_user_name varchar(255),
    f_check_remark varchar(2000),
    f_result_state int4,
    f_check_user_id varchar(255),
    f_check_user_name varchar(255),
    f_check_time timestamp,
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_rcjg_analy (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    f_analy_state int4,
    f_project_type varchar(255),
    f_create_time timestamp,
    f_update_time timestamp,
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_rcjg_analy_item (
    f_id varchar(255) not null,
    f_name varchar(255),
    f_layer_name varchar(255),
    f_sort int4,
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_rcjg_analy_record (
    f_id varchar(255) not null,
    f_analy_id varchar(255),
    f_analy_item_id varchar(255),
    f_analy_state int4,
    f_project_id varchar(255),
    f_analy_item_key varchar(255),
    f_analy_result text,
    f_update_time timestamp,
    primary key (f_id)
);

-- 旱改水、碱地改良及其记录
CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_zbk_hj (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    f_rcjg_record_id varchar(255),
    f_check_state varchar(255),
    f_check_result int4,
    f_process_id varchar(255),
    f_create_time timestamp,
    f_update_time timestamp,
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_zbk_hj_his (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    f_hj_id varchar(255),
    f_check_state varchar(255),
    f_check_result int4,
    f_remark varchar(2000),
    f_user_id varchar(255),
    f_user_name varchar(255),
    f_create_time timestamp,
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_zbk_jd (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    f_rcjg_record_id varchar(255),
    f_check_state varchar(255),
    f_check_result int4,
    f_process_id varchar(255),
    f_create_time timestamp,
    f_update_time timestamp,
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_fruit_record (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    f_fruit_type varchar(255),
    f_operate_type varchar(255),
    f_content varchar(2000),
    f_user_id varchar(255),
    f_user_name varchar(255),
    f_create_time timestamp,
    primary key (f_id)
);

-- 项目进度
CREATE TABLE IF NOT EXISTS tb_project_progress (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    f_stage varchar(255),
    f_rate float8,
    f_cost float8,
    f_content varchar(2000),
    f_progress_time timestamp,
    f_create_time timestamp,
    f_create_user varchar(255),
    f_create_name varchar(255),
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_progress_check (
    f_id varchar(255) not null,
    f_progress_id varchar(255),
    f_project_id varchar(255),
    f_check_state int4,
    f_check_remark varchar(2000),
    f_check_user_id varchar(255),
    f_check_user_name varchar(255),
    f_check_time timestamp,
    primary key (f_id)
);

-- 附件、下载记录、国土云外业核查推送
CREATE TABLE IF NOT EXISTS tb_base_file (
    file_id varchar(255) not null,
    relation_id varchar(255),
    relation_type varchar(255),
    media_type varchar(255),
    file_name varchar(500),
    create_path varchar(1000),
    upload_empl_id varchar(255),
    upload_time timestamp,
    file_format varchar(255),
    file_type int4,
    file_size float8,
    thumb_path varchar(1000),
    meta_data text,
    primary key (file_id)
);
CREATE INDEX IF NOT EXISTS idx_base_file_relation ON tb_base_file (relation_id);

CREATE TABLE IF NOT EXISTS tb_base_file_download (
    download_id varchar(255) not null,
    file_id varchar(255),
    download_empl_id varchar(255),
    download_time timestamp,
    primary key (download_id)
);

CREATE TABLE IF NOT EXISTS tb_out_check_gty (
    f_id varchar(255) not null,
    f_bsm varchar(255),
    f_yxxmbh varchar(255),
    f_dikuai_no varchar(255),
    f_project_id varchar(255),
    f_xmjd varchar(255),
    f_state int4,
    f_create_time timestamp,
    f_import_id varchar(255),
    f_dk_id varchar(255),
    f_source varchar(255),
    primary key (f_id)
);

-- 监测预警
CREATE TABLE IF NOT EXISTS tb_stxf_jcyj (
    f_id varchar(255) not null,
    f_code varchar(255),
    f_name varchar(255),
    f_unit varchar(255),
    f_threshold float8,
    f_level varchar(255),
    xzqdm varchar(255),
    f_sort int4,
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_stxf_jcyj_xm (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    f_project_name varchar(255),
    f_jcyj_code varchar(255),
    f_level varchar(255),
    f_content varchar(2000),
    f_value float8,
    xzqdm varchar(255),
    xzqmc varchar(255),
    f_yjsj timestamp,
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_stxf_subproject (
    f_id varchar(255) not null,
    f_project_name varchar(255),
    f_project_type varchar(255),
    xzqdm varchar(255),
    xzqmc varchar(255),
    f_total_invest float8,
    f_scale float8,
    f_start_date timestamp,
    f_end_date timestamp,
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_stxf_subproject_fillin (
    f_id varchar(255) not null,
    f_subproject_id varchar(255),
    f_cost float8,
    f_process float8,
    f_fill_user varchar(255),
    f_fill_time timestamp,
    primary key (f_id)
);

-- 视图
CREATE OR REPLACE VIEW v_project_lsk_fhk AS
SELECT f_id, f_code, f_name, 'fhk'::varchar AS f_klx, xzqdm, xzqmc, f_bcgdmj AS f_gdmj, f_bcstmj AS f_stmj
FROM tb_project_gdbh_cbbcgd_fhk
UNION ALL
SELECT f_id, f_ys_xmbh, f_xmmc, 'lsk'::varchar, xzqdm, xzqmc, f_gdmj, f_stmj
FROM tb_project_gdbh_cbbcgd_lsk;

CREATE OR REPLACE VIEW v_project_rcjg AS
SELECT p.f_id, p.f_id AS f_project_id, p.f_code, p.f_name, p.f_klx, p.xzqdm, p.xzqmc, p.f_gdmj,
       r.f_id AS f_rcjg_id, r.f_num, r.f_state, r.f_updatetime
FROM v_project_lsk_fhk p
LEFT JOIN tb_project_rcjg r ON r.f_project_id = p.f_id;

CREATE OR REPLACE VIEW v_project_rcjg_record AS
SELECT t.f_id, t.f_project_id, p.f_code, p.f_name, p.f_klx, p.xzqdm, p.xzqmc, t.f_user_id, t.f_create_time, t.f_update_time,
       t.f_result_state, t.f_number, t.f_zbgl_state, t.f_process_id, t.f_check_remark, t.f_check_user_name, t.f_check_time,
       t.f_judge_matter_time
FROM tb_project_rcjg_record t
LEFT JOIN v_project_lsk_fhk p ON p.f_id = t.f_project_id;

CREATE OR REPLACE VIEW v_project_gdbh_cbbcgd_zbk_hj AS
SELECT t.f_id, t.f_project_id, p.f_code, p.f_name, p.f_klx, p.xzqdm, p.xzqmc, t.f_rcjg_record_id, t.f_check_state,
       t.f_check_result, t.f_process_id, t.f_create_time, t.f_update_time
FROM tb_project_gdbh_cbbcgd_zbk_hj t
LEFT JOIN v_project_lsk_fhk p ON p.f_id = t.f_project_id;

CREATE OR REPLACE VIEW v_project_gdbh_cbbcgd_zbk_jd AS
SELECT t.f_id, t.f_project_id, p.f_code, p.f_name, p.f_klx, p.xzqdm, p.xzqmc, t.f_rcjg_record_id, t.f_check_state,
       t.f_check_result, t.f_process_id, t.f_create_time, t.f_update_time
FROM tb_project_gdbh_cbbcgd_zbk_jd t
LEFT JOIN v_project_lsk_fhk p ON p.f_id = t.f_project_id;

CREATE OR REPLACE VIEW v_project_detail_list AS
SELECT s.f_id, s.f_project_name, s.f_project_type, s.xzqdm, s.xzqmc, s.f_total_invest, s.f_scale, s.f_start_date, s.f_end_date,
       (SELECT count(*) FROM tb_stxf_jcyj_xm y WHERE y.f_project_id = s.f_id) AS f_yj_count
FROM tb_stxf_subproject s;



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
