-- [PROJ] 补充耕地项目（立项、业绩、验收、图斑入库、占耕出库）

-- tbrk/zgck
-- 图斑入库明细（模型表 ZbkTbrkDetail 按 id 即 xmid 存取，主键 id；objectid 为 ZbkTbrkDetailBxt 的主键，唯一）；两者缺省时自动生成
CREATE TABLE IF NOT EXISTS tb_zbph_tbrk_zbmx (
    id varchar(64) not null default gen_random_uuid()::text,
    objectid varchar(255) not null default gen_random_uuid()::text,
    bz varchar(255),
    dlbm varchar(255),
    dlmc varchar(255),
    gddb int4,
    gddj int4,
    gdpdjb int4,
    rksid varchar(255),
    shape geometry,
    sjnf varchar(255),
    tbbh varchar(255),
    tbdlmj float8,
    tbmj float8,
    xzqdm varchar(255),
    xzqmc varchar(255),
    ysdm varchar(255),
    bsm varchar(255),
    zldwdm varchar(64),
    kcmj float8,
    kcxs float8,
    xttbmj float8,
    xttbdlmj float8,
    totalgddj float8,
    processgroup varchar(64),
    rklx varchar(64),
    taskid varchar(64),
    processid varchar(64),
    processstate varchar(64),
    processstatestr varchar(255),
    f_ischeck int4,
    importtime timestamp,
    updatetime timestamp,
    userid varchar(64),
    username varchar(255),
    usertel varchar(64),
    primary key (id)
);
CREATE UNIQUE INDEX IF NOT EXISTS idx_zbph_tbrk_zbmx_objectid ON tb_zbph_tbrk_zbmx (objectid);

-- 占耕出库项目（模型表 ZgckXmxx）
CREATE TABLE IF NOT EXISTS tb_zbph_zgck_xmxx (
    f_id varchar(64) PRIMARY KEY,
    f_xmmc varchar(500),
    f_xmbh varchar(255),
    f_xzqdm varchar(32),
    f_xzqmc varchar(255),
    f_xmxzqdm varchar(32),
    f_xmxzqmc varchar(255),
    f_xmlx varchar(64),
    f_xmxz varchar(64),
    f_cklx varchar(64),
    f_processgroup varchar(64),
    f_processid varchar(64),
    f_processstate varchar(64),
    f_processstatestr varchar(255),
    f_ischeck int4,
    f_cksid varchar(64),
    f_jsmj float8,
    f_bcgdsl float8,
    f_bcstgm float8,
    f_bclscn float8,
    f_bcggxmgs int4,
    f_xbcgdsl float8,
    f_xbcstgm float8,
    f_xbclscn float8,
    f_sfkcn varchar(16),
    f_sfwdzz varchar(16),
    f_cnrq timestamp,
    f_hx_state varchar(32),
    f_hx_date timestamp,
    f_hx_bs varchar(64),
    f_verification int4,
    f_verification_time timestamp,
    f_approval_office varchar(255),
    f_approval_time timestamp,
    f_unhook int4,
    f_unhook_time timestamp,
    f_unhook_info varchar(1000),
    f_bcgdxxqrdh varchar(255),
    f_task_id varchar(64),
    f_dzjgh varchar(255),
    f_userid varchar(64),
    f_username varchar(255),
    f_usertel varchar(64),
    f_bz varchar(1000),
    f_create_time timestamp,
    f_update_time timestamp,
    f_finish_time timestamp
);

-- 占耕出库：补充耕地地块、补充耕地行政区、占用耕地面积、占用耕地范围
CREATE TABLE IF NOT EXISTS tb_zbph_zgck_bcgddkxx (
    f_id varchar(64) PRIMARY KEY,
    f_xmid varchar(64),
    f_bcgdmj float8,
    f_bcstmj float8,
    f_bclscn float8,
    f_bcdlbm varchar(64),
    f_bcdlmc varchar(255),
    f_bcgddb int4,
    f_zbid varchar(64),
    f_shape geometry,
    f_is_split int4
);
CREATE INDEX IF NOT EXISTS idx_zbph_zgck_bcgddkxx_xmid ON tb_zbph_zgck_bcgddkxx (f_xmid);

