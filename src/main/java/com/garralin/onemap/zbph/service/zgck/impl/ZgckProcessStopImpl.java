/*
 * Responds to a stopped process by calling ZBKManagerService.unLock2Output with the project's
 * ckLsh and false. The project is found through the event's process instance id; the list overload
 * repeats this per event, so each event is handled in its own call.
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
public class ZgckProcessStopImpl implements ProcessTaskListener {

    @Autowired
    private ZBKManagerService zbkManagerService;

    @Autowired
    private ZgckXmxxService zgckXmxxService;

    @Override
    public void notify(ProcessTaskEvent processTaskEvent) {
        ZgckXmxx fnZygdXmxx = zgckXmxxService.findByProcessId(processTaskEvent.getInstance().getId());
        // The ckLsh stored on the project is the only key passed on; no other project field
        // reaches ZBKManagerService.
        zbkManagerService.unLock2Output(fnZygdXmxx.getCkLsh(), false);
    }

    @Override
    public void notify(List<ProcessTaskEvent> processTaskEvent) {
        processTaskEvent.forEach(f -> notify(f));
    }


}
