/*
 * Keeps ProjectGdbhCbbcgdZbkHj records, one per project, moves them through an Activiti review
 * process, and exports their linked plots as a gty file. addOne and addHJ create or update
 * records. startProcess starts a process instance for each record, stores the instance id on it
 * and passes it to claimThenComplete, which finishes the active task and copies that task's
 * definition key into checkState. generateHjGty reads project and plot rows with JdbcTemplate and
 * passes the collected plot maps to GtyService, writing under a timestamped folder below gtyDir.
 */
package com.garralin.onemap.stxf.service;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.zhgd.dao.IProjectRcjgVoDao;
import com.garralin.zhgd.dao.ProjectGdbhCbbcgdZbkHjDao;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkHj;
import com.garralin.zhgd.domain.ProjectRcjgVo;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.Task;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 占补平衡项目-占补平衡成果-耕地发展旱改水服务
 */
@Service
public class ProjectGdbhCbbcgdZbkHjService {

    @Autowired
    private ProjectGdbhCbbcgdZbkHjDao projectGdbhCbbcgdZbkHjDao;

    @Autowired
    private RuntimeService runtimeService;

    @Autowired
    private TaskService taskService;

    @Autowired
    private GtyService gtyService;

    @Autowired
    private IProjectRcjgVoDao iProjectRcjgVoDao;

    /**
     * Root folder for gty output. generateHjGty writes each run to gtyDir/hj/HJ_ followed by a
     * yyyyMMddHHmmss stamp.
     */
    @Value("${project.gty.dir}")
    protected String gtyDir;

    @Autowired
    JdbcTemplate jdbcTemplate;


    /** 工作流名称 */
    private final static String WF_PROJECT = "myProcess_zbhj";

    /** 项目工作流的流程变量 */
    private static final Map WF_PROJECT_VARIABLES = new HashMap() {{
        // This one map is passed to every process start. It sets check to null, so the variable
        // exists from the first step but holds no value until a later completion supplies it.
        put("check", null);
    }};


    /**
     * 查询一页数据
     *
     * @param filterParam 查询条件
     * @param sortParam 排序字段
     * @param page 页码
     * @param pageSize 页容量
     * @return 业务表数据的一页数据列表
     */
    public Page<ProjectGdbhCbbcgdZbkHj> getPageList(String filterParam, String sortParam, Integer page, Integer pageSize) {
        // The page argument is one-based: page 1 maps to PageRequest index 0.
        return projectGdbhCbbcgdZbkHjDao.findAll(new QuerySpecification<ProjectGdbhCbbcgdZbkHj>(filterParam), PageRequest.of(page - 1, pageSize, QueryParamUtil.parseSortParams(sortParam)));
    }

    /**
     * 新增数据
     *
     * @param projectGdbhCbbcgdZbkHj 项目信息
     */
    @Transactional(rollbackFor = Exception.class)
    public ProjectGdbhCbbcgdZbkHj addOne(ProjectGdbhCbbcgdZbkHj projectGdbhCbbcgdZbkHj) {
        String id = projectGdbhCbbcgdZbkHj.getId();
        String projectId = projectGdbhCbbcgdZbkHj.getProjectId();
        // A null id together with a project id counts as a new record. The project's old rows are
        // deleted first so that only this one remains, and the record starts in state p0. A record
        // that has an id, or that lacks a project id, skips this branch and is saved without the
        // reset or a createTime.
        if (id == null && projectId != null) {
            // 新建时先删除该项目已有的旱改水记录，每个项目只保留一条
            projectGdbhCbbcgdZbkHjDao.deleteByProjectId(projectId);
            projectGdbhCbbcgdZbkHj.setCheckState("p0");
            projectGdbhCbbcgdZbkHj.setCreateTime(new Date());
        }
        // updateTime is refreshed on every call, for new and existing records alike.
        projectGdbhCbbcgdZbkHj.setUpdateTime(new Date());
        return projectGdbhCbbcgdZbkHjDao.save(projectGdbhCbbcgdZbkHj);
    }

    /**
     * 删除数据
     *
     * @param id 主键
     */
    @Transactional(rollbackFor = Exception.class)
    public void deleteOne(String id) {
        projectGdbhCbbcgdZbkHjDao.deleteById(id);
    }

    /**
     * 根据ID查询数据
     *
     * @param id 主键
     */
    public ProjectGdbhCbbcgdZbkHj queryOne(String id) {
        return projectGdbhCbbcgdZbkHjDao.queryById(id);
    }

    /**
     * @description: 新增旱改水库
     *
     * @param projectId
     * @param rcjgRecordId
     * @return com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkHj
     */
    @Transactional(rollbackFor = Exception.class)
    public ProjectGdbhCbbcgdZbkHj addHJ(String projectId,String rcjgRecordId) {
        ProjectGdbhCbbcgdZbkHj entity = new ProjectGdbhCbbcgdZbkHj();
        entity.setProjectId(projectId);
        entity.setRcjgRecordId(rcjgRecordId);
        // The new entity has no id, so addOne takes its create branch: the project's earlier rows
        // are deleted and the record starts at p0. The call goes through this, so it runs inside
        // addHJ's own transaction.
        ProjectGdbhCbbcgdZbkHj zbkHj = addOne(entity);
        return zbkHj;
    }


