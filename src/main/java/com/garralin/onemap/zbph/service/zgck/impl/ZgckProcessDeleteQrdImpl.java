/*
 * Clears a project's bcgdxxqrdh number when its process task fires, and saves the change under the
 * event's user. The empty string it writes counts as missing to the StringUtils.isEmpty check in
 * ZgckProcessQrdImpl, so a later qrd run draws a new number.
 */
package com.garralin.onemap.zbph.service.zgck.impl;

import com.garralin.onemap.zbph.domain.base.ProcessTaskEvent;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.service.base.ProcessTaskListener;
import com.garralin.onemap.zbph.service.zgck.ZgckXmxxService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ZgckProcessDeleteQrdImpl implements ProcessTaskListener {
    @Autowired
    private ZgckXmxxService zgckXmxxService;

    @Override
    public void notify(ProcessTaskEvent processTaskEvent) {
        // Expects a ZgckXmxx to be bound to the event's process instance; the result is used
        // without a null check.
        ZgckXmxx xmxx = zgckXmxxService.findByProcessId(processTaskEvent.getInstance().getId());
        xmxx.setBcgdxxqrdh("");
        zgckXmxxService.saveOrUpdate(xmxx, processTaskEvent.getSysUser());
    }

    @Override
    public void notify(List<ProcessTaskEvent> processTaskEvent) {
        // Handles each event on its own, so events before a failing one have already been saved.
        processTaskEvent.forEach(f -> notify(f));
    }


}
