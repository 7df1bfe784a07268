/*
 * Keeps ProjectGdbhCbbcgdZbkJd records, one per project, and moves them through an Activiti review
 * process, reading either the table entity or its Vo view. addJD replaces a project's record with
 * a fresh one in state p0, then asks ProjectRcjgRecordService to generate the project's gty with
 * type "jd". startProcess starts an instance for each record and stores its id on the record;
 * claimThenComplete then finishes the active task and writes the task's key into checkState.
 * addJD, deleteOne, startProcess and claimThenComplete roll back on any exception.
 */
package com.garralin.onemap.stxf.service;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.zhgd.dao.ProjectGdbhCbbcgdZbkJdDao;
import com.garralin.zhgd.dao.ProjectGdbhCbbcgdZbkJdVoDao;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkJd;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkJdVo;

import java.io.IOException;
import java.sql.SQLException;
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
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 占补平衡项目-占补平衡成果-碱地改良服务
 */
@Service
public class ProjectGdbhCbbcgdZbkJdService {

    @Autowired
    ProjectGdbhCbbcgdZbkJdDao projectGdbhCbbcgdZbkJdDao;
    @Autowired
    ProjectGdbhCbbcgdZbkJdVoDao projectGdbhCbbcgdZbkJdVoDao;

    @Autowired
    private RuntimeService runtimeService;

    @Autowired
    private ProjectRcjgRecordService rcjgRecordService;

    @Autowired
    private TaskService taskService;

    /** 工作流名称 */
    private final static String WF_PROJECT = "myProcess_zbjd";

    /** 项目工作流的流程变量 */
    private static final Map WF_PROJECT_VARIABLES = new HashMap() {{
        // This one map is passed to every process start. It sets check to null, so the variable
        // exists from the first step without a value.
        put("check", null);
    }};

    /**
     * 查询一页数据
     * @param filterParam 查询条件
     * @param sortParam 排序字段
     * @param page 页码
     * @param pageSize 页容量
     */
    public Page<ProjectGdbhCbbcgdZbkJd> getPageList(String filterParam, String sortParam, Integer page, Integer pageSize) {
        // The page argument is one-based: page 1 maps to PageRequest index 0.
        return projectGdbhCbbcgdZbkJdDao.findAll(new QuerySpecification<ProjectGdbhCbbcgdZbkJd>(filterParam), PageRequest.of(page - 1, pageSize, QueryParamUtil.parseSortParams(sortParam)));
    }

    /**
     * 查询碱地改良视图
     * @param filterParam
     * @param sortParam
     * @param page
     * @param pageSize
     */
    public Page<ProjectGdbhCbbcgdZbkJdVo> getVoPageList(String filterParam, String sortParam, Integer page, Integer pageSize){
        // Follows the same paging and filter rules as getPageList but reads the Vo view through
        // its own DAO.
        return  projectGdbhCbbcgdZbkJdVoDao.findAll(new QuerySpecification<ProjectGdbhCbbcgdZbkJdVo>(filterParam), PageRequest.of(page - 1, pageSize, QueryParamUtil.parseSortParams(sortParam)));
    }

    /**
     * 新增，保存后直接生成方案gty
     * @param projectId 项目ID
     * @param rcjgRecordId 记录ID
     */
    @Transactional(rollbackFor = Exception.class)
    public ProjectGdbhCbbcgdZbkJd addJD(String projectId,String rcjgRecordId) throws SQLException, IOException {
        // The delete shares the method's transaction, so a later failure also brings back the
        // deleted rows.
        projectGdbhCbbcgdZbkJdDao.deleteByProjectId(projectId);     // 碱地一对一，要先删除之前的已有记录
        ProjectGdbhCbbcgdZbkJd entity = new ProjectGdbhCbbcgdZbkJd();
        entity.setProjectId(projectId);
        entity.setRcjgRecordId(rcjgRecordId);
        entity.setCheckState("p0");
        entity.setCreateTime(new Date());
        entity.setUpdateTime(new Date());
        ProjectGdbhCbbcgdZbkJd projectGdbhCbbcgdZbkJd = projectGdbhCbbcgdZbkJdDao.save(entity);
        // 直接生成方案gty
        rcjgRecordService.generateHsGty(projectId,"jd");
        return projectGdbhCbbcgdZbkJd;
    }

    public ProjectGdbhCbbcgdZbkJd addOne(ProjectGdbhCbbcgdZbkJd entity){
        // Saves the entity exactly as given. Unlike addJD, it sets no state or timestamps, deletes
        // nothing and carries no transaction annotation.
        return  projectGdbhCbbcgdZbkJdDao.save(entity);
    }



    /**
     * 删除数据
     *
     * @param id 主键
     */
    @Transactional(rollbackFor = Exception.class)
    public void deleteOne(String id) {
        projectGdbhCbbcgdZbkJdDao.deleteById(id);
    }
    /**
     * 根据ID查询数据
     *
     * @param id 主键
     */
    public ProjectGdbhCbbcgdZbkJdVo queryOne(String id) {
        // Reads from the Vo view, not the table. Optional.get throws NoSuchElementException when
        // no row has this id.
        return projectGdbhCbbcgdZbkJdVoDao.findById(id).get();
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
        // Each comma-separated key is handled on its own, and keys with no record are skipped, so
        // the result lists only the instances actually started.
        for (String bk : businessKey.split(",")) {
            Optional<ProjectGdbhCbbcgdZbkJd> reviewSjOpt = projectGdbhCbbcgdZbkJdDao.findById(bk);
            if (reviewSjOpt.isPresent()) {
                ProcessInstance processInstance = runtimeService.startProcessInstanceByKey(WF_PROJECT, WF_PROJECT_VARIABLES);
                String flowId = processInstance.getId();
                runtimeService.updateBusinessKey(flowId, bk);

                // 流程启动时关联流程id
                ProjectGdbhCbbcgdZbkJd stxfProjectSetup = reviewSjOpt.get();
                stxfProjectSetup.setProcessId(flowId);
                projectGdbhCbbcgdZbkJdDao.save(stxfProjectSetup);

                // 自动发起申请流程
                this.claimThenComplete(flowId, null, user.getId(),null);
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
     * @param projectGdbhCbbcgdZbkJd 之前修改的项目信息
     * @return 当前工作流状态
     */
    @Transactional(rollbackFor = Exception.class)
    public String claimThenComplete(String flowId, Map variables, String userId, ProjectGdbhCbbcgdZbkJd projectGdbhCbbcgdZbkJd) {
        // singleResult expects at most one active task for this instance and fails when several
        // are active.
        Task task = taskService.createTaskQuery().processInstanceId(flowId).active().singleResult();
        taskService.claim(task.getId(), userId);
        taskService.complete(task.getId(), variables);
        // The key comes from the task just completed, so checkState names the finished step rather
        // than the one now waiting.
        String defKey = task.getTaskDefinitionKey();
        ProjectGdbhCbbcgdZbkJd entity=projectGdbhCbbcgdZbkJd;
        if (entity == null){
            // With no entity passed in, the record is found by the process id that startProcess
            // saved on it.
            entity = projectGdbhCbbcgdZbkJdDao.findByProcessId(flowId);
        }

        entity.setCheckState(defKey);
        // Only a check variable updates checkResult. "1" or 1 both store 1, and a non-numeric
        // value throws and rolls back.
        if (variables!=null&&variables.containsKey("check")){
            entity.setCheckResult(Integer.parseInt(variables.get("check").toString()));
        }

        projectGdbhCbbcgdZbkJdDao.save(entity);
        return defKey;
    }




}
