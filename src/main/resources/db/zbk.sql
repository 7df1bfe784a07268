-- [ZBK] 指标库：本底配置、出库/锁定图形、指标调剂（冻结、核减、划转、扣减）、统计视图

-- 本底配置（限值）与其操作日志
CREATE TABLE IF NOT EXISTS tb_zbph_zbk_pz (
    f_id varchar(64) PRIMARY KEY,
    f_pid varchar(64),
    f_xzqdm varchar(32),
    f_xzqmc varchar(255),
    f_pcode varchar(32),
    f_year varchar(16),
    f_type varchar(64),
    f_value float8,
    f_alias varchar(255),
    f_userid varchar(64),
    f_username varchar(255),
    f_create_time timestamp,
    f_update_time timestamp,
    f_update_reason varchar(1000)
);
CREATE INDEX IF NOT EXISTS idx_zbph_zbk_pz_xzqdm ON tb_zbph_zbk_pz (f_xzqdm, f_year);

CREATE TABLE IF NOT EXISTS tb_zbph_zbk_pz_log (
    f_id varchar(64) PRIMARY KEY,
    f_type varchar(32),
    f_userid varchar(64),
    f_username varchar(255),
    f_content text,
    f_createtime timestamp
);

-- 出库明细、锁定明细的图形
CREATE TABLE IF NOT EXISTS tb_zbph_zbk_ckmx_dk (
    f_id varchar(64) PRIMARY KEY,
    f_sid varchar(255),
    f_zbid varchar(255),
    f_ckmxid varchar(255),
    f_gd_shape geometry,
    f_st_shape geometry,
    f_cnzb_shape geometry
);
CREATE INDEX IF NOT EXISTS idx_zbph_zbk_ckmx_dk_sid ON tb_zbph_zbk_ckmx_dk (f_sid);

CREATE TABLE IF NOT EXISTS tb_zbph_zbk_ckgcmx_dk (
    f_id varchar(64) PRIMARY KEY,
    f_sid varchar(255),
    f_zbid varchar(255),
    f_ckgcmxid varchar(255),
    f_gd_shape geometry,
    f_st_shape geometry,
    f_cnzb_shape geometry
);
CREATE INDEX IF NOT EXISTS idx_zbph_zbk_ckgcmx_dk_sid ON tb_zbph_zbk_ckgcmx_dk (f_sid);

CREATE INDEX IF NOT EXISTS idx_zbph_zbk_sytj_zbid ON tb_zbph_zbk_sytj (f_zbid);
CREATE INDEX IF NOT EXISTS idx_zbph_zbk_ckmx_sid ON tb_zbph_zbk_ckmx (f_sid);
CREATE INDEX IF NOT EXISTS idx_zbph_zbk_ckgcmx_sid ON tb_zbph_zbk_ckgcmx (f_sid);
CREATE INDEX IF NOT EXISTS idx_zbph_zbk_rkmx_sid ON tb_zbph_zbk_rkmx (f_sid);

-- 指标调剂项目（按字段表存取：列即各类的字段名）
CREATE TABLE IF NOT EXISTS tb_zbph_zbtj_zbdj (
    f_id varchar(64) PRIMARY KEY,
    f_xmbh varchar(255), f_xmmc varchar(255), f_create_time timestamp, f_update_time timestamp, f_finish_time timestamp,
    f_userid varchar(64), f_username varchar(255), f_usertel varchar(64), f_xzqdm varchar(32), f_xzqmc varchar(255),
    f_bz varchar(1000), f_xmxzqdm varchar(32), f_xmxzqmc varchar(255),
    f_zbxzqdm varchar(32), f_zbxzqmc varchar(255), f_djlx varchar(32), f_djyy varchar(1000), f_djjb varchar(32),
    f_djnf varchar(16), f_zbgm float8, f_zbgm_0101 float8, f_zbgm_0102 float8, f_zbgm_0103 float8, f_lscn float8,
    f_stgm float8, f_state varchar(32), f_djlsh varchar(255), f_jdlsh varchar(255), f_jd_time timestamp,
    f_jd_username varchar(255), f_zblx varchar(32), f_userlevel varchar(32)
);

CREATE TABLE IF NOT EXISTS tb_zbph_zbtj_zbdjmx (
    f_id varchar(64) PRIMARY KEY,
    f_xmid varchar(64),
    f_xmmc varchar(255), f_xmbh varchar(255), f_djzbgm float8, f_djstgm float8, f_xmzbgm float8, f_xmstgm float8,
    f_xzqmc varchar(255), f_xzqdm varchar(32), f_jgysrq timestamp
);

CREATE TABLE IF NOT EXISTS tb_zbph_zbtj_zbhj (
    f_id varchar(64) PRIMARY KEY,
    f_xmbh varchar(255), f_xmmc varchar(255), f_create_time timestamp, f_update_time timestamp, f_finish_time timestamp,
    f_userid varchar(64), f_username varchar(255), f_usertel varchar(64), f_xzqdm varchar(32), f_xzqmc varchar(255),
    f_bz varchar(1000), f_xmxzqdm varchar(32), f_xmxzqmc varchar(255),
    f_processid varchar(64), f_processstatestr varchar(255), f_processstate varchar(32), f_processgroup varchar(255),
    f_zbgm float8, f_lscn float8, f_stgm float8, f_hjlx varchar(32), f_zbxzqmc varchar(255), f_zbxzqdm varchar(32),
    f_cklx varchar(32), f_lsh varchar(255), f_cxlsh varchar(255)
);

