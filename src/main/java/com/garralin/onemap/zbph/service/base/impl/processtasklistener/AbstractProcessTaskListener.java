/*
 * Gives listeners a list form of notify that hands each event, in list order, to the single-event
 * notify; a null list does nothing, and an exception from one event skips the rest.
 */
package com.garralin.onemap.zbph.service.base.impl.processtasklistener;

import com.garralin.onemap.zbph.domain.base.ProcessTaskEvent;
import com.garralin.onemap.zbph.service.base.ProcessTaskListener;

import java.util.List;

/**
 * 流程任务事件 抽象类
 */
public abstract class AbstractProcessTaskListener implements ProcessTaskListener {
    @Override
    public void notify(List<ProcessTaskEvent> processTaskEvent) {
        if (processTaskEvent != null) {
            processTaskEvent.forEach(f -> this.notify(f));
        }
    }
}