    /**
     * 启动项目流程
     *
     * @param businessKey 业务主键，多个用逗号隔开
     * @param user        用户信息
     */
    @Transactional(rollbackFor = Exception.class)
    public List<String> startProcess(String businessKey, SysUser user) {
        List<String> result = new ArrayList<>();
        // Each comma-separated key is handled on its own. Keys with no record are skipped without
        // error, so for "a,b" where only a exists the result holds one flow id.
        for (String bk : businessKey.split(",")) {
            Optional<ProjectGdbhCbbcgdZbkHj> reviewSjOpt = projectGdbhCbbcgdZbkHjDao.findById(bk);
            if (reviewSjOpt.isPresent()) {
                ProcessInstance processInstance = runtimeService.startProcessInstanceByKey(WF_PROJECT, WF_PROJECT_VARIABLES);
                String flowId = processInstance.getId();
                // The record id becomes the engine's business key, and the instance id is saved on
                // the record. claimThenComplete later relies on that saved id to find the record
                // through findByProcessId.
                runtimeService.updateBusinessKey(flowId, bk);

                // 流程启动时关联流程id
                ProjectGdbhCbbcgdZbkHj stxfProjectSetup = reviewSjOpt.get();
                stxfProjectSetup.setProcessId(flowId);
                projectGdbhCbbcgdZbkHjDao.save(stxfProjectSetup);

                // 自动发起申请流程
                this.claimThenComplete(flowId, null, user.getId(), null);
                result.add(flowId);
            }
        }
        return result;
    }

    /**
     * 执行工作流编辑
     *
     * @param flowId    工作流id
     * @param variables 流程变量
     * @param userId    操作人
     * @param projectGdbhCbbcgdZbkHj 之前修改的项目信息，为空时按流程id从数据库查询
     * @return 当前工作流状态
     */
    @Transactional(rollbackFor = Exception.class)
    public String claimThenComplete(String flowId, Map variables, String userId, ProjectGdbhCbbcgdZbkHj projectGdbhCbbcgdZbkHj) {
        // singleResult expects at most one active task for this process instance and fails when
        // several are active.
        Task task = taskService.createTaskQuery().processInstanceId(flowId).active().singleResult();
        // Claiming before completing records the user as the assignee. Activiti refuses the claim
        // if another user already holds the task.
        taskService.claim(task.getId(), userId);
        taskService.complete(task.getId(), variables);
        // The key is read from the task that was just completed. checkState therefore names the
        // step that was finished, not the step now waiting.
        String defKey = task.getTaskDefinitionKey();
        ProjectGdbhCbbcgdZbkHj entity = projectGdbhCbbcgdZbkHj;
        // When the caller passes no entity, the record is found by the process id that
        // startProcess stored on it.
        if (entity == null) {
            entity = projectGdbhCbbcgdZbkHjDao.findByProcessId(flowId);
        }
        entity.setCheckState(defKey);
        // Only a check variable changes checkResult. Its value is parsed through toString, so
        // Integer 1 and String "1" both store 1. A non-numeric value throws NumberFormatException,
        // which rolls the transaction back.
        if (variables != null && variables.containsKey("check")) {
            entity.setCheckResult(Integer.parseInt(variables.get("check").toString()));
        }
        projectGdbhCbbcgdZbkHjDao.save(entity);
        return defKey;
    }

