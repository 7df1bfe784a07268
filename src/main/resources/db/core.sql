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

-- 系统配置：文件库上传根目录（须已存在；文件存放于 <目录>/fileResource/yyyy-MM-dd/）
INSERT INTO tb_sys_config (f_id, f_key, f_value, f_remark) VALUES
    ('uploadFile-dir', 'uploadFile-dir', '/tmp', '文件上传根目录')
ON CONFLICT DO NOTHING;

-- 字典：任务类型 -> 执行类
INSERT INTO tb_sys_dict_value (f_id, f_dict_key, f_item_text, f_item_value, f_json_str, f_sort) VALUES
    ('task-manage-type-QRD', 'task-manage-type', 'QRD', 'com.garralin.onemap.zbph.service.zgck.impl.ZgckManagerServiceImpl', NULL, 1),
    ('task-manage-type-zbsync', 'task-manage-type', 'zbsync', 'com.garralin.onemap.zbph.service.zbsync.impl.ZbsyncServiceImpl', NULL, 2),
    ('task-manage-type-ZBKPZ', 'task-manage-type', 'ZBKPZ', 'com.garralin.onemap.zbph.service.zbkmanager.impl.ZBKConfigDetailServiceImpl', NULL, 3),
    ('task-manage-type-SJTCTBRK', 'task-manage-type', 'SJTCTBRK', 'com.garralin.onemap.zbph.service.xfstbrk.impl.ZbkTbrkTaskExecuteServiceImpl', NULL, 4),
    ('task-manage-type-XFSTBRK', 'task-manage-type', 'XFSTBRK', 'com.garralin.onemap.zbph.service.xfstbrk.impl.ZbkTbrkTaskExecuteServiceImpl', NULL, 5)
ON CONFLICT DO NOTHING;

-- 字典：占耕出库确认单类型（itemValue FLCK 用恢复耕地模板，其余用补充耕地模板；jsonStr 为模板名）
INSERT INTO tb_sys_dict_value (f_id, f_dict_key, f_item_text, f_item_value, f_json_str, f_sort) VALUES
    ('zgck-qrd-type-BCCK', 'zgck-qrd-type', 'BCCK', 'BCCK', '补充耕地信息确认单-模板', 1),
    ('zgck-qrd-type-FLCK', 'zgck-qrd-type', 'FLCK', 'FLCK', '恢复耕地补充信息确认单-模板', 2)
ON CONFLICT DO NOTHING;

-- 字典：指标库限值配置类型（itemText 类型值，itemValue 导入导出表头，jsonStr 别名）
INSERT INTO tb_sys_dict_value (f_id, f_dict_key, f_item_text, f_item_value, f_json_str, f_sort) VALUES
    ('zbkpz-config-type-xfszbrksx', 'zbkpz-config-type', 'xfszbrksx', '新增耕地指标入库上限', '入库上限', 1),
    ('zbkpz-config-type-jsydzygddb', 'zbkpz-config-type', 'jsydzygddb', '建设用地占用耕地等别', '占用耕地等别', 2)
ON CONFLICT DO NOTHING;

-- 行政区
INSERT INTO tb_sys_region (f_code, f_name, f_pcode, f_level) VALUES
    ('110000', '北京市', NULL, 1),
    ('110100', '市辖区', '110000', 2),
    ('110101', '东城区', '110100', 3),
    ('110105', '朝阳区', '110100', 3),
    ('530000', '云南省', NULL, 1),
    ('530100', '昆明市', '530000', 2),
    ('530102', '五华区', '530100', 3),
    ('530103', '盘龙区', '530100', 3),
    ('530300', '曲靖市', '530000', 2),
    ('530302', '麒麟区', '530300', 3),
    ('450000', '广西壮族自治区', NULL, 1),
    ('450100', '南宁市', '450000', 2),
    ('450102', '兴宁区', '450100', 3)
ON CONFLICT DO NOTHING;
