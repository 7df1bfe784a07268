/*
 * Handles a finished verification task by passing or refusing the record whose xmid is the task's
 * pid, acting as a built-in system user, and also guards process transitions. verifyManage
 * requires the current step state to be "p01". It builds a user named "数据校验-系统" with the project's
 * region and the step's first related role. It then calls forcePass when the default-pass property
 * is on, pass when ruleStatus is 1, and refuse otherwise. As a listener, notify throws for any
 * event unless its user is that system user and its comment is "校验通过", which are the values the
 * pass and forcePass calls send.
 */
package com.garralin.onemap.zbph.service.xfstbrk.impl;

import com.garralin.onemap.core.domain.system.SimpleRole;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.base.ProcessStep;
import com.garralin.onemap.zbph.domain.base.ProcessTaskEvent;
import com.garralin.onemap.zbph.dto.xfstbrk.ZbkTbrkDTO;
import com.garralin.onemap.zbph.service.base.ProcessInstanceService;
import com.garralin.onemap.zbph.service.base.ProcessTaskListener;
import com.garralin.onemap.zbph.service.base.VerifyTaskManageService;
import com.garralin.onemap.zbph.service.xfstbrk.ZbkTbrkDetailService;
import com.garralin.onemap.zbph.service.xfstbrk.ZbkTbrkManagerService;
import com.garralin.zhgd.domain.VerifyTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 *  图斑校验-校验完成结果处理类的实现类
 */
@Service
public class ZbkTbrkVerifyTaskFinishedImpl implements VerifyTaskManageService , ProcessTaskListener {

    @Autowired
    private ZbkTbrkManagerService tbrkManagerService;

    @Autowired
    private ZbkTbrkDetailService tbrkDetailService;

    /**
     * When true, every finished task is force-passed whatever its rule status; it defaults to
     * false.
     */
    @Value("${project.verify.default:false}")
    private boolean defaultPass = false;

    @Autowired
    private ProcessInstanceService processInstanceService;


    @Override
    public void verifyManage(VerifyTask verifyTask) {
        List<String> tbids = new ArrayList<>();
        tbids.add(verifyTask.getPid());
        ZbkTbrkDTO detail= tbrkManagerService.detailByXmid(verifyTask.getPid());
        ProcessStep processStep = processInstanceService.getCurrentStep(detail.getXmxx().getProcessId());
        if (!processStep.getProcessState().equals("p01")){
            throw new RuntimeException("流程状态不是数据查验中，无法流转！");
        }

        SysUser sysUser = new SysUser();
        sysUser.setAlisname("数据校验-系统");
        sysUser.setUsername("数据校验-系统");
        sysUser.setXzqdm(detail.getXmxx().getXzqdm());
        sysUser.setId("数据校验-系统");
        Set<SimpleRole> roles = new HashSet<>();
        SimpleRole simpleRole = new SimpleRole();
        // Only the first related role is given to the system user, and an empty role list throws
        // here.
        simpleRole.setRolename(processStep.getRelatedRoles().get(0));
        roles.add(simpleRole);
        sysUser.setRoles(roles);
        if (defaultPass){
            tbrkDetailService.forcePass(tbids, sysUser, "校验通过", "", "", null);
        }else {
            // A null ruleStatus, or any value other than 1, leads to refusal.
            if (verifyTask.getRuleStatus() != null && verifyTask.getRuleStatus().equals(1)){
                tbrkDetailService.pass(tbids, sysUser, "校验通过", "", "", null);
            }else {
                tbrkDetailService.refuse(tbids, sysUser, "校验不通过", "", "", null);
            }
        }
    }

    @Override
    public void notify(ProcessTaskEvent processTaskEvent) {
        // Events carrying the refusal comment "校验不通过" also fail this check and throw.
        if (!processTaskEvent.getSysUser().getUsername().equals("数据校验-系统") || !processTaskEvent.getComemnt().equals("校验通过")) {
            throw new RuntimeException("非法操作，禁止流转...");
        }
    }

    @Override
    public void notify(List<ProcessTaskEvent> processTaskEvent) {
        // Events are checked in order, and the first one that fails stops the rest.
        processTaskEvent.forEach(f->notify(f));
    }
}