CREATE TABLE IF NOT EXISTS tb_zbph_zbtj_zbhjmx (
    f_id varchar(64) PRIMARY KEY,
    f_xmid varchar(64),
    f_zbid varchar(255), f_bsm varchar(255), f_sid varchar(255), f_tbbh varchar(255), f_hjzbgm float8, f_hjstgm float8,
    f_hjlscn float8, f_wtmj float8, f_rkzbgm float8, f_rkstgm float8, f_rklscn float8, f_xzqmc varchar(255),
    f_xzqdm varchar(32), f_update_time timestamp, f_create_time timestamp
);

CREATE TABLE IF NOT EXISTS tb_zbph_zbtj_zbhjtbfw (
    f_id varchar(64) PRIMARY KEY,
    f_xmid varchar(64),
    f_shape geometry,
    f_dkmj float8,
    f_taskid varchar(64)
);

CREATE TABLE IF NOT EXISTS tb_zbph_zbtj_zbhz (
    f_id varchar(64) PRIMARY KEY,
    f_xmbh varchar(255), f_xmmc varchar(255), f_create_time timestamp, f_update_time timestamp, f_finish_time timestamp,
    f_userid varchar(64), f_username varchar(255), f_usertel varchar(64), f_xzqdm varchar(32), f_xzqmc varchar(255),
    f_bz varchar(1000), f_xmxzqdm varchar(32), f_xmxzqmc varchar(255),
    f_stgm float8, f_lscn float8, f_cjje float8, f_czlx varchar(32), f_state varchar(32), f_hzrklsh varchar(255),
    f_hzcklsh varchar(255), f_cxrklsh varchar(255), f_cxcklsh varchar(255), f_cx_username varchar(255),
    f_cx_time timestamp, f_hcxzqmc varchar(255), f_hcxzqdm varchar(32), f_hrxzqmc varchar(255), f_hrxzqdm varchar(32),
    f_zblx varchar(32), f_jybh varchar(255), f_hzyy varchar(1000), f_zbgm float8, f_zbgm_0101 float8,
    f_zbgm_0102 float8, f_zbgm_0103 float8
);

CREATE TABLE IF NOT EXISTS tb_zbph_zbtj_zbkj (
    f_id varchar(64) PRIMARY KEY,
    f_xmbh varchar(255), f_xmmc varchar(255), f_create_time timestamp, f_update_time timestamp, f_finish_time timestamp,
    f_userid varchar(64), f_username varchar(255), f_usertel varchar(64), f_xzqdm varchar(32), f_xzqmc varchar(255),
    f_bz varchar(1000), f_xmxzqdm varchar(32), f_xmxzqmc varchar(255),
    f_sid varchar(255), f_kjlx varchar(32), f_kjmj float8, f_kjsid varchar(255), f_kjxzqdm varchar(32),
    f_kjxzqmc varchar(255), f_kjzt varchar(32), f_cxbz varchar(1000), f_cxsid varchar(255)
);

-- 指标库地块明细：入库明细与其使用统计（剩余 sy / 已用 yy / 锁定 sd），数值列合并空值为 0
CREATE OR REPLACE VIEW v_zbph_zbk_dkmx AS
SELECT r.f_id, r.f_zbxzqdm, r.f_zbxzqmc, r.f_czxzqdm, r.f_czxzqmc, r.f_dkxzqdm, r.f_dkxzqmc, r.f_czlx, r.f_zblx,
       r.f_rklx, coalesce(r.f_gdmj, 0) AS f_gdmj, coalesce(r.f_stmj, 0) AS f_stmj, coalesce(r.f_cnzb, 0) AS f_cnzb,
       coalesce(r.f_gddb, 0) AS f_gddb, r.f_dlbm, r.f_dlmc, r.f_xmbh, r.f_xmmc, r.f_xmjgysrq, r.f_dkid, r.f_dkbh,
       r.f_dkmc, r.f_date, r.f_operdate, r.f_userid, r.f_username, r.f_zy, r.f_sid, r.f_lyid,
       coalesce(s.f_gdmj_yy, 0) AS f_gdmj_yy, coalesce(s.f_gdmj_sy, 0) AS f_gdmj_sy, coalesce(s.f_gdmj_sd, 0) AS f_gdmj_sd,
       coalesce(s.f_stmj_yy, 0) AS f_stmj_yy, coalesce(s.f_stmj_sy, 0) AS f_stmj_sy, coalesce(s.f_stmj_sd, 0) AS f_stmj_sd,
       coalesce(s.f_cnzb_yy, 0) AS f_cnzb_yy, coalesce(s.f_cnzb_sy, 0) AS f_cnzb_sy, coalesce(s.f_cnzb_sd, 0) AS f_cnzb_sd
