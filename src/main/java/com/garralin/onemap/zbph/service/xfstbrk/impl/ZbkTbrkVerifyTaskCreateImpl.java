/*
 * Listens for process events and, on a background thread, turns each event's ZbkTbrkDetail into a
 * verification task. For each event it loads the detail by process instance id and builds a
 * VerifyTask with the xmid as pid, type HFGDTBYJ and ZbkTbrkVerifyTaskFinishedImpl as the custom
 * class. It then sends the shape as WKT, together with the remaining attributes, to
 * DataVerifyTaskService under the configured service name. The caller returns before any task is
 * created, and exceptions in the async work are not thrown back to it.
 */
package com.garralin.onemap.zbph.service.xfstbrk.impl;

import cn.hutool.core.thread.ThreadUtil;

import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.zbph.domain.base.ProcessTaskEvent;
import com.garralin.onemap.zbph.domain.xfsgdtbrk.ZbkTbrkDetail;
import com.garralin.onemap.zbph.service.base.DataVerifyTaskService;
import com.garralin.onemap.zbph.service.base.ProcessTaskListener;
import com.garralin.onemap.zbph.service.xfstbrk.ZbkTbrkDetailService;
import com.garralin.zhgd.domain.VerifyTask;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

/**
 *  图斑校验-创建任务类
 */
@Service
public class ZbkTbrkVerifyTaskCreateImpl implements ProcessTaskListener {

    /**
     * Service name sent with every task; it is GDZBPH_YJ when the property is absent.
     */
    @Value("${project.fxfw.service.hfgdtbyj:GDZBPH_YJ}")
    private String yxService;

    private String taskType = "HFGDTBYJ";

    @Autowired
    private ZbkTbrkDetailService zbkTbrkDetailService;

    @Autowired
    private DataVerifyTaskService dataVerifyTaskService;

    @Autowired
    private ThreadPoolTaskExecutor executor;


    @Override
    public void notify(ProcessTaskEvent processTaskEvent) {

        ThreadUtil.execAsync(()->{
            ZbkTbrkDetail zbkTbrkDetail = zbkTbrkDetailService.findByProcessId(processTaskEvent.getInstance().getId());

            VerifyTask verifyTask = new VerifyTask();
            verifyTask.setPid(zbkTbrkDetail.getXmid());
            verifyTask.setType(taskType);
            // Names ZbkTbrkVerifyTaskFinishedImpl, whose verifyManage looks the record up again by
            // this pid as an xmid.
            verifyTask.setCustomClass(ZbkTbrkVerifyTaskFinishedImpl.class.getName());

            TaskBlockDTO taskBlockInfoDTO = new TaskBlockDTO();
            taskBlockInfoDTO.setDk_id(zbkTbrkDetail.getXmid());
            // The WKT is taken before the shape and wkt keys are removed, so the geometry travels
            // only in the block and not among the attributes.
            taskBlockInfoDTO.setWkt(zbkTbrkDetail.getShape().toText());
            zbkTbrkDetail.remove("shape");
            zbkTbrkDetail.remove("wkt");
            taskBlockInfoDTO.setAttributes(zbkTbrkDetail);

            dataVerifyTaskService.createTask(null, Arrays.asList(taskBlockInfoDTO),null,yxService,verifyTask);
        });


    }

    @Override
    public void notify(List<ProcessTaskEvent> processTaskEvents) {

        // A single background job handles the whole list in order, and an exception in one event
        // stops the events after it.
        ThreadUtil.execAsync(()->{
            for (ProcessTaskEvent processTaskEvent : processTaskEvents) {
                ZbkTbrkDetail zbkTbrkDetail = zbkTbrkDetailService.findByProcessId(processTaskEvent.getInstance().getId());

                VerifyTask verifyTask = new VerifyTask();
                verifyTask.setPid(zbkTbrkDetail.getXmid());
                verifyTask.setType(taskType);
                verifyTask.setCustomClass(ZbkTbrkVerifyTaskFinishedImpl.class.getName());

                TaskBlockDTO taskBlockInfoDTO = new TaskBlockDTO();
                taskBlockInfoDTO.setDk_id(zbkTbrkDetail.getXmid());
                taskBlockInfoDTO.setWkt(zbkTbrkDetail.getShape().toText());
                zbkTbrkDetail.remove("shape");
                zbkTbrkDetail.remove("wkt");
                taskBlockInfoDTO.setAttributes(zbkTbrkDetail);

                dataVerifyTaskService.createTask(null, Arrays.asList(taskBlockInfoDTO),null,yxService,verifyTask);
            }
        });

    }
}
