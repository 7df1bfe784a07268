/*
 * Test listener that appends each event as "instanceId|processState|tag" to a static list that all
 * instances share.
 */
package com.garralin.onemap.zbph.base;

import com.garralin.onemap.zbph.domain.base.ProcessTaskEvent;
import com.garralin.onemap.zbph.service.base.impl.processtasklistener.AbstractProcessTaskListener;
import org.springframework.stereotype.Component;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 测试用步骤监听：记下收到的事件（流程实例 id、当时实例所在状态、标签）
 */
@Component
public class RecordingTaskListener extends AbstractProcessTaskListener {
    /**
     * A copy-on-write list, so notify calls from other threads can append while a test reads. The
     * instance id leads each entry, so entries can be picked out per instance.
     */
    static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    @Override
    public void notify(ProcessTaskEvent event) {
        EVENTS.add(event.getInstance().getId() + "|" + event.getInstance().getProcessState() + "|" + event.getTag());
    }
}
