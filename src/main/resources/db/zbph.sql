-- [ZBPH-SUPPORT] Excel export templates: name (templateDir/<name>.xlsx) -> table of the data
CREATE TABLE IF NOT EXISTS tb_zbph_excel_template (
    f_id varchar(64) PRIMARY KEY,
    f_name varchar(255) NOT NULL UNIQUE,
    f_tablename varchar(255)
);

-- process
-- [ZBPH-PROCESS] process models, instances, listener dictionary, serial numbers, background tasks, split remainders
CREATE TABLE IF NOT EXISTS tb_zbph_process_model (
    f_id varchar(64) PRIMARY KEY,
    f_name varchar(255),
    f_group varchar(64),
    f_enable int4 DEFAULT 1,
    f_rolenames varchar(1000),
    f_detail text
);
CREATE TABLE IF NOT EXISTS tb_zbph_process_instance (
    f_id varchar(64) PRIMARY KEY,
    f_modelid varchar(64),
    f_processstate varchar(64),
    f_processstatestr varchar(255),
    f_checkstate varchar(64),
    f_checkstatestr varchar(255)
);
CREATE TABLE IF NOT EXISTS tb_zbph_process_tasklistener_dict (
    f_id varchar(64) PRIMARY KEY,
    f_name varchar(255) UNIQUE,
    f_classname varchar(500)
);
CREATE TABLE IF NOT EXISTS tb_zbph_lsh (
    f_id varchar(64) PRIMARY KEY,
    f_key varchar(255) UNIQUE,
    f_type varchar(64),
    f_xzqdm varchar(64),
    f_xzqmc varchar(255),
    f_date varchar(32),
    f_lsh varchar(255),
    f_serialno varchar(32),
    f_createtime timestamp,
    f_updatetime timestamp
);
CREATE TABLE IF NOT EXISTS tb_zbph_task_manage (
    f_id varchar(64) PRIMARY KEY,
    f_createtime timestamp,
    f_starttime timestamp,
    f_endtime timestamp,
    f_userid varchar(64),
    f_username varchar(255),
    f_xzqdm varchar(64),
    f_xzqmc varchar(255),
    f_status int4,
    f_param text,
    f_customclass varchar(500),
    f_type varchar(255),
    f_msg text,
    f_swap boolean,
    f_source int4
);
CREATE TABLE IF NOT EXISTS tb_zbph_temp_block (
    f_id varchar(255) PRIMARY KEY,
    f_symj float8,
    f_shape geometry
);

-- seed: process-state and check-state dictionaries, task-listener dictionary, process models (P, BCGDYS, SJTCTBRK, ZGCK)
INSERT INTO tb_zbph_process_processstate_dict (f_id, f_processstate, f_processstatestr) VALUES
    ('ps-p00', 'p00', '填报中'),
    ('ps-p01', 'p01', '数据查验中'),
    ('ps-p02', 'p02', '审核中'),
    ('ps-p03', 'p03', '省级审核中'),
    ('ps-p05', 'p05', '外业核查中'),
    ('ps-p10', 'p10', '查验不通过'),
    ('ps-p20', 'p20', '审核退回'),
    ('ps-p51', 'p51', '审批完成'),
    ('ps-p90', 'p90', '已终止'),
    ('ps-p99', 'p99', '审核通过')
ON CONFLICT DO NOTHING;
INSERT INTO tb_zbph_process_checkstate_dict (f_id, f_checkstate, f_checkstatestr) VALUES
    ('cs-c0', 'c0', '待提交'),
    ('cs-c1', 'c1', '审核中'),
    ('cs-c2', 'c2', '审核通过')
