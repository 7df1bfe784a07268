/*
 * Polls verification tasks in status 0 on a fixed delay and asks the analysis service for each
 * task's state. Once a task has ended, it sets the status, message, rule status and end time. The
 * task then goes to the VerifyTaskManageService bean named by its customClass, or to this class if
 * none is named, whose verifyManage only logs. A handler failure is appended to the message but
 * the task is still saved, so it is not polled again.
 */
package com.garralin.onemap.zbph.service.base.impl;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.zbph.service.base.VerifyTaskManageService;
import com.garralin.onemap.zbph.supoort.GeoserverUtil;
import com.garralin.zhgd.dao.VerifyTaskDao;
import com.garralin.zhgd.domain.VerifyTask;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * 数据校验任务结果处理：定时查询分析中（status 0）的任务，分析服务完成后写入 status（200 完成 / 500 失败）、
 * ruleStatus（强制性规则全部通过为 1，否则 2）和 message，交由 customClass 指定的 bean 处理，再保存任务。
 * 未指定处理类的任务（customClass 为本类）只记录结果。
 */
@Service
@EnableScheduling
public class VerifyTaskManageServiceImpl implements VerifyTaskManageService {

    private static final Logger log = LoggerFactory.getLogger(VerifyTaskManageServiceImpl.class);

    @Autowired
    private VerifyTaskDao verifyTaskDao;
    @Autowired
    private GeoserverUtil geoserverUtil;
    @Autowired
    private ApplicationContext applicationContext;

    @Override
    public void verifyManage(VerifyTask verifyTask) {
        // Default handler for tasks without a customClass; it records nothing beyond this log
        // line.
        log.info("数据校验任务【{}】结束：status={}，ruleStatus={}，{}", verifyTask.getId(), verifyTask.getStatus(),
                verifyTask.getRuleStatus(), verifyTask.getMessage());
    }

    /**
     * 轮询分析中的任务，返回本次结束的任务数
     */
    @Scheduled(initialDelayString = "${project.fxfw.verify.interval:30000}", fixedDelayString = "${project.fxfw.verify.interval:30000}")
    public synchronized int refreshTasks() {
        // synchronized stops a manual call from overlapping a scheduled run. The property sets
        // both the first delay and the gap after each run, 30000 ms by default.
        int count = 0;
        List<VerifyTask> tasks = verifyTaskDao.findByStatus(0);
        for (VerifyTask task : tasks) {
            try {
                if (refresh(task)) {
                    count++;
                }
            } catch (Exception e) {
                log.error("数据校验任务【" + task.getId() + "】状态查询失败", e);
            }
        }
        return count;
    }

    private boolean refresh(VerifyTask task) throws ClassNotFoundException {
        JSONObject state = geoserverUtil.httpFindTask(task.getTaskId());
        int status = state.getIntValue("status");
        if (status == 0) {
            return false;
        }
        // Any other non-zero code counts as a failure; for example, 404 is stored as 500.
        task.setStatus(status == 200 ? 200 : 500);
        task.setMessage(state.getString("message"));
        task.setRuleStatus(null);
        if (status == 200) {
            // 强制性规则（type 1）不通过的结果
            List failed = geoserverUtil.httpFindResult(task.getServiceName(), null, false, task.getTaskId(), 1);
            task.setRuleStatus(failed.isEmpty() ? 1 : 2);
        }
        task.setEndTime(new Date());
        String customClass = task.getCustomClass() == null ? getClass().getName() : task.getCustomClass();
        VerifyTaskManageService handler = (VerifyTaskManageService) applicationContext.getBean(Class.forName(customClass));
        try {
            handler.verifyManage(task);
        } catch (Exception e) {
            log.error("数据校验任务【" + task.getId() + "】结果处理失败", e);
            task.setMessage(task.getMessage() + "；结果处理失败：" + e.getMessage());
        }
        verifyTaskDao.save(task);
        return true;
    }
}