CREATE TABLE IF NOT EXISTS tb_zbph_zgck_bcgdxzqxx (
    f_id varchar(64) PRIMARY KEY,
    f_xmid varchar(64),
    f_xzqdm varchar(32),
    f_xzqmc varchar(255),
    f_zblx varchar(64),
    f_bcstmj float8,
    f_bcgdmj float8,
    f_bclscn float8,
    f_bcdlbm varchar(64),
    f_bcdlmc varchar(255),
    f_bcgddb int4,
    f_sortparam varchar(255),
    f_tag varchar(64)
);
CREATE INDEX IF NOT EXISTS idx_zbph_zgck_bcgdxzqxx_xmid ON tb_zbph_zgck_bcgdxzqxx (f_xmid);

CREATE TABLE IF NOT EXISTS tb_zbph_zgck_zygdmjxx (
    f_id varchar(64) PRIMARY KEY,
    f_xmid varchar(64),
    f_zystsl float8,
    f_zygdsl float8,
    f_zydlbm varchar(64),
    f_zydlmc varchar(255),
    f_zygddb int4,
    f_zydkmc varchar(255),
    f_tag varchar(64)
);

CREATE TABLE IF NOT EXISTS tb_zbph_zgck_zygdfwxx (
    f_id varchar(64) PRIMARY KEY,
    f_xmid varchar(64),
    f_shape geometry,
    f_dkbh varchar(255),
    f_dkmc varchar(255),
    f_tfh varchar(255),
    f_bz varchar(1000),
    f_dkmj float8,
    f_jzds int4,
    f_dkyt varchar(255),
    f_dkarea float8,
    f_txsx varchar(255)
);

-- 每个行政区的图斑入库上限（类型 xfszbrksx，单位同入库耕地面积）
INSERT INTO tb_zbph_zbk_pz (f_id, f_xzqdm, f_xzqmc, f_pcode, f_year, f_type, f_value, f_alias, f_create_time)
SELECT 'xfszbrksx-' || f_code, f_code, f_name, f_pcode, to_char(now(), 'YYYY'), 'xfszbrksx', 100000, '图斑入库上限', now()
FROM tb_sys_region
ON CONFLICT DO NOTHING;

-- proj：补充耕地立项、业绩、验收、图斑入库、占耕出库的表（可重复执行）。

-- lx/yj/ys
-- 立项项目（map 表，列取自 XfsbcgdLxXmxx 及其基类的字段名）
CREATE TABLE IF NOT EXISTS tb_zbph_bcgdlx_xmxx (
    f_id varchar(255) not null,
    f_bz varchar(255),
    f_check_state varchar(255),
    f_create_time timestamp,
    f_finish_time timestamp,
    f_ischeck varchar(255),
    f_iswy float8,
    f_jhjgsj timestamp,
    f_jhjszgm float8,
    f_jhtzgzgdmj float8,
    f_jhtzgzstmj float8,
    f_jhxmztz float8,
    f_jhxzgdmj float8,
    f_jhxzsjdmj float8,
    f_jhxzslzb float8,
    f_jhxzstmj float8,
    f_jhxzstzb float8,
    f_pf_pfrq timestamp,
    f_pf_pfwh varchar(255),
    f_processid varchar(255),
    f_processstate varchar(255),
    f_processstatestr varchar(255),
    f_type varchar(255),
    f_update_time timestamp,
    f_userid varchar(255),
    f_username varchar(255),
    f_usertel varchar(255),
    f_xmbh varchar(255),
    f_xmmc varchar(255),
    f_xmxzqdm varchar(255),
    f_xmxzqmc varchar(255),
    f_xmzgbm varchar(255),
    f_xzgd_cord_count int4,
    f_xzgd_shp_meta text,
    f_xzqdm varchar(255),
    f_xzqmc varchar(255),
    primary key (f_id)
);

