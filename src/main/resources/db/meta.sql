-- 模型元数据（com.garralin.base.metadata）：模型对象、导入字段映射、字段分组。表的字段本身取自数据库目录。

CREATE TABLE IF NOT EXISTS tb_model_objectinfo (
    id varchar(64) not null,
    name varchar(255),
    table_name varchar(255) not null,
    primary key (id)
);
COMMENT ON TABLE tb_model_objectinfo IS '模型对象：模型 id 与数据表';

CREATE TABLE IF NOT EXISTS tb_model_map_field (
    id varchar(64) not null,
    modelid varchar(64) not null,
    map_field varchar(255),
    orgininal_field varchar(255),
    field_type varchar(32) not null,
    primary key (id)
);
CREATE INDEX IF NOT EXISTS idx_model_map_field_modelid ON tb_model_map_field (modelid);
COMMENT ON TABLE tb_model_map_field IS '模型字段映射：原始字段（shp 属性、Excel 表头）到模型表字段；field_type 为字段类型或 id、foreign_key、geomtry';

CREATE TABLE IF NOT EXISTS tb_model_group_field (
    f_table_name varchar(255) not null,
    f_group_code varchar(64) not null,
    f_field_name varchar(255) not null,
    f_sort int4 default 0,
    primary key (f_table_name, f_group_code, f_field_name)
);
COMMENT ON TABLE tb_model_group_field IS '字段分组：一张表某个分组包含的字段';

-- 模型：4 历史项目（shp）、5 历史项目范围（4 的几何）、10 自标库指标（Excel）
INSERT INTO tb_model_objectinfo (id, name, table_name) VALUES
    ('4', '历史项目库', 'tb_project_gdbh_cbbcgd_lsk'),
    ('5', '历史项目范围', 'tb_project_gdbh_cbbcgd_lsk_xmfw'),
    ('10', '入库指标库', 'tb_project_gdbh_cbbcgd_zbk')
ON CONFLICT DO NOTHING;

-- 4：历史项目 shp 属性到 tb_project_gdbh_cbbcgd_lsk
INSERT INTO tb_model_map_field (id, modelid, map_field, orgininal_field, field_type) VALUES
    ('4-00', '4', 'f_id', null, 'id'),
    ('4-01', '4', 'f_xmmc', 'JBXX_XMMC', 'varchar'),
    ('4-02', '4', 'f_jbxx_xzqmc', 'JBXX_XZQMC', 'varchar'),
    ('4-03', '4', 'f_jbxx_xzqdm', 'JBXX_XZQDM', 'varchar'),
    ('4-04', '4', 'f_jbxx_xmlx', 'JBXX_XMLX', 'varchar'),
    ('4-05', '4', 'f_sfgbz', 'SFGBZ', 'varchar'),
    ('4-06', '4', 'f_ys_xmbh', 'YS_XMBH', 'varchar'),
    ('4-07', '4', 'f_ys_ysdw', 'YS_YSDW', 'varchar'),
    ('4-08', '4', 'f_ys_ysrq', 'YS_YSRQ', 'timestamp'),
    ('4-09', '4', 'f_ys_yswh', 'YS_YSWH', 'varchar'),
    ('4-10', '4', 'f_ys_gm_zgm', 'YS_GM_ZGM', 'numeric'),
    ('4-11', '4', 'f_ys_tz_ztz', 'YS_TZ_ZTZ', 'numeric'),
    ('4-12', '4', 'f_ys_cx_jsqg', 'YS_CX_JSQG', 'varchar'),
    ('4-13', '4', 'f_ys_cx_jshg', 'YS_CX_JSHG', 'varchar'),
    ('4-14', '4', 'f_ys_gm_xzgd', 'YS_GM_XZGD', 'numeric'),
    ('4-15', '4', 'f_xmfl', 'XMFL', 'varchar'),
    ('4-16', '4', 'f_tzf', 'TZF', 'varchar'),
    ('4-17', '4', 'f_wtlx', 'WTLX', 'varchar'),
    ('4-18', '4', 'f_cnzb', 'CNZB', 'numeric'),
    ('4-19', '4', 'f_gdmj', 'GDMJ', 'numeric'),
    ('4-20', '4', 'f_stmj', 'STMJ', 'numeric'),
    ('4-21', '4', 'f_fhjg', 'FHJG', 'varchar'),
    ('4-22', '4', 'f_hjmj', 'HJMJ', 'numeric'),
    ('4-23', '4', 'f_objectid', 'OBJECTID', 'int4')
ON CONFLICT DO NOTHING;

-- 5：历史项目范围（几何、所属项目、主键，按此顺序写入）
INSERT INTO tb_model_map_field (id, modelid, map_field, orgininal_field, field_type) VALUES
    ('5-00', '5', 'f_shape', 'the_geom', 'geomtry'),
    ('5-01', '5', 'f_project_id', null, 'foreign_key'),
    ('5-02', '5', 'f_id', null, 'id')
ON CONFLICT DO NOTHING;

-- 4-10：历史项目 shp 属性到入库指标库
INSERT INTO tb_model_map_field (id, modelid, map_field, orgininal_field, field_type) VALUES
    ('4-10-00', '4-10', 'f_id', null, 'id'),
    ('4-10-01', '4-10', 'xzqdm', 'JBXX_XZQDM', 'varchar'),
    ('4-10-02', '4-10', 'xzqmc', 'JBXX_XZQMC', 'varchar'),
    ('4-10-03', '4-10', 'f_gdmj', 'GDMJ', 'numeric'),
    ('4-10-04', '4-10', 'f_stmj', 'STMJ', 'numeric'),
    ('4-10-05', '4-10', 'f_cnzb', 'CNZB', 'numeric')
ON CONFLICT DO NOTHING;

-- 10：自标库指标 Excel 表头到入库指标库
INSERT INTO tb_model_map_field (id, modelid, map_field, orgininal_field, field_type) VALUES
    ('10-00', '10', 'f_id', null, 'id'),
    ('10-01', '10', 'f_date', '日期', 'timestamp'),
    ('10-02', '10', 'xzqmc', '指标所在行政区', 'varchar'),
    ('10-03', '10', 'f_type', '指标类型', 'varchar'),
    ('10-04', '10', 'f_zy', '摘要', 'varchar'),
    ('10-05', '10', 'f_gdmj', '耕地面积', 'numeric'),
    ('10-06', '10', 'f_stmj', '水田面积', 'numeric'),
    ('10-07', '10', 'f_cnzb', '产能指标', 'numeric')
ON CONFLICT DO NOTHING;
