/*
 * Creates and advances workflow process instances. An instance is created for a user from either a
 * process ID or a ProcessModel. The transitions refused, revert, pass, forcePass and stop take a
 * list of instances plus the user, opinion, remark, and attachment IDs and names. Each transition
 * returns a ProcessStep. pass, forcePass and stop also receive a RefObject<Boolean> holder,
 * isAllPass or isAllStop, so a batch-wide flag can reach the caller alongside the returned step.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.base.ProcessInstance;
import com.garralin.onemap.zbph.domain.base.ProcessModel;
import com.garralin.onemap.zbph.domain.base.ProcessStep;
import com.garralin.onemap.zbph.domain.base.RefObject;

import java.util.List;

public interface ProcessInstanceService {
    List<ProcessInstance> findByIds(List<String> ids);
    ProcessInstance findById(String blockXmid);
    ProcessInstance createInstance(String processId, SysUser sysUser);
    ProcessInstance createInstance(ProcessModel model, SysUser sysUser);
    /**
     * Returns a single ProcessStep for the whole list of instances, not one per instance.
     */
    ProcessStep refused(SysUser sysUser,
                                  List<ProcessInstance> instances,
                                  String opinion, String remark, String fileIds, String fileNames);
    /**
     * Variant of refused that also receives a processState string.
     */
    ProcessStep refused(SysUser sysUser,
                        List<ProcessInstance> instances,
                        String opinion, String remark,
                        String fileIds, String fileNames, String processState);
    ProcessStep revert(SysUser sysUser,
                             List<ProcessInstance> instances,
                             String opinion, String remark, String fileIds, String fileNames);
    ProcessStep pass(SysUser sysUser,
                           List<ProcessInstance> instances,
                           String opinion, String remark,
                           String fileIds, String fileNames, RefObject<Boolean> isAllPass);
    ProcessStep forcePass(SysUser sysUser,
                          List<ProcessInstance> instances,
                          String opinion, String remark,
                          String fileIds, String fileNames, RefObject<Boolean> isAllPass);
    ProcessStep stop(SysUser sysUser,
                           List<ProcessInstance> instances,
                           String opinion, String remark,
                           String fileIds, String fileNames, RefObject<Boolean> isAllStop);

    /**
     * 查询对应步骤并返回
     *
     * @param id BaseProcessXmxx的Id
     * @return
     */
    ProcessStep getCurrentStep(String id);

    /**
     * 根据当前流程实例推进至对应的下一流程实例
     *
     * @param id BaseProcessXmxx的Id
     * @return
     */
    ProcessStep getNextStep(String id);
}
