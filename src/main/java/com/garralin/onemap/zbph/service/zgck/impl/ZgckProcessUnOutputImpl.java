/*
 * Calls ZBKManagerService.unOutput2Lock with the project's ckLsh when a process task event fires.
 * It finds the ZgckXmxx bound to the event's process instance id, and the list overload handles
 * each event separately, in list order.
 */
package com.garralin.onemap.zbph.service.zgck.impl;

import com.garralin.onemap.zbph.domain.base.ProcessTaskEvent;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.service.base.ProcessTaskListener;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.service.zgck.ZgckXmxxService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ZgckProcessUnOutputImpl implements ProcessTaskListener {

    @Autowired
    private ZgckXmxxService zgckXmxxService;
    @Autowired
    private ZBKManagerService zbkManagerService;

    @Override
    public void notify(ProcessTaskEvent processTaskEvent) {
        ZgckXmxx xmxx = zgckXmxxService.findByProcessId(processTaskEvent.getInstance().getId());
        zbkManagerService.unOutput2Lock(xmxx.getCkLsh());
    }

    @Override
    public void notify(List<ProcessTaskEvent> processTaskEvent) {
        processTaskEvent.forEach(f -> notify(f));
    }


}
