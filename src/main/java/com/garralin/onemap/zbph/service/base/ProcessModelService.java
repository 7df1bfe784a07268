/*
 * Stores process models and looks them up by ID, group or name. It also answers state questions
 * about them: the next state on pass or revert, the step for a state, state maps per user, the
 * states before a target, and operation maps.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.base.EnumProcessStateType;
import com.garralin.onemap.zbph.domain.base.ProcessModel;
import com.garralin.onemap.zbph.domain.base.ProcessOper;
import com.garralin.onemap.zbph.domain.base.ProcessStep;

import java.util.List;
import java.util.Map;

public interface ProcessModelService {
    void saveOrUpdate(ProcessModel model);
    List<ProcessModel>findByIds(List<String> ids);
    List<ProcessModel> findByGroup(String processGroup);
    ProcessModel findByName(String name);
    ProcessModel findById(String id);
    /**
     * These ID-based overloads pair with the ProcessModel-based overloads below, and firstId is
     * passed to both forms.
     */
    String getNextProcessStateByPass(String id, String firstId);
    String getNextProcessStateByRevert(String id, String firstId);
    ProcessStep getStepByProcessState(String id, String firstId);

    String getNextProcessStateByPass(ProcessModel model, String firstId);
    String getNextProcessStateByRevert(ProcessModel model, String firstId);
    ProcessStep getStepByProcessState(ProcessModel model, String firstId);

    /**
     * Groups the per-user state maps under EnumProcessStateType keys.
     */
    Map<EnumProcessStateType, Map<String, String>> getProcessStateMap(SysUser user, String processId);

    /**
     * 根据对应状态，返回之前所有的流程状态列表
     *
     * @param id  流程模型ID
     * @param targetState 目标状态
     * @return
     */
    Map<String, String> getBeforeProcessStates(String id, String targetState);

    ProcessModel findProcessModel(SysUser sysUser, String processState);
    Map<String, ProcessOper> getProcessOperMap(SysUser user, String curProcessState);
    Map<String, String> getTotalProcessStateMap(ProcessModel model);
}