ON CONFLICT DO NOTHING;
INSERT INTO tb_zbph_process_tasklistener_dict (f_id, f_name, f_classname) VALUES
    ('tl-1', '审核附件校验', 'com.garralin.onemap.zbph.service.base.impl.processtasklistener.CheckFileVerifyListener'),
    ('tl-2', '立项监听', 'com.garralin.onemap.zbph.service.xfsbcgdlx.impl.XfsbcgdLxManageServiceImpl'),
    ('tl-3', '验收监听', 'com.garralin.onemap.zbph.service.xfsbcgdys.impl.XfsbcgdYsManageServiceImpl'),
    ('tl-4', '图斑校验创建', 'com.garralin.onemap.zbph.service.xfstbrk.impl.ZbkTbrkVerifyTaskCreateImpl'),
    ('tl-5', '图斑校验完成', 'com.garralin.onemap.zbph.service.xfstbrk.impl.ZbkTbrkVerifyTaskFinishedImpl'),
    ('tl-6', '占耕确认单', 'com.garralin.onemap.zbph.service.zgck.impl.ZgckProcessQrdImpl'),
    ('tl-7', '占耕删除确认单', 'com.garralin.onemap.zbph.service.zgck.impl.ZgckProcessDeleteQrdImpl'),
    ('tl-8', '占耕审批完成', 'com.garralin.onemap.zbph.service.zgck.impl.ZgckProcessFinishedImpl'),
    ('tl-9', '占耕终止', 'com.garralin.onemap.zbph.service.zgck.impl.ZgckProcessStopImpl'),
    ('tl-10', '占耕撤销出库', 'com.garralin.onemap.zbph.service.zgck.impl.ZgckProcessUnOutputImpl')
