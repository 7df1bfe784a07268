/*
 * Moves rcjg records through their review by updating process entries, attached files and Activiti
 * tasks. synResult records a submission on a process, sets the record's result state and copies
 * template attachments onto the process. submit sets records to state 4 and completes their
 * workflow tasks. checkProcess stores a check result, books indicator changes through GdbhService
 * for states 5 and 7, updates the project's state, and advances the workflow with the variable
 * "check". For state 7 it also regenerates the project through ProjectRcjgRecordService.
 */
package com.garralin.onemap.stxf.service;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.zhgd.dao.IBaseFileDao;
import com.garralin.zhgd.dao.IProjectRcjgDao;
import com.garralin.zhgd.dao.IProjectRcjgProcessDao;
import com.garralin.zhgd.dao.IProjectRcjgRecordDao;
import com.garralin.zhgd.dao.IProjectRcjgVoDao;
import com.garralin.zhgd.domain.BaseFile;
import com.garralin.zhgd.domain.ProjectRcjg;
import com.garralin.zhgd.domain.ProjectRcjgProcess;
import com.garralin.zhgd.domain.ProjectRcjgRecord;
import com.garralin.zhgd.domain.ProjectRcjgVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.TaskService;
import org.activiti.engine.task.Task;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProjectRcjgProcessService {

    @Autowired
    private IProjectRcjgProcessDao projectRcjgProcessDao;
    @Autowired
    private IBaseFileDao baseFileDao;
    @Autowired
    private IProjectRcjgRecordDao projectRcjgRecordDao;
    @Autowired
    private TaskService taskService;
    @Autowired
    private IProjectRcjgDao projectRcjgDao;

    @Autowired
    private IProjectRcjgVoDao rcjgVoDao;

    @Autowired
    private GdbhService gdbhService;

    @Autowired
    private ProjectRcjgRecordService projectRcjgRecordService;

    public List<ProjectRcjgProcess> getRecordProcess(String recordId) {
        // The derived query sorts by updateTime in ascending order, so the last element is the
        // most recently updated process.
        return projectRcjgProcessDao.findByRecordIdOrderByUpdateTime(recordId);
    }

    @Transactional(rollbackFor = Exception.class)
    public void synResult(String recordId, Integer resultState, String fileIds, SysUser user) {
        ProjectRcjgProcess projectRcjgProcess = null;
        // For state 3, the latest existing process is reused. The record must therefore already
        // have at least one process, since an empty list makes get(-1) throw. Every other state
        // starts a new process.
        if (resultState == 3) { //退回编写
            List<ProjectRcjgProcess> processes = projectRcjgProcessDao.findByRecordIdOrderByUpdateTime(recordId);
            projectRcjgProcess = processes.get(processes.size() - 1);
        } else {
            projectRcjgProcess = new ProjectRcjgProcess();
            projectRcjgProcess.setCreateTime(new Date());
            projectRcjgProcess.setRecordId(recordId);
        }

        // The submit time, submitter and update time are set on both branches, so a reused process
        // gets overwritten with the latest submitter.
        projectRcjgProcess.setSubmitTime(new Date());
        // 设置最新记录人
        projectRcjgProcess.setSubmitUserId(user.getId());
        projectRcjgProcess.setSubmitUserName(user.getAlisname());
        projectRcjgProcess.setUpdateTime(new Date());
        projectRcjgProcessDao.save(projectRcjgProcess);
        // Optional.get throws NoSuchElementException when no record has this id.
        ProjectRcjgRecord projectRcjgRecord = projectRcjgRecordDao.findById(recordId).get();

        projectRcjgRecord.setUpdateTime(new Date());
        projectRcjgRecord.setResultState(resultState);
        projectRcjgRecordDao.save(projectRcjgRecord);

        // This runs after the process is saved, and it uses the process's id as the relation id
        // for the files.
        setFileRelation(projectRcjgProcess.getId(), fileIds);
    }

    /**
     * Creates a bare process for the record, with a creation time but no submitter or update time.
     */
    public ProjectRcjgProcess addOne(String recordId) {
        ProjectRcjgProcess projectRcjgProcess = new ProjectRcjgProcess();
        projectRcjgProcess.setCreateTime(new Date());
        projectRcjgProcess.setRecordId(recordId);
        projectRcjgProcessDao.save(projectRcjgProcess);
        return projectRcjgProcess;
    }

    private void setFileRelation(String processId, String fileIds) {
        List<BaseFile> files = baseFileDao.findByRelationId(processId);
        // A process that already has any file is left as it is. Otherwise every file under the
        // fixed template relation id is copied onto it.
        if (files.size() == 0) {
            String relationId = "529c0ac9-b481-4483-8eea-a9bb565f4a3f";
            List<BaseFile> origin = baseFileDao.findByRelationId(relationId);
            List<BaseFile> copy = new ArrayList<>();
            for (BaseFile file : origin) {
                BaseFile newItem = new BaseFile();
                // copyProperties also copies the id, so the id is reset to null and the relation
                // moved to the process. saveAll then adds new rows and leaves the template files
                // as they are.
                BeanUtils.copyProperties(file, newItem);
                newItem.setRelationId(processId);
                newItem.setId(null);
                copy.add(newItem);
            }
            baseFileDao.saveAll(copy);
        }
    }

    public void submit(String recordIds, SysUser user) {
        // recordIds is comma-separated, so "a,b" handles a and then b. This method declares no
        // transaction of its own.
        for (String recordId : recordIds.split(",")) {
            ProjectRcjgRecord record = projectRcjgRecordDao.findById(recordId).get();
            record.setResultState(4);
            record.setUpdateTime(new Date());
            projectRcjgRecordDao.save(record);
            // Every open task of the record's process instance is claimed and completed with no
            // variables.
            List<Task> tasks = taskService.createTaskQuery().processInstanceId(record.getProcessId()).list();
            for (Task task : tasks) {
                claimComplete(task, user.getId(), new HashMap<>());
            }
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void checkProcess(ProjectRcjgProcess process, SysUser user) throws Exception {

        // The remark and result state are copied from the submitted process, and the checker
        // fields come from user. Only state 6 also stamps the judge matter time.
        ProjectRcjgRecord record = projectRcjgRecordDao.findProjectRcjgRecordById(process.getRecordId());
        record.setUpdateTime(new Date());
        record.setCheckRemark(process.getCheckRemark());
        record.setResultState(process.getResultState());
        record.setCheckUserId(user.getId());
        record.setCheckUserName(user.getUsername());
        record.setCheckTime(new Date());
        if (record.getResultState() == 6) {
            record.setJudgeMatterTime(new Date());
        }
        projectRcjgRecordDao.save(record);
        process.setUpdateTime(new Date());
        projectRcjgProcessDao.save(process);
        //同步项目状态与标识库
        ProjectRcjg rcjg = projectRcjgDao.findProjectRcjgByProjectId(record.getProjectId());
        if (record.getResultState() == 5) {//省级解锁,更新标识库并把锁定状态移除,
            ProjectRcjgVo recordVo = rcjgVoDao.findProjectRcjgVoByProjectVoId(record.getProjectId());
            // Only a value object kind of "fhk" or "lsk", compared case-insensitively, books an
            // indicator change. The record id must parse as a long, or Long.parseLong throws
            // NumberFormatException.
            if ("fhk".equalsIgnoreCase(recordVo.getKlx())) {
                gdbhService.saveFHK2ZBK(record.getProjectId(), user.getId(), "+", "省级解锁指标", Long.valueOf(Long.parseLong(record.getId())));
            } else if ("lsk".equalsIgnoreCase(recordVo.getKlx())) {
                gdbhService.saveLSK2ZBK(record.getProjectId(), user.getId(), "+", "省级解锁指标", Long.parseLong(record.getId()));
            }
            rcjg.setState(0);
        } else if (record.getResultState() == 7) {//冻结
            ProjectRcjgVo recordVo = rcjgVoDao.findProjectRcjgVoByProjectVoId(record.getProjectId());
            if ("fhk".equalsIgnoreCase(recordVo.getKlx())) {
                gdbhService.saveFHK2ZBK(record.getProjectId(), user.getId(), "-", "冻结指标", Long.valueOf(Long.parseLong(record.getId())));
            } else if ("lsk".equalsIgnoreCase(recordVo.getKlx())) {
                gdbhService.saveLSK2ZBK(record.getProjectId(), user.getId(), "-", "冻结指标", Long.parseLong(record.getId()));
            }
        } else {
            rcjg.setState(0);
        }
        projectRcjgDao.save(rcjg);
        //通知工作流到下一节点
        String keyWF = "check";
        // The result state is passed as the workflow variable "check" to the completion of every
        // open task, so state 7 gives {check=7}.
        Integer valueWF = record.getResultState();
        Map<String, Object> visiables = new HashMap<>();
        visiables.put(keyWF, valueWF);
        List<Task> tasks = taskService.createTaskQuery().processInstanceId(record.getProcessId()).list();
        for (Task task : tasks) {
            claimComplete(task, user.getId(), visiables);
        }
        // Regeneration runs only after the workflow tasks have been completed, and it stays within
        // the same transaction.
        if (record.getResultState() == 7) {
            //如果冻结，重新生成
            this.projectRcjgRecordService.generateHsGty(record.getProjectId(), "rcjg");
        }
    }

    private void claimComplete(Task task, String userId, Map<String, Object> visiables) {
        // The task is assigned to the user first, then completed with the given variables.
        taskService.claim(task.getId(), userId);
        taskService.complete(task.getId(), visiables);
    }
}
