/*
 * Creates flow instances at the first step of a model and moves groups of instances between
 * states. pass, forcePass, refused, revert and stop each hand move a rule that picks the target
 * state. move groups the instances by model and current state and checks the user's role on the
 * right step. It then runs the current step's before listeners, bulk-updates the instances, writes
 * one check record per instance and runs the after listeners. Any failure throws a
 * RuntimeException, so the transaction undoes every group already moved.
 */
package com.garralin.onemap.zbph.service.base.impl;

import cn.hutool.core.util.StrUtil;
import com.garralin.onemap.core.domain.system.SimpleRole;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.base.EnumCheckResult;
import com.garralin.onemap.zbph.constant.base.EnumInvokeType;
import com.garralin.onemap.zbph.constant.base.EnumUserLevel;
import com.garralin.onemap.zbph.dao.base.ProcessInstaceRepository;
import com.garralin.onemap.zbph.domain.base.BaseCheckDetail;
import com.garralin.onemap.zbph.domain.base.ProcessInstance;
import com.garralin.onemap.zbph.domain.base.ProcessModel;
import com.garralin.onemap.zbph.domain.base.ProcessStep;
import com.garralin.onemap.zbph.domain.base.ProcessTaskEvent;
import com.garralin.onemap.zbph.domain.base.RefObject;
import com.garralin.onemap.zbph.domain.base.TaskListenerDetail;
import com.garralin.onemap.zbph.service.base.BaseCheckService;
import com.garralin.onemap.zbph.service.base.ProcessInstanceService;
import com.garralin.onemap.zbph.service.base.ProcessModelService;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * 流程实例：按模型步骤流转（通过、强制通过、退回、撤回、终止），
 * 校验用户角色，触发所离开步骤的监听，更新实例并写审核记录
 */
@Service
public class ProcessInstanceServiceImpl implements ProcessInstanceService {

    @Autowired
    private ProcessInstaceRepository repository;
    @Autowired
    private ProcessModelService processModelService;
    @Autowired
    private BaseCheckService baseCheckService;