ON CONFLICT DO NOTHING;
-- P：p00 提交时数据查验（立项监听，无 tag）→ p01 查验回调通过/退回 → p02 审核，提交时外业核查（tag type=wy）→ p05 外业 → p99
-- BCGDYS：p00（tag type=cy 数据查验）→ p01 → p02（tag type=wy 外业）→ p05 → p03 终审（无 tag：地块录入指标库）→ p99
INSERT INTO tb_zbph_process_model (f_id, f_name, f_group, f_enable, f_rolenames, f_detail) VALUES
    ('pm-p', '补充耕地立项流程', 'P', 1, '*',
     '[{"processState":"p00","checkState":"c0","relatedRoles":["县级用户"],"relateStates":["p00","p10","p20"],"taskListeners":[{"className":"立项监听","invokeType":"after","invokeCheckResult":"pass"}],"relateOpers":[{"relatedRoles":["县级用户"],"enableOpers":["save","pass","delete"]}]},{"processState":"p01","checkState":"c1","relatedRoles":["数据校验"],"relateStates":["p01"],"refusedState":"p10","relateOpers":[{"relatedRoles":["数据校验"],"enableOpers":["pass","refuse"]}]},{"processState":"p02","checkState":"c1","relatedRoles":["省级用户"],"relateStates":["p02"],"refusedState":"p20","taskListeners":[{"className":"立项监听","invokeType":"after","invokeCheckResult":"pass"}],"relateOpers":[{"relatedRoles":["省级用户"],"enableOpers":["pass","refuse"]}]},{"processState":"p05","checkState":"c1","relatedRoles":["省级用户"],"relateStates":["p05"],"refusedState":"p20","relateOpers":[{"relatedRoles":["省级用户"],"enableOpers":["pass","refuse"]}]},{"processState":"p99","checkState":"c2","relatedRoles":["省级用户"],"relateStates":["p99"],"relateOpers":[{"relatedRoles":["省级用户"],"enableOpers":["pass","refuse"]}]}]'),
    ('pm-bcgdys', '补充耕地验收流程', 'BCGDYS', 1, '*',
     '[{"processState":"p00","checkState":"c0","relatedRoles":["县级用户"],"relateStates":["p00","p10","p20"],"taskListeners":[{"className":"验收监听","invokeType":"after","invokeCheckResult":"pass"}],"relateOpers":[{"relatedRoles":["县级用户"],"enableOpers":["save","pass","delete"]}]},{"processState":"p01","checkState":"c1","relatedRoles":["数据校验"],"relateStates":["p01"],"refusedState":"p10","relateOpers":[{"relatedRoles":["数据校验"],"enableOpers":["pass","refuse"]}]},{"processState":"p02","checkState":"c1","relatedRoles":["市级用户"],"relateStates":["p02"],"refusedState":"p20","revertState":"p00","taskListeners":[{"className":"验收监听","invokeType":"after","invokeCheckResult":"pass"}],"relateOpers":[{"relatedRoles":["市级用户"],"enableOpers":["pass","refuse"]}]},{"processState":"p05","checkState":"c1","relatedRoles":["市级用户"],"relateStates":["p05"],"refusedState":"p20","relateOpers":[{"relatedRoles":["市级用户"],"enableOpers":["pass","refuse"]}]},{"processState":"p03","checkState":"c1","relatedRoles":["省级用户"],"relateStates":["p03"],"refusedState":"p20","taskListeners":[{"className":"验收监听","invokeType":"after","invokeCheckResult":"pass"}],"relateOpers":[{"relatedRoles":["省级用户"],"enableOpers":["pass","refuse"]}]},{"processState":"p99","checkState":"c2","relatedRoles":["省级用户"],"relateStates":["p99"],"relateOpers":[{"relatedRoles":["省级用户"],"enableOpers":["pass","refuse"]}]}]'),
    ('pm-sjtctbrk', '图斑入库流程', 'SJTCTBRK', 1, '*',
     '[{"processState":"p00","checkState":"c0","relatedRoles":["县级用户"],"relateStates":["p00","p10","p20"],"taskListeners":[{"className":"图斑校验创建","invokeType":"after","invokeCheckResult":"pass"}],"relateOpers":[{"relatedRoles":["县级用户"],"enableOpers":["pass","delete"]}]},{"processState":"p01","checkState":"c1","relatedRoles":["数据校验"],"relateStates":["p01"],"refusedState":"p10","taskListeners":[{"className":"图斑校验完成","invokeType":"before","invokeCheckResult":"pass"}],"relateOpers":[{"relatedRoles":["数据校验"],"enableOpers":["pass","refuse"]}]},{"processState":"p02","checkState":"c1","relatedRoles":["省级用户"],"relateStates":["p02"],"refusedState":"p20","relateOpers":[{"relatedRoles":["省级用户"],"enableOpers":["pass","refuse"]}]},{"processState":"p99","checkState":"c2","relatedRoles":["省级用户"],"relateStates":["p99"],"relateOpers":[{"relatedRoles":["省级用户"],"enableOpers":["pass","refuse"]}]}]'),
    ('pm-zgck', '占用耕地出库流程', 'ZGCK', 1, '*',
     '[{"processState":"p00","checkState":"c0","relatedRoles":["县级用户"],"relateStates":["p00","p10","p20"],"stopState":"p90","taskListeners":[{"className":"占耕终止","invokeType":"after","invokeCheckResult":"stop"}],"relateOpers":[{"relatedRoles":["县级用户"],"enableOpers":["save","pass","stop"]}]},{"processState":"p01","checkState":"c1","relatedRoles":["市级用户"],"relateStates":["p01"],"refusedState":"p10","revertState":"p00","relateOpers":[{"relatedRoles":["市级用户"],"enableOpers":["pass","refuse"]}]},{"processState":"p02","checkState":"c1","relatedRoles":["省级用户"],"relateStates":["p02"],"refusedState":"p20","taskListeners":[{"className":"占耕确认单","invokeType":"after","invokeCheckResult":"pass"},{"className":"占耕审批完成","invokeType":"after","invokeCheckResult":"pass"}],"relateOpers":[{"relatedRoles":["省级用户"],"enableOpers":["pass","refuse"]}]},{"processState":"p51","checkState":"c2","relatedRoles":["省级用户"],"relateStates":["p51"],"revertState":"p02","taskListeners":[{"className":"占耕删除确认单","invokeType":"after","invokeCheckResult":"revert"},{"className":"占耕撤销出库","invokeType":"after","invokeCheckResult":"revert"}],"relateOpers":[{"relatedRoles":["省级用户"],"enableOpers":["pass","refuse"]}]}]')
ON CONFLICT DO NOTHING;
