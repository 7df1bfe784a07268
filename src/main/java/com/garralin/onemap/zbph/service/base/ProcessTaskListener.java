/*
 * Receives ProcessTaskEvent notifications, either one event or a list of events.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.zbph.domain.base.ProcessTaskEvent;

import java.util.List;

/**
 * 流程任务监听接口
 */
public interface ProcessTaskListener {
    void notify(ProcessTaskEvent event);

    void notify(List<ProcessTaskEvent> events);
}