    @Override
    public List<ProcessInstance> findByIds(List<String> ids) {
        // Empty or null ids give an empty list without a query.
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<>();
        }
        return repository.findByIds(ids);
    }

    @Override
    public ProcessInstance findById(String id) {
        return repository.findById(id).orElse(null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ProcessInstance createInstance(String modelId, SysUser sysUser) {
        // An unknown model id is reported by id instead of failing later.
        ProcessModel model = processModelService.findById(modelId);
        if (model == null) {
            throw new RuntimeException("流程模型【" + modelId + "】不存在！");
        }
        return createInstance(model, sysUser);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ProcessInstance createInstance(ProcessModel model, SysUser sysUser) {
        // A model without steps cannot start, because the first step supplies the initial state.
        if (model.getSteps() == null || model.getSteps().isEmpty()) {
            throw new RuntimeException("流程模型【" + model.getName() + "】未配置步骤！");
        }
        ProcessStep first = model.getSteps().get(0);
        ProcessInstance instance = new ProcessInstance();
        instance.setId(UUID.randomUUID().toString());
        instance.setModelId(model.getId());
        instance.setProcessState(first.getProcessState());
        instance.setProcessStateStr(first.getProcessStateStr());
        instance.setCheckstate(first.getCheckState());
        instance.setCheckStateStr(first.getCheckStateStr());
        // The model is attached to the returned object after saving, for callers that need its
        // steps.
        repository.save(instance);
        instance.setProcessModel(model);
        return instance;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ProcessStep refused(SysUser sysUser, List<ProcessInstance> instances, String comment,
                               String checkFileName, String checkFilePath, String tag) {
        return refused(sysUser, instances, comment, checkFileName, checkFilePath, tag, null);
    }

    /**
     * 退回到指定状态（须为当前步骤的退回状态之一），未指定或不在其中时退回到第一个退回状态
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ProcessStep refused(SysUser sysUser, List<ProcessInstance> instances, String comment,
                               String checkFileName, String checkFilePath, String tag, String processState) {
        return move(sysUser, instances, comment, checkFileName, checkFilePath, tag, EnumCheckResult.Refused,
                (model, step, cur) -> {
                    // Example: refused states [R1, R2]; processState R2 gives R2, while blank or X
                    // gives R1.
                    List<String> refusedStates = step.getRefusedStates();
                    if (refusedStates.isEmpty()) {
                        throw new RuntimeException("流程环节【" + step.getProcessStateStr() + "】不能退回！");
                    }
                    return StrUtil.isNotBlank(processState) && refusedStates.contains(processState)
                            ? processState : refusedStates.get(0);
                });
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ProcessStep revert(SysUser sysUser, List<ProcessInstance> instances, String comment,
                              String checkFileName, String checkFilePath, String tag) {
        return move(sysUser, instances, comment, checkFileName, checkFilePath, tag, EnumCheckResult.Revert,
                (model, step, cur) -> {
                    // Revert goes to the step's single revert state. Its role check is done on
                    // that target step.
                    if (StrUtil.isBlank(step.getRevertState())) {
                        throw new RuntimeException("流程环节【" + step.getProcessStateStr() + "】不能撤回！");
                    }
                    return step.getRevertState();
                });
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ProcessStep pass(SysUser sysUser, List<ProcessInstance> instances, String comment,
                            String checkFileName, String checkFilePath, String tag, RefObject<Boolean> isAllPass) {
        return passTo(sysUser, instances, comment, checkFileName, checkFilePath, tag, isAllPass, EnumCheckResult.Pass);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ProcessStep forcePass(SysUser sysUser, List<ProcessInstance> instances, String comment,
                                 String checkFileName, String checkFilePath, String tag, RefObject<Boolean> isAllPass) {
        return passTo(sysUser, instances, comment, checkFileName, checkFilePath, tag, isAllPass, EnumCheckResult.ForcePass);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public ProcessStep stop(SysUser sysUser, List<ProcessInstance> instances, String comment,
                            String checkFileName, String checkFilePath, String tag, RefObject<Boolean> isAllStop) {
        ProcessStep result = move(sysUser, instances, comment, checkFileName, checkFilePath, tag, EnumCheckResult.Stop,
                (model, step, cur) -> {
                    if (StrUtil.isBlank(step.getStopState())) {
                        throw new RuntimeException("流程环节【" + step.getProcessStateStr() + "】不能终止！");
                    }
                    return step.getStopState();
                });
        if (isAllStop != null) {
            // move returns null only for empty input and otherwise returns a step or throws, so
            // the flag is true exactly when there was at least one instance to stop.
            isAllStop.set(result != null);
        }
        return result;
    }

    @Override
    public ProcessStep getCurrentStep(String id) {
        ProcessInstance instance = getInstance(id);
        // Uses a one-off model cache, so each call reloads the model.
        ProcessModel model = getModel(instance.getModelId(), new HashMap<>());
        return processModelService.getStepByProcessState(model, instance.getProcessState());
    }

    /**
     * 当前步骤之后的步骤；当前已是最后步骤（审批结束）时为 null
     */
    @Override
    public ProcessStep getNextStep(String id) {
        ProcessInstance instance = getInstance(id);
        ProcessModel model = getModel(instance.getModelId(), new HashMap<>());
        String next = processModelService.getNextProcessStateByPass(model, instance.getProcessState());
        if (StrUtil.isBlank(next)) {
            return null;
        }
        return processModelService.getStepByProcessState(model, next);
    }

    private ProcessStep passTo(SysUser sysUser, List<ProcessInstance> instances, String comment,
                               String checkFileName, String checkFilePath, String tag,
                               RefObject<Boolean> isAllPass, EnumCheckResult checkResult) {
        // Filled once per group of instances, not once per instance.
        List<Boolean> finished = new ArrayList<>();
        ProcessStep result = move(sysUser, instances, comment, checkFileName, checkFilePath, tag, checkResult,
                (model, step, cur) -> {
                    String next = processModelService.getNextProcessStateByPass(model, cur);
                    if (StrUtil.isBlank(next)) {
                        throw new RuntimeException("流程环节【" + step.getProcessStateStr() + "】已是最后环节，不能提交！");
                    }
                    List<ProcessStep> steps = model.getSteps();
                    // A group counts as finished when its next state is the last step's main state
                    // or one of that step's related states.
                    finished.add(steps.get(steps.size() - 1).getRelateStates().contains(next)
                            || next.equals(steps.get(steps.size() - 1).getProcessState()));
                    return next;
                });
        if (isAllPass != null) {
            // All groups must finish: for two groups where one reaches the last step and one a
            // middle step, the flag is false. Empty input also gives false.
            isAllPass.set(!finished.isEmpty() && !finished.contains(false));
        }
        return result;
    }

    /**
     * 流转：逐个实例求目标状态（同一当前状态、同一模型的实例一并处理），
     * 校验角色 → 触发 before 监听 → 更新实例 → 写审核记录 → 触发 after 监听
     */
    private ProcessStep move(SysUser sysUser, List<ProcessInstance> instances, String comment,
                             String checkFileName, String checkFilePath, String tag, EnumCheckResult checkResult,
                             TargetState target) {
        // Nothing to move: null is returned, and no listeners run.
        if (instances == null || instances.isEmpty()) {
            return null;
        }
        Map<String, ProcessModel> models = new HashMap<>();
        // The key joins model id and state, so each group shares one current step and one target.
        // LinkedHashMap keeps the groups in the order they first appear.
        Map<String, List<ProcessInstance>> groups = new LinkedHashMap<>();
        for (ProcessInstance instance : instances) {
            groups.computeIfAbsent(instance.getModelId() + "\n" + instance.getProcessState(), k -> new ArrayList<>()).add(instance);
        }
        ProcessStep result = null;
        for (List<ProcessInstance> group : groups.values()) {
            ProcessInstance first = group.get(0);
            // The model cache lives for this call only, so each model is loaded once per move.
            ProcessModel model = getModel(first.getModelId(), models);
            ProcessStep curStep = processModelService.getStepByProcessState(model, first.getProcessState());
            if (curStep == null) {
                throw new RuntimeException("流程状态【" + first.getProcessStateStr() + "】不在流程模型【" + model.getName() + "】中！");
            }
            // The target is computed from the group's first instance and applies to every instance
            // in the group.
            String targetState = target.apply(model, curStep, first.getProcessState());
            // Throws if the target state is not in the model, before any role check, listener or
            // update.
            ProcessStep targetStep = toStep(model, targetState);
            // 撤回由上一环节的用户发起，其余操作由当前环节的用户发起
            checkRole(sysUser, checkResult == EnumCheckResult.Revert ? processModelService.getStepByProcessState(model, targetState) : curStep);

            // One event per instance. The same event objects are passed to the before and the
            // after listeners.
            List<ProcessTaskEvent> events = new ArrayList<>();
            for (ProcessInstance instance : group) {
                instance.setProcessModel(model);
                ProcessTaskEvent event = new ProcessTaskEvent();
                event.setInstance(instance);
                event.setComemnt(comment);
                event.setCheckResult(checkResult);
                event.setSysUser(sysUser);
                event.setTag(tag);
                event.setCheckFileName(checkFileName);
                event.setCheckFilePath(checkFilePath);
                events.add(event);
            }
            // Before listeners run on the step being left, ahead of the update, so they see the
            // old state; a throw here stops the move.
            invokeListeners(curStep, events, false);

            List<String> ids = group.stream().map(ProcessInstance::getId).collect(Collectors.toList());
            // One update statement for the whole group.
            repository.update(targetStep.getProcessState(), targetStep.getProcessStateStr(),
                    targetStep.getCheckState(), targetStep.getCheckStateStr(), ids);

            List<BaseCheckDetail> checks = new ArrayList<>();
            for (ProcessInstance instance : group) {
                // The in-memory instances are updated too, so the after listeners and the caller
                // see the new state.
                instance.setProcessState(targetStep.getProcessState());
                instance.setProcessStateStr(targetStep.getProcessStateStr());
                instance.setCheckstate(targetStep.getCheckState());
                instance.setCheckStateStr(targetStep.getCheckStateStr());

                BaseCheckDetail check = new BaseCheckDetail();
                check.setProcessId(instance.getId());
                check.setCheckComment(comment);
                // The check state holds the action's value, while the check state name holds the
                // target state's name.
                check.setCheckState(checkResult.toValue());
                check.setCheckStateStr(targetStep.getProcessStateStr());
                check.setCheckResult(checkResult.toDesc());
                check.setCheckUserId(sysUser.getId());
                check.setCheckUserName(sysUser.getAlisname());
                // A user without an administrative-division code gets no level.
                check.setCheckUserLevel(StrUtil.isBlank(sysUser.getXzqdm()) ? null : EnumUserLevel.fromSysUser(sysUser).toValue());
                check.setCheckFileName(checkFileName);
                check.setCheckFilePath(checkFilePath);
                checks.add(check);
            }
            baseCheckService.batchSaveOrUpdate(checks);

            // After listeners see the instances already in their new state.
            invokeListeners(curStep, events, true);
            // With several groups, the target step of the last group is returned.
            result = targetStep;
        }
        return result;
    }

    /**
     * 目标状态所在步骤；目标是退回、终止、撤回等非步骤主状态时，复制该步骤并换成目标状态及名称
     */
    private ProcessStep toStep(ProcessModel model, String state) {
        // The model service resolves the state to its step; the state may be that step's main
        // state or another state that belongs to it.
        ProcessStep step = processModelService.getStepByProcessState(model, state);
        if (step == null) {
            throw new RuntimeException("流程状态【" + state + "】不在流程模型【" + model.getName() + "】中！");
        }
        if (state.equals(step.getProcessState())) {
            return step;
        }
        ProcessStep copy = new ProcessStep();
        // The copy keeps the step's roles, listeners and check states, but carries the target
        // state and its name from the model's total state map. copyProperties is shallow, so lists
        // are shared with the model's step.
        BeanUtils.copyProperties(step, copy);
        copy.setProcessState(state);
        copy.setProcessStateStr(processModelService.getTotalProcessStateMap(model).get(state));
        return copy;
    }

    private void checkRole(SysUser sysUser, ProcessStep step) {
        // A null step counts as having no roles, so the check fails.
        List<String> roles = step == null ? Collections.emptyList() : step.getRelatedRoles();
        Collection<SimpleRole> userRoles = sysUser.getRoles() == null ? Collections.emptyList() : sysUser.getRoles();
        // Passes only if one of the user's role names is among the step's related roles. Null step
        // roles or a user with no roles always throws.
        if (roles == null || userRoles.stream().noneMatch(r -> roles.contains(r.getRolename()))) {
            throw new RuntimeException("用户【" + sysUser.getAlisname() + "】无权处理流程环节【"
                    + (step == null ? "" : step.getProcessStateStr()) + "】！");
        }
    }

    private void invokeListeners(ProcessStep step, List<ProcessTaskEvent> events, boolean after) {
        if (step.getTaskListeners() == null) {
            return;
        }
        for (TaskListenerDetail listener : step.getTaskListeners()) {
            // Listeners whose invoke type maps to after run in the after pass; all others run in
            // the before pass. Listeners run in list order, and a throw stops the ones after it.
            if ((EnumInvokeType.fromValue(listener.getInvokeType()) == EnumInvokeType.after) == after) {
                listener.invoke(events);
            }
        }
    }

    private ProcessInstance getInstance(String id) {
        ProcessInstance instance = findById(id);
        if (instance == null) {
            throw new RuntimeException("流程实例【" + id + "】不存在！");
        }
        return instance;
    }

    private ProcessModel getModel(String modelId, Map<String, ProcessModel> cache) {
        // computeIfAbsent does not cache a null lookup, so a missing model throws here on each
        // call.
        ProcessModel model = cache.computeIfAbsent(modelId, processModelService::findById);
        if (model == null) {
            throw new RuntimeException("流程模型【" + modelId + "】不存在！");
        }
        return model;
    }

    /**
     * 由模型、当前步骤和当前状态求目标状态
     */
    private interface TargetState {
        /**
         * Implemented by the lambdas in refused, revert, stop and passTo. It runs once per group
         * inside move and may throw to refuse the move.
         */
        String apply(ProcessModel model, ProcessStep step, String curState);
    }
}