-- 验收项目（map 表，列取自 XfsbcgdYsXmxx 及其基类的字段名）
CREATE TABLE IF NOT EXISTS tb_zbph_bcgdys_xmxx (
    f_id varchar(255) not null,
    f_bcgdmj float8,
    f_bcgdpjzldb varchar(255),
    f_bcsjdmj float8,
    f_bcstmj float8,
    f_box_type varchar(255),
    f_bz varchar(255),
    f_check_state varchar(255),
    f_create_time timestamp,
    f_finish_time timestamp,
    f_ischeck varchar(255),
    f_iswy float8,
    f_jgysdw varchar(255),
    f_jgysfzr varchar(255),
    f_jzcnzb float8,
    f_jzgdmj float8,
    f_jzstmj float8,
    f_lx_code varchar(255),
    f_newattach varchar(255),
    f_pf_pfrq timestamp,
    f_pf_pfwh varchar(255),
    f_pid varchar(255),
    f_processid varchar(255),
    f_processstate varchar(255),
    f_processstatestr varchar(255),
    f_rk_bcgdmj float8,
    f_rk_bcgdpjzldb float8,
    f_rk_bcsjdmj float8,
    f_rk_bcstmj float8,
    f_rk_jzcnzb float8,
    f_rk_jzgdmj float8,
    f_rk_jzsjdmj float8,
    f_rk_jzstmj float8,
    f_rk_tzgzcnzb float8,
    f_rk_tzgzgdmj float8,
    f_rk_tzgzhzldb float8,
    f_rk_tzgzqzldb float8,
    f_rk_tzgzstmj float8,
    f_rk_tzjzgdmj float8,
    f_rk_tzjzstmj float8,
    f_rk_xzclzb float8,
    f_rk_xzslzb float8,
    f_rk_xzstzb float8,
    f_state varchar(255),
    f_type varchar(255),
    f_tzgzcnzb float8,
    f_tzgzgdmj float8,
    f_tzgzhzldb varchar(255),
    f_tzgzqzldb varchar(255),
    f_tzgzstmj float8,
    f_tzjzgdmj float8,
    f_tzjzstmj float8,
    f_update_time timestamp,
    f_userid varchar(255),
    f_username varchar(255),
    f_usertel varchar(255),
    f_xmbh varchar(255),
    f_xmmc varchar(255),
    f_xmxzqdm varchar(255),
    f_xmxzqmc varchar(255),
    f_xmzgbm varchar(255),
    f_xzgd_cord_count int4,
    f_xzgd_shp_meta text,
    f_xzqdm varchar(255),
    f_xzqmc varchar(255),
    f_ys_gm_zgm varchar(255),
    f_ys_tz_ztz varchar(255),
    f_ys_ysrq timestamp,
    f_ys_yswh varchar(255),
    f_ysxzclzb float8,
    f_ysxzslzb float8,
    f_ysxzstzb float8,
    primary key (f_id)
);

-- 业绩（预建）项目
CREATE TABLE IF NOT EXISTS tb_zbph_yjxm_xmxx (
    f_id varchar(255) not null,
    f_name varchar(255),
    f_yjbh varchar(255),
    f_xzqdm varchar(255),
    f_create_time timestamp,
    f_xmnf timestamp,
    f_sort int4,
    f_status int4,
    f_rule_status int4,
    primary key (f_id)
);

-- 立项项目拍照点
CREATE TABLE IF NOT EXISTS tb_zbph_bcgdlx_pzd (
    f_id varchar(255) not null,
    f_project_id varchar(255),
    f_lat float8,
    f_lng float8,
    f_radius float8,
    f_dk_no varchar(255),
    primary key (f_id)
);
