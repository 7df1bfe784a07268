/*
 * Finishes the project bound to a process instance when its task event fires. It finds the
 * ZgckXmxx by the instance id and passes that one xmid to ZgckManagerService.finishByXmid; the
 * list overload repeats this per event, so each event finishes its own project in a separate call.
 */
package com.garralin.onemap.zbph.service.zgck.impl;

import com.garralin.onemap.zbph.domain.base.ProcessTaskEvent;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.service.base.ProcessTaskListener;
import com.garralin.onemap.zbph.service.zgck.ZgckManagerService;
import com.garralin.onemap.zbph.service.zgck.ZgckXmxxService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ZgckProcessFinishedImpl implements ProcessTaskListener {

    @Autowired
    private ZgckManagerService zgckManagerService;
    @Autowired
    private ZgckXmxxService zgckXmxxService;

    @Override
    public void notify(ProcessTaskEvent processTaskEvent) {
        ZgckXmxx fnZygdXmxx = zgckXmxxService.findByProcessId(processTaskEvent.getInstance().getId());
        // Wraps the single xmid in an array to match finishByXmid, which takes a batch.
        zgckManagerService.finishByXmid(new String[]{fnZygdXmxx.getXmid()});
    }

    @Override
    public void notify(List<ProcessTaskEvent> processTaskEvent) {
        processTaskEvent.forEach(f -> notify(f));
    }


}
