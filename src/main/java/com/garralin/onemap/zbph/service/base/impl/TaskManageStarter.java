/*
 * Starts the background task queue once Spring publishes ApplicationReadyEvent, so startTasks runs
 * only after the whole context, including the injected service, is ready.
 */
package com.garralin.onemap.zbph.service.base.impl;

import com.garralin.onemap.zbph.service.base.BaseTaskManageService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * 应用就绪后启动后台任务队列监听（BaseTaskManageService#startTasks）
 */
@Component
public class TaskManageStarter {

    @Autowired
    private BaseTaskManageService baseTaskManageService;

    @EventListener(ApplicationReadyEvent.class)
    public void start() {
        baseTaskManageService.startTasks();
    }
}
