-- gdbh：耕地占补平衡项目库（计划库 jhk、复核库 fhk 的地块表）、入库指标库 zbk、占用耕地 zygd、非农占用耕地 fnzygd（可重复执行）。
-- jhk、fhk、lsk、yjk 及其 fhk/lsk/yjk 地块表、tb_base_file 已在 stxf.sql；zygd_bcgd 在 schema.sql。

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_jhk_xmfw (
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
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_jhk_xzgdfw (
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
    primary key (f_id)
);
CREATE INDEX IF NOT EXISTS idx_gdbh_jhk_xzgdfw_pid ON tb_project_gdbh_cbbcgd_jhk_xzgdfw (f_project_id);
CREATE INDEX IF NOT EXISTS idx_gdbh_fhk_xzgdfw_pid ON tb_project_gdbh_cbbcgd_fhk_xzgdfw (f_project_id);

-- 入库指标库：正数为入库、负数为出库；f_sid 为日常监管记录 id（也可为空串）
CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_zbk (
    f_id varchar(255) not null,
    xzqdm varchar(255),
    xzqmc varchar(255),
    f_date timestamp,
    f_type varchar(255),
    f_zy varchar(1000),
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
    f_gddb float8,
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
CREATE INDEX IF NOT EXISTS idx_gdbh_zbk_dikuai_no ON tb_project_gdbh_cbbcgd_zbk (f_dikuai_no);
CREATE INDEX IF NOT EXISTS idx_gdbh_zbk_userid ON tb_project_gdbh_cbbcgd_zbk (f_userid);

-- 占用耕地项目、审核记录（f_checkdate 为毫秒时间戳）、占用范围
CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_zygd (
    f_id varchar(255) not null,
    f_code varchar(255),
    f_name varchar(255),
    f_xzqdm varchar(255),
    f_xzqmc varchar(255),
    xzqdm varchar(255),
    xzqmc varchar(255),
    f_create_time timestamp,
    f_user_id varchar(255),
    f_tbrxm varchar(255),
    f_tbrdh varchar(255),
    f_check_state varchar(255),
    f_check_remark varchar(1000),
    f_check_user_name varchar(255),
    f_check_time timestamp,
    f_check_code varchar(255),
    f_xdjzbmj float8,
    primary key (f_id)
);
CREATE INDEX IF NOT EXISTS idx_gdbh_zygd_code ON tb_project_gdbh_cbbcgd_zygd (f_code);

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_zygd_check (
    f_id varchar(255) not null,
    f_checkdate int8,
    f_checkcomment varchar(1000),
    f_checkstate varchar(255),
    f_checkuserlevel varchar(255),
    f_checkuserid varchar(255),
    f_checkusername varchar(255),
    f_projectid varchar(255),
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_zygd_zyfw (
    f_id varchar(255) not null,
    f_code varchar(255),
    f_dikuai_no varchar(255),
    f_dikuaimj float8,
    f_shape geometry,
    primary key (f_id)
);

-- 非农占用耕地项目及其补充耕地（指标库记录 f_zbkid）、占用耕地明细
CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_fnzygd (
    f_id varchar(255) not null,
    f_code varchar(255),
    f_name varchar(255),
    f_xzqdm varchar(255),
    f_xzqmc varchar(255),
    xzqdm varchar(255),
    xzqmc varchar(255),
    f_create_time timestamp,
    f_user_id varchar(255),
    f_tbrxm varchar(255),
    f_tbrdh varchar(255),
    f_check_state varchar(255),
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_fnzygd_bcgddetail (
    f_id varchar(255) not null,
    f_procjectid varchar(255),
    f_bcgdmj float8,
    f_bcstmj float8,
    f_bcgdcn float8,
    f_zbkid varchar(255),
    primary key (f_id)
);

CREATE TABLE IF NOT EXISTS tb_project_gdbh_cbbcgd_fnzygd_zygddetail (
    f_id varchar(255) not null,
    f_procjectid varchar(255),
    f_dikuai_no varchar(255),
    f_dikuaimj float8,
    f_dlmc varchar(255),
    primary key (f_id)
);