    /**
     * @description: 生成旱改水总规图斑gty文件
     *
     *
     * @param ids
     * @return void
     */
    public void generateHjGty(String ids ) throws SQLException, IOException {

        String[] idArr = ids.split(",");
        List<Map<String, Object>> XZGDFW=new ArrayList<>();
        List<Map<String, Object>> PZD=new ArrayList<>();

        // Loads the records for all given ids in one query. An id with no matching record adds
        // nothing to the output.
        List<ProjectGdbhCbbcgdZbkHj> hjList = projectGdbhCbbcgdZbkHjDao.queryByIds(idArr);
        for (ProjectGdbhCbbcgdZbkHj zbkHj : hjList) {
            String id = zbkHj.getId();
            String projectId = zbkHj.getProjectId();
            // The project's klx decides which source table supplies its fields: "lsk" and "fhk"
            // each have their own query.
            ProjectRcjgVo projectRcjgVo = iProjectRcjgVoDao.findProjectRcjgVoByProjectVoId(projectId);
            //查询项目信息
            String sql ="";
            if ("lsk".equals(projectRcjgVo.getKlx())) {
                sql =  "SELECT\n" +
                        "    t1.xzqdm," +
                        "    t1.xzqmc," +
                        "    t1.f_jbxx_xmlx AS xmlx," +
                        "    t1.f_ys_xmbh AS ys_xmbh," +
                        "    t1.f_xmmc AS jbxx_xmmc," +
                        "    t1.f_jbxx_xzqdm AS jbxx_xzqdm," +
                        "    t1.f_ys_gm_zgm AS ys_gm_zgm," +
                        "    t1.f_ys_tz_ztz AS ys_tz_ztz," +
                        "    t1.f_ys_yswh AS ys_yswh," +
                        "    t1.f_ys_ysrq AS ys_ysrq," +
                        "    t1.f_gdmj AS bcgdmj," +
                        "    t1.f_stmj AS jzstmj," +
                        "    t1.f_ys_cx_jsqg AS tzgzqzldb," +
                        "    t1.f_ys_cx_jshg AS tzgzhzldb," +
                        "    st_astext ( t2.f_shape ) AS wkt " +
                        "FROM" +
                        "    tb_project_gdbh_cbbcgd_lsk t1" +
                        "    LEFT JOIN tb_project_gdbh_cbbcgd_lsk_xmfw t2 ON t1.f_id = t2.f_project_id " +
                        " where t1.f_id = ?";
            } else if ("fhk".equals(projectRcjgVo.getKlx())) {
                sql = "SELECT " +
                        "    t1.xzqdm, " +
                        "    t1.xzqmc, " +
                        "    t2.f_xmlx AS xmlx," +
                        "    t1.f_xmzgbm AS xmzgbm," +
                        "    t2.f_ys_xmbh AS ys_xmbh, " +
                        "    t1.f_name AS jbxx_xmmc, " +
                        "    t1.f_xzqhdm AS jbxx_xzqdm, " +
                        "    t1.f_xzqmc AS jbxx_xzqmc, " +
                        "    t1.f_ys_gm_zgm AS ys_gm_zgm, " +
                        "    t1.f_ys_tz_ztz AS ys_tz_ztz, " +
                        "    t1.f_pf_pfwh AS pf_pfwh, " +
                        "    t1.f_pf_pfrq AS pf_pfrq, " +
                        "    t1.f_ys_yswh AS ys_yswh, " +
                        "    t1.f_ys_ysrq AS ys_ysrq, " +
                        "    t1.f_jgysfzr AS jgysfzr, " +
                        "    t1.f_bcgdmj AS bcgdmj, " +
                        "    t1.f_bcgdpjzldb AS bcgdpjzldb, " +
                        "    t1.f_jzgdmj AS jzgdmj, " +
                        "    t1.f_jzstmj AS jzstmj, " +
                        "    t1.f_tzgzgdmj AS tzgzgdmj, " +
                        "    t1.f_tzgzstmj AS tzgzstmj, " +
                        "    t1.f_tzgzqzldb AS tzgzqzldb, " +
                        "    t1.f_tzgzhzldb AS tzgzhzldb, " +
                        "   st_astext(t2.f_shape) as wkt " +
                        " FROM tb_project_gdbh_cbbcgd_fhk t1" +
                        "    LEFT JOIN tb_project_gdbh_cbbcgd_fhk_xmfw t2 ON t1.f_id = t2.f_project_id " +
                        " where t1.f_id = ?";
            }

            // The left join to the scope table yields one row per shape; the first row supplies the
            // project fields.
            List<Map<String, Object>> xmRows = jdbcTemplate.queryForList(sql, projectId);
            // When no row comes back, an empty map is used instead, so ys_xmbh below is null
            // rather than the lookup failing.
            Map<String, Object> xmMap = xmRows.isEmpty() ? new HashMap<>() : xmRows.get(0);
            Object ys_xmbh = xmMap.get("ys_xmbh");
            Object jbxx_xmmc = xmMap.get("jbxx_xmmc");

            //查询旱改水挂接项目地块
            sql = "select f_dikuai_no as dikuai_no, f_pl_name as pl_name, f_dikuai_area as dikuaiarea," +
                    "f_purpose as purpose, f_map_no as map_no, f_patchtype as patchtype, f_landtype as landtype," +
                    " f_avggrade1 as avggrade1, f_avggrade2 as avggrade2, f_shap as wkt from " +
                    "tb_project_gdbh_cbbcgd_hjsq_hjdk where f_hj_id = ?";
            // Plots are found by this record's own id, not by the project id, so each record
            // contributes only the plots linked to it.
            List<Map<String, Object>> xzdks = jdbcTemplate.queryForList(sql, id);
            for (Map<String, Object> xzdk : xzdks) {
                // Each plot row is copied into a fresh map before klx "hj" and the project's
                // ys_xmbh are added. Every output entry thus carries the project number alongside
                // the plot's own columns.
                Map<String, Object> map=new HashMap<>();
                map.putAll(xzdk);
                map.put("klx","hj");
                map.put("ys_xmbh",ys_xmbh);
                XZGDFW.add(map);
            }

        }

        // The timestamp is taken once, after the loop, so one call writes a single folder holding
        // the plots of every requested record.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date());
        String dir = gtyDir+"/hj/"+"HJ_"+time;
        gtyService.generateGty(XZGDFW, PZD, dir);

    }

}
