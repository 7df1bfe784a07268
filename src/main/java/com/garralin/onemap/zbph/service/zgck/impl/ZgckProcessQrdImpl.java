/*
 * Makes sure a project has a bcgdxxqrdh number and then has ZgckManagerService build its qrd. The
 * number is drawn from BaseLshService with the BCGDXXQRD sequence type for the project's xzqdm,
 * and only when the field is null or empty, so repeat events keep the existing number.
 * ZgckProcessDeleteQrdImpl resets the field to an empty string, which leads to a fresh number on
 * the next run.
 */
package com.garralin.onemap.zbph.service.zgck.impl;

import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.domain.base.ProcessTaskEvent;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.service.base.BaseLshService;
import com.garralin.onemap.zbph.service.base.ProcessTaskListener;
import com.garralin.onemap.zbph.service.zgck.ZgckManagerService;
import com.garralin.onemap.zbph.service.zgck.ZgckXmxxService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ZgckProcessQrdImpl implements ProcessTaskListener {

    @Autowired
    private ZgckManagerService zgckManagerService;
    @Autowired
    private ZgckXmxxService zgckXmxxService;

    @Autowired
    private BaseLshService lshService;

    @Override
    public void notify(ProcessTaskEvent processTaskEvent) {
        ZgckXmxx xmxx = zgckXmxxService.findByProcessId(processTaskEvent.getInstance().getId());
        if (StringUtils.isEmpty(xmxx.getBcgdxxqrdh())) {
            String qrd = lshService.generateLsh(xmxx.getXzqdm(), EnumLshType.BCGDXXQRD);
            // A new ZgckXmxx carrying only the new number is passed to updateByIds, with the
            // project's xmid as the only target id.
            ZgckXmxx zgckXmxx = new ZgckXmxx();
            zgckXmxx.setBcgdxxqrdh(qrd);
            // The double-brace initializer creates an anonymous ArrayList subclass that holds the
            // single xmid.
            zgckXmxxService.updateByIds(new ArrayList<String>() {
                {
                    add(xmxx.getXmid());
                }
            }, zgckXmxx);
        }
        // Runs whether or not a number was just generated.
        zgckManagerService.createQrd(xmxx.getXmid(), processTaskEvent.getSysUser());
    }

    @Override
    public void notify(List<ProcessTaskEvent> processTaskEvent) {
        processTaskEvent.forEach(f -> notify(f));
    }
}