FROM tb_zbph_zbk_rkmx r
JOIN tb_zbph_zbk_sytj s ON s.f_zbid = r.f_id;

-- 按项目汇总
CREATE OR REPLACE VIEW v_zbph_zbk_xmmx AS
SELECT d.f_xmbh, max(d.f_xmmc) AS f_xmmc, max(d.f_zbxzqdm) AS f_zbxzqdm, max(d.f_zbxzqmc) AS f_zbxzqmc,
       max(d.f_zblx) AS f_zblx, max(d.f_xmjgysrq) AS f_xmjgysrq,
       sum(d.f_gdmj) AS f_gdmj, sum(d.f_stmj) AS f_stmj, sum(d.f_cnzb) AS f_cnzb, max(d.f_gddb) AS f_gddb,
       sum(d.f_gdmj_yy) AS f_gdmj_yy, sum(d.f_gdmj_sy) AS f_gdmj_sy, sum(d.f_gdmj_sd) AS f_gdmj_sd,
       sum(d.f_stmj_yy) AS f_stmj_yy, sum(d.f_stmj_sy) AS f_stmj_sy, sum(d.f_stmj_sd) AS f_stmj_sd,
       sum(d.f_cnzb_yy) AS f_cnzb_yy, sum(d.f_cnzb_sy) AS f_cnzb_sy, sum(d.f_cnzb_sd) AS f_cnzb_sd
FROM v_zbph_zbk_dkmx d
WHERE d.f_xmbh IS NOT NULL
GROUP BY d.f_xmbh;

-- 按指标行政区与指标类型统计：入库(rk)=总量，出库(ck)=已用，锁定(sd)，剩余(sy)；gd 耕地、st 水田、cn 产能
CREATE OR REPLACE VIEW v_zbph_zbk_zbtj_xzq AS
SELECT t.zbxzqdm,
       coalesce(t.zbxzqmc, rg.f_name, t.zbxzqdm) AS zbxzqmc,
       coalesce(rg.f_pcode, CASE WHEN t.zbxzqdm LIKE '%0000' THEN ''
                                 WHEN t.zbxzqdm LIKE '%00' THEN substr(t.zbxzqdm, 1, 2) || '0000'
                                 ELSE substr(t.zbxzqdm, 1, 4) || '00' END) AS pcode,
       t.zblx, t.rkgd, t.rkst, t.rkcn, t.ckgd, t.ckst, t.ckcn, t.sdgd, t.sdst, t.sdcn, t.sygd, t.syst, t.sycn
FROM (SELECT d.f_zbxzqdm AS zbxzqdm, max(d.f_zbxzqmc) AS zbxzqmc, d.f_zblx AS zblx,
             coalesce(sum(d.f_gdmj), 0) AS rkgd, coalesce(sum(d.f_stmj), 0) AS rkst, coalesce(sum(d.f_cnzb), 0) AS rkcn,
             coalesce(sum(d.f_gdmj_yy), 0) AS ckgd, coalesce(sum(d.f_stmj_yy), 0) AS ckst, coalesce(sum(d.f_cnzb_yy), 0) AS ckcn,
             coalesce(sum(d.f_gdmj_sd), 0) AS sdgd, coalesce(sum(d.f_stmj_sd), 0) AS sdst, coalesce(sum(d.f_cnzb_sd), 0) AS sdcn,
             coalesce(sum(d.f_gdmj_sy), 0) AS sygd, coalesce(sum(d.f_stmj_sy), 0) AS syst, coalesce(sum(d.f_cnzb_sy), 0) AS sycn
      FROM v_zbph_zbk_dkmx d
      GROUP BY d.f_zbxzqdm, d.f_zblx) t
LEFT JOIN tb_sys_region rg ON rg.f_code = t.zbxzqdm;

-- 统计明细：按入库地块、按项目与指标类型
CREATE OR REPLACE VIEW v_zbph_zbk_zbtjmx_dk AS
SELECT d.f_id AS id, d.f_xmbh, d.f_xmmc, d.f_dkbh, d.f_dlmc, d.f_zbxzqmc, d.f_zbxzqdm, d.f_czxzqmc, d.f_czxzqdm,
       d.f_zblx, d.f_czlx, d.f_gdmj AS gdmj, d.f_stmj AS stmj, d.f_date AS f_date1
FROM v_zbph_zbk_dkmx d;

CREATE OR REPLACE VIEW v_zbph_zbk_zbtjmx_xm AS
SELECT d.f_xmbh, max(d.f_xmmc) AS f_xmmc, max(d.f_zbxzqmc) AS f_zbxzqmc, max(d.f_zbxzqdm) AS f_zbxzqdm,
       max(d.f_czxzqmc) AS f_czxzqmc, max(d.f_czxzqdm) AS f_czxzqdm, d.f_zblx, max(d.f_czlx) AS f_czlx,
       sum(d.f_gdmj) AS gdmj, sum(d.f_stmj) AS stmj, min(d.f_date) AS f_date1
FROM v_zbph_zbk_dkmx d
GROUP BY d.f_xmbh, d.f_zblx;
