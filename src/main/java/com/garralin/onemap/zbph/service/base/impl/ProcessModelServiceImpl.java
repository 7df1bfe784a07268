/*
 * Loads process models, parses each model's JSON detail into an ordered list of steps, fills in
 * blank display labels from three dictionary services, and answers workflow questions from those
 * steps. Every lookup here passes models through wrapProcessModel before using them, so steps and
 * labels are rebuilt from the detail on each call. A user is tied to a step when one of the step's
 * relatedRoles equals one of the user's role names exactly. The private state helpers return code
 * lists that getProcessStateMap turns into code-to-label maps, with labels taken from
 * getTotalProcessStateMap.
 */
package com.garralin.onemap.zbph.service.base.impl;

import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.JsonUtils;
import com.garralin.onemap.zbph.constant.base.EnumProcessStateType;
import com.garralin.onemap.zbph.dao.base.ProcessModelRepository;
import com.garralin.onemap.zbph.domain.base.CheckStateDict;
import com.garralin.onemap.zbph.domain.base.ProcessModel;
import com.garralin.onemap.zbph.domain.base.ProcessOper;
import com.garralin.onemap.zbph.domain.base.ProcessStateDict;
import com.garralin.onemap.zbph.domain.base.ProcessStep;
import com.garralin.onemap.zbph.domain.base.TaskListenerDetail;
import com.garralin.onemap.zbph.domain.base.TaskListenerDetailDict;
import com.garralin.onemap.zbph.service.base.CheckStateDictService;
import com.garralin.onemap.zbph.service.base.ProcessModelService;
import com.garralin.onemap.zbph.service.base.ProcessStateDictService;
import com.garralin.onemap.zbph.service.base.TaskListenerDictService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProcessModelServiceImpl implements ProcessModelService {
    @Autowired
    private ProcessModelRepository processModelRepository;
    /**
     * The three dictionary services are used only in wrapProcessModel, to turn state codes and
     * listener names into labels and class names.
     */
    @Autowired
    private ProcessStateDictService processStateDictService;
    @Autowired
    private CheckStateDictService checkStateDictService;
    @Autowired
    private TaskListenerDictService taskListenerDictService;

    /**
     * A fresh random id is assigned only when the model has none, so a new model is inserted and
     * an existing model passed in is updated.
     */
    public void saveOrUpdate(ProcessModel processModel) {
        // StrUtil.isBlank treats null, empty and whitespace-only ids alike, so any of them gets a
        // new UUID before saving.
        if (StrUtil.isBlank(processModel.getId())) {
            processModel.setId(UUID.randomUUID().toString());
        }
        processModelRepository.save(processModel);
    }

    public List<ProcessModel> findByIds(List<String> ids) {
        // Models are returned whatever their enable value; findByGroup below applies that filter.
        List<ProcessModel> models = processModelRepository.findByIds(ids);
        models.forEach(f -> wrapProcessModel(f));
        return models;
    }

    public List<ProcessModel> findByGroup(String groupName) {
        List<ProcessModel> models = processModelRepository.findByGroup(groupName);
        // Only models whose enable value equals 1 are kept, so every method that starts from
        // findByGroup works on enabled models alone.
        models = models.stream().filter(f -> f.getEnable().equals(1)).collect(Collectors.toList());
        models.forEach(f -> wrapProcessModel(f));
        return models;
    }

    private void wrapProcessModel(ProcessModel model) {
        // Steps are parsed from the detail JSON on every call, so changes made to them later, such
        // as in getProcessOperMap, are not written back to the model's detail.
        List<ProcessStep> steps = JsonUtils.jsonToList(model.getDetail(), ProcessStep.class);
        for (ProcessStep step : steps) {
            // Each label is filled only when its code is present and the label is blank, so a
            // label already stored in the JSON is kept; a code missing from the dictionary gives
            // "" rather than null.
            if (StrUtil.isNotBlank(step.getProcessState()) && StrUtil.isBlank(step.getProcessStateStr())) {
                ProcessStateDict processStateDict = processStateDictService.findByState(step.getProcessState());
                step.setProcessStateStr(processStateDict == null ? "" : processStateDict.getProcessStateStr());
            }
            if (StrUtil.isNotBlank(step.getCheckState()) && StrUtil.isBlank(step.getCheckStateStr())) {
                CheckStateDict checkStateDict = checkStateDictService.findByState(step.getCheckState());
                step.setCheckStateStr(checkStateDict == null ? "" : checkStateDict.getCheckStateStr());
            }
            if (StrUtil.isNotBlank(step.getRefusedState()) && StrUtil.isBlank(step.getRefusedStateStr())) {
                List<String> refusedStates = step.getRefusedStates();
                List<String> refusedStateStrs = new ArrayList<>();
                // Each refused code is looked up on its own and the labels are joined by commas in
                // the same order; a code with no dictionary entry leaves an empty slot, so codes
                // A,B with only B known give ",<label of B>".
                for (String refusedState : refusedStates) {
                    ProcessStateDict processStateDict = processStateDictService.findByState(refusedState);
                    refusedStateStrs.add(processStateDict == null ? "" : processStateDict.getProcessStateStr());
                }
                step.setRefusedStateStr(String.join(",", refusedStateStrs));
            }
            if (StrUtil.isNotBlank(step.getStopState()) && StrUtil.isBlank(step.getStopStateStr())) {
                ProcessStateDict processStateDict = processStateDictService.findByState(step.getStopState());
                step.setStopStateStr(processStateDict == null ? "" : processStateDict.getProcessStateStr());
            }
            if (StrUtil.isNotBlank(step.getRevertState()) && StrUtil.isBlank(step.getRevertStateStr())) {
                ProcessStateDict processStateDict = processStateDictService.findByState(step.getRevertState());
                step.setRevertStateStr(processStateDict == null ? "" : processStateDict.getProcessStateStr());
            }
            if (step.getTaskListeners() != null) {
                for (TaskListenerDetail taskListenerDetail : step.getTaskListeners()) {
                    // The stored className is used as a dictionary name and replaced by that
                    // entry's className; a name with no entry is left unchanged.
                    TaskListenerDetailDict listenerDict = taskListenerDictService.findByName(taskListenerDetail.getClassName());
                    taskListenerDetail.setClassName(listenerDict == null ? taskListenerDetail.getClassName() : listenerDict.getClassName());
                }
            }
        }
        model.setSteps(steps);
    }

    @Override
    public ProcessModel findByName(String name) {
        ProcessModel model = processModelRepository.findByName(name);
        // The repository must find a model for the name, because wrapProcessModel reads its
        // detail.
        wrapProcessModel(model);
        return model;
    }

    public ProcessModel findById(String id) {
        ProcessModel processModel = processModelRepository.findById(id).orElse(null);
        if (processModel != null) {
            wrapProcessModel(processModel);
        }
        return processModel;
    }

    /**
     * Builds one code-to-label map for each state type. Each state type, including All and Whole,
     * starts from its own list, so no result depends on the enum order from getAll.
     */
    public Map<EnumProcessStateType, Map<String, String>> getProcessStateMap(SysUser sysUser, String group) {
        List<ProcessModel> models = findByGroup(group);
        Map<String, String> totalMap = getTotalProcessStateMap(models);
        Map<EnumProcessStateType, Map<String, String>> result = new HashMap<>();
        // The list is replaced on each pass of the loop, so each state type's map is built only
        // from the list chosen for that type.
        List<String> states = new ArrayList<>();
        List<EnumProcessStateType> all = EnumProcessStateType.getAll();
        for (EnumProcessStateType processType : all) {
            switch (processType) {
                case Completed:
                    states = getCompletedProcessStates(sysUser, models);
                    break;
                case Undo:
                    states = getUndoProcessStates(sysUser, models);
                    break;
                case Done:
                    states = getDoneProcessStates(sysUser, models);
                    break;
                case undoLast:
                    states = getUndoLastProcessStates(sysUser, models);
                    break;
                case Refused:
                    states = getRefusedProcessStates(sysUser, models);
                    break;
                case Audit:
                    states = getAuditProcessStates(sysUser, models);
                    break;
                case All:
                    // The done and undo lists may share codes; the duplicates collapse when the
                    // codes become map keys below.
                    states = new ArrayList<>(getDoneProcessStates(sysUser, models));
                    states.addAll(getUndoProcessStates(sysUser, models));
                    break;
                case Whole:
                    // Whole covers every code that has an entry in the label map of all enabled
                    // models in the group.
                    states = new ArrayList<>(totalMap.keySet());
                    break;
                case Current:
                    states = getCurrentProcessStates(sysUser, models);
                    break;
                case Revert:
                    states = getRevertState(sysUser, models);
                    break;
                case Stoped:
                    states = getStopedProcessStates(sysUser, models);
                    break;
                case Unstop:
                    states = getUnStopProcessStates(sysUser, models);
                    break;
                default:
                    // Any enum value without its own case falls back to the completed list.
                    states = getCompletedProcessStates(sysUser, models);
                    break;
            }
            Map<String, String> temp = new HashMap<>();
            // A code with no entry in totalMap maps to null; for example, undo codes [a, a, b]
            // with only a labelled give {a: label, b: null}.
            states.forEach(f -> temp.put(f, totalMap.get(f)));
            result.put(processType, temp);
        }
        return result;
    }

    @Override
    public Map<String, String> getBeforeProcessStates(String group, String processStates) {
        List<ProcessModel> models = findByGroup(group);
        Map<String, String> totalMap = getTotalProcessStateMap(models);
        List<String> temp = new ArrayList<>();
        for (ProcessModel model : models) {
            for (int i = 0; i < model.getSteps().size(); i++) {
                ProcessStep step = model.getSteps().get(i);
                ProcessStep beforeStep = null;
                if (i > 0) {
                    beforeStep = model.getSteps().get(i - 1);
                }
                if (step.getProcessState().equals(processStates)) {
                    if (beforeStep != null) {
                        temp.addAll(beforeStep.getRelateStates());
                    }
                }
            }
        }
        Map<String, String> result = new HashMap<>();
        temp.forEach(f -> result.put(f, totalMap.get(f)));
        return result;
    }

    /**
     * 根据用户及组查询选择的模型；
     */
    public ProcessModel findProcessModel(SysUser sysUser, String group) {
        // Models come from findByGroup, which has already kept only enabled ones.
        List<ProcessModel> models = findByGroup(group);
        List<String> userRoleNames = sysUser.getRoles().stream().map(f -> f.getRolename()).collect(Collectors.toList());
        List<ProcessModel> relateModels = new ArrayList<>();
        for (ProcessModel model : models) {
            if (model.getEnable().equals(0)) {
                continue;
            }
            // roleNames is split on commas without trimming, so each entry must equal a role name
            // exactly, spaces included.
            List<String> modelRoles = Arrays.asList(model.getRoleNames().split(","));
            if (modelRoles.contains("*")) {
                relateModels.add(model);
                continue;
            }
            if (userRoleNames.stream().filter(f -> modelRoles.contains(f)).count() > 0) {
                relateModels.add(model);
            }
        }
        // Exactly one model must match the user's roles: more than one throws, and none throws
        // with the role names and group in the message.
        if (relateModels.size() > 1) {
            throw new RuntimeException("只能关联一个填报流程");
        }
        if (relateModels.size() == 0) {
            throw new RuntimeException("角色【" + String.join("、", userRoleNames) + "】未查询分组为【" + group + "】的模型！");
        }
        return relateModels.get(0);
    }

    @Override
    public Map<String, ProcessOper> getProcessOperMap(SysUser sysUser, String group) {
        List<ProcessModel> models = findByGroup(group);
        List<String> userRoleNames = sysUser.getRoles().stream().map(f -> f.getRolename()).collect(Collectors.toList());
        Map<String, ProcessOper> operMap = new HashMap<>();
        for (ProcessModel model : models) {
            for (ProcessStep step : model.getSteps()) {
                for (ProcessOper processOper : step.getRelateOpers()) {
                    if (processOper.getRelatedRoles().contains("*") || processOper.getRelatedRoles().stream().filter(f -> userRoleNames.contains(f)).count() > 0) {
                        if (processOper.getRelatedStates() == null || processOper.getRelatedStates().size() == 0) {
                            processOper.setRelatedStates(step.getRelateStates());
                        }
                        processOper.getRelatedStates().forEach(f -> operMap.put(f, processOper));
                    }
                }
            }
        }
        return operMap;
    }

    public String getNextProcessStateByPass(String id, String curState) {
        // The model is reloaded and re-wrapped by id on every call; the search matches the
        // ProcessModel overload.
        ProcessModel processModel = findById(id);
        // The last step is never matched, so a state of the final step returns "". As in the
        // model-based overload, an explicit nextState entry for the current state takes precedence.
        for (int i = 0; i < processModel.getSteps().size() - 1; i++) {
            ProcessStep processStep = processModel.getSteps().get(i);
            if (processStep.getRelateStates().contains(curState)) {
                if (processStep.getNextState().containsKey(curState)) {
                    return processStep.getNextState().get(curState);
                }
                return processModel.getSteps().get(i + 1).getProcessState();
            }
        }
        return "";
    }

    @Override
    public String getNextProcessStateByRevert(String id, String curState) {
        ProcessModel processModel = findById(id);
        for (int i = 0; i < processModel.getSteps().size() - 1; i++) {
            ProcessStep processStep = processModel.getSteps().get(i);
            if (processStep.getRelateStates().contains(curState)) {
                return processStep.getRefusedStates().get(0);
            }
        }
        return null;
    }

    @Override
    public ProcessStep getStepByProcessState(String id, String state) {
        ProcessModel processModel = findById(id);
        for (int i = 0; i < processModel.getSteps().size(); i++) {
            ProcessStep processStep = processModel.getSteps().get(i);
            if (processStep.getRelateStates().contains(state)) {
                return processStep;
            }
        }
        return null;
    }

    @Override
    public String getNextProcessStateByPass(ProcessModel processModel, String curState) {
        for (int i = 0; i < processModel.getSteps().size() - 1; i++) {
            ProcessStep processStep = processModel.getSteps().get(i);
            if (processStep.getRelateStates().contains(curState)) {
                if (processStep.getNextState().containsKey(curState)) {
                    return processStep.getNextState().get(curState);
                } else {
                    return processModel.getSteps().get(i + 1).getProcessState();
                }
            }
        }
        return "";
    }

    @Override
    public String getNextProcessStateByRevert(ProcessModel processModel, String curState) {
        for (int i = 0; i < processModel.getSteps().size() - 1; i++) {
            ProcessStep processStep = processModel.getSteps().get(i);
            if (processStep.getRelateStates().contains(curState)) {
                return processStep.getRefusedStates().get(0);
            }
        }
        return null;
    }

    @Override
    public ProcessStep getStepByProcessState(ProcessModel processModel, String state) {
        for (int i = 0; i < processModel.getSteps().size(); i++) {
            ProcessStep processStep = processModel.getSteps().get(i);
            if (processStep.getRelateStates().contains(state) || state.equals(processStep.getStopState())) {
                return processStep;
            }
        }
        return null;
    }

    /**
     * 根据用户和模型获取已完成的荷载状态；
     */
    private List<String> getCompletedProcessStates(SysUser sysUser, List<ProcessModel> models) {
        List<String> result = new ArrayList<>();
        for (ProcessModel model : models) {
            for (ProcessStep step : model.getSteps()) {
                if (step.getRelatedRoles() != null &&
                        step.getRelatedRoles().stream().filter(f -> sysUser.getRoles().stream().filter(g -> g.getRolename().equals(f)).count() > 0).count() > 0) {
                    result.addAll(model.getSteps().get(model.getSteps().size() - 1).getRelateStates());
                }
            }
        }
        return result;
    }

    /**
     * 根据用户和模型获取本人已处理的荷载状态，可能是通过也可能是退回；
     */
    private List<String> getDoneProcessStates(SysUser sysUser, List<ProcessModel> models) {
        // The done flag is reset for each model and set at the first step the user's roles match.
        // A matching step adds its refused states and its stop state; each later step that does
        // not match adds its relateStates and stop state. With steps S0 (user), S1 and S2, the
        // result holds S0's refused and stop codes, then the codes of S1 and S2.
        List<String> result = new ArrayList<>();
        for (ProcessModel model : models) {
            boolean done = false;
            for (ProcessStep step : model.getSteps()) {
                if (step.getRelatedRoles() != null &&
                        step.getRelatedRoles().stream().filter(f -> sysUser.getRoles().stream().filter(g -> g.getRolename().equals(f)).count() > 0).count() > 0) {
                    done = true;
                    for (String refusedState : step.getRefusedStates()) {
                        // Each refused state must resolve to a step in the same model, because
                        // that step's check state is read next.
                        ProcessStep refusedStep = getStepByProcessState(model, refusedState);
                        if (!refusedStep.getCheckState().equals(step.getCheckState())) {
                            // Only a refused state whose target check state differs is added.
                            result.add(refusedState);
                        }
                    }
                    if (StrUtil.isNotBlank(step.getStopState())) {
                        result.add(step.getStopState());
                    }
                } else if (done) {
                    result.addAll(step.getRelateStates());
                    if (StrUtil.isNotBlank(step.getStopState())) {
                        result.add(step.getStopState());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 根据用户和模型获取本人及之后步骤的终止状态；
     */
    private List<String> getStopedProcessStates(SysUser sysUser, List<ProcessModel> models) {
        List<String> result = new ArrayList<>();
        for (ProcessModel model : models) {
            boolean done = false;
            for (ProcessStep step : model.getSteps()) {
                if (step.getRelatedRoles() != null &&
                        step.getRelatedRoles().stream().filter(f -> sysUser.getRoles().stream().filter(g -> g.getRolename().equals(f)).count() > 0).count() > 0) {
                    done = true;
                }
                if (done && StrUtil.isNotBlank(step.getStopState())) {
                    result.add(step.getStopState());
                }
            }
        }
        return result;
    }

    /**
     * 根据用户和模型获取本人未终止的荷载状态
     */
    private List<String> getUnStopProcessStates(SysUser sysUser, List<ProcessModel> models) {
        List<String> result = new ArrayList<>();
        for (ProcessModel model : models) {
            for (ProcessStep step : model.getSteps()) {
                if (step.getRelatedRoles() != null &&
                        step.getRelatedRoles().stream().filter(f -> sysUser.getRoles().stream().filter(g -> g.getRolename().equals(f)).count() > 0).count() > 0) {
                    if (StrUtil.isBlank(step.getStopState())) {
                        continue;
                    }
                    result.addAll(step.getRelateStates());
                    // List.remove(Object) drops only the first equal entry in the list built so
                    // far, which may have come from an earlier model.
                    result.remove(step.getStopState());
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 根据用户和模型获取本人未处理的荷载状态；
     */
    private List<String> getUndoProcessStates(SysUser sysUser, List<ProcessModel> models) {
        List<String> result = new ArrayList<>();
        for (ProcessModel model : models) {
            for (ProcessStep step : model.getSteps()) {
                if (step.getRelatedRoles() != null &&
                        step.getRelatedRoles().stream().filter(f -> sysUser.getRoles().stream().filter(g -> g.getRolename().equals(f)).count() > 0).count() > 0) {
                    result.addAll(step.getRelateStates());
                    if (StrUtil.isNotBlank(step.getStopState())) {
                        result.remove(step.getStopState());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 根据用户和模型 获取关联模型
     */
    private List<ProcessModel> getRelatedModels(SysUser sysUser, List<ProcessModel> models) {
        List<ProcessModel> result = new ArrayList<>();
        for (ProcessModel model : models) {
            for (ProcessStep step : model.getSteps()) {
                if (step.getRelatedRoles() != null &&
                        step.getRelatedRoles().stream().filter(f -> sysUser.getRoles().stream().filter(g -> g.getRolename().equals(f)).count() > 0).count() > 0) {
                    result.add(model);
                }
            }
        }
        return result;
    }

    /**
     * 根据用户和模型获取本人未处理的荷载状态；
     */
    private List<String> getUndoLastProcessStates(SysUser sysUser, List<ProcessModel> models) {
        List<String> result = new ArrayList<>();
        for (ProcessModel model : models) {
            for (int i = 0; i < model.getSteps().size(); i++) {
                ProcessStep step = model.getSteps().get(i);
                ProcessStep nextStep = null;
                if (i < model.getSteps().size() - 1) {
                    nextStep = model.getSteps().get(i + 1);
                }
                if (step.getRelatedRoles() != null &&
                        step.getRelatedRoles().stream().filter(f -> sysUser.getRoles().stream().filter(g -> g.getRolename().equals(f)).count() > 0).count() > 0) {
                    if (nextStep == null) {
                        result.addAll(step.getRelateStates());
                    } else if (!nextStep.getCheckState().equals(step.getCheckState())) {
                        result.addAll(step.getRelateStates());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Starts from a new undo list, then for each matching step removes its processState once and
     * every copy of each of its refused states. What remains are undo codes that are neither a
     * matching step's process state nor one of its refused states.
     */
    private List<String> getRefusedProcessStates(SysUser sysUser, List<ProcessModel> models) {
        List<String> undoStates = getUndoProcessStates(sysUser, models);
        for (ProcessModel model : models) {
            for (ProcessStep step : model.getSteps()) {
                if (step.getRelatedRoles() != null &&
                        step.getRelatedRoles().stream().filter(f -> sysUser.getRoles().stream().filter(g -> g.getRolename().equals(f)).count() > 0).count() > 0) {
                    undoStates.remove(step.getProcessState());
                    undoStates.removeAll(step.getRefusedStates());
                }
            }
        }
        return undoStates;
    }

    private List<String> getAuditProcessStates(SysUser sysUser, List<ProcessModel> models) {
        // removeAll drops every copy of each completed or stopped code, leaving the done codes
        // that are neither.
        List<String> doneStates = getDoneProcessStates(sysUser, models);
        List<String> completeStates = getCompletedProcessStates(sysUser, models);
        List<String> stopStates = getStopedProcessStates(sysUser, models);
        doneStates.removeAll(completeStates);
        doneStates.removeAll(stopStates);
        return doneStates;
    }

    private List<String> getCurrentProcessStates(SysUser sysUser, List<ProcessModel> models) {
        // Removing the refused result from undo keeps the codes that getRefusedProcessStates
        // dropped, the matching steps' own process states and refused states, unless another copy
        // of the same code survived in the refused list.
        List<String> undo = getUndoProcessStates(sysUser, models);
        List<String> refused = getRefusedProcessStates(sysUser, models);
        undo.removeAll(refused);
        return undo;
    }

    private List<String> getRevertState(SysUser sysUser, List<ProcessModel> models) {
        // For each model with a matching step, any step whose revertState is among the user's undo
        // codes contributes its processState; a model listed twice by getRelatedModels contributes
        // twice.
        List<String> currentStates = getUndoProcessStates(sysUser, models);
        List<String> result = new ArrayList<>();
        for (ProcessModel model : getRelatedModels(sysUser, models)) {
            for (ProcessStep step : model.getSteps()) {
                if (step.getRevertState() != null && currentStates.contains(step.getRevertState())) {
                    result.add(step.getProcessState());
                }
            }
        }
        return result;
    }

    /**
     * 获取所有模型中的荷载状态；
     */
    private Map<String, String> getTotalProcessStateMap(List<ProcessModel> models) {
        // Codes found in several models take the label of the last model in the list.
        Map<String, String> result = new HashMap<>();
        for (ProcessModel model : models) {
            result.putAll(getTotalProcessStateMap(model));
        }
        return result;
    }

    @Override
    public Map<String, String> getTotalProcessStateMap(ProcessModel model) {
        Map<String, String> result = new HashMap<>();
        for (ProcessStep step : model.getSteps()) {
            result.put(step.getProcessState(), step.getProcessStateStr());
            result.putAll(step.getRefusedStatesMap());
            if (StrUtil.isNotBlank(step.getStopState()) && StrUtil.isNotBlank(step.getStopStateStr())) {
                result.put(step.getStopState(), step.getStopStateStr());
            }
            if (StrUtil.isNotBlank(step.getRevertState()) && StrUtil.isNotBlank(step.getRevertStateStr())) {
                result.put(step.getRevertState(), step.getRevertStateStr());
            }
        }
        return result;
    }
}
