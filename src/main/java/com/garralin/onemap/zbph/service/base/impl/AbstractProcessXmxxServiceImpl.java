/*
 * Adds approval-flow handling on top of the project record service. Saving a record that has no
 * process id first creates a flow instance from the model chosen for the record's model group and
 * the user, then copies the instance id and state onto the record. Each transition (pass, force
 * pass, revert, refuse, stop) goes through act. act loads the records by xmid, hands their
 * instances to ProcessInstanceService, re-reads the instances and writes the resulting state back
 * to the records. Listing, counting and Excel export all build their conditions through
 * stateFilter, which adds a state category and an isMine flag to the caller's filter.
 */
package com.garralin.onemap.zbph.service.base.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.base.EnumIsCheck;
import com.garralin.onemap.zbph.constant.base.EnumProcessStateType;
import com.garralin.onemap.zbph.constant.base.EnumStatType;
import com.garralin.onemap.zbph.domain.base.BaseProcessXmxx;
import com.garralin.onemap.zbph.domain.base.ProcessInstance;
import com.garralin.onemap.zbph.domain.base.ProcessModel;
import com.garralin.onemap.zbph.domain.base.ProcessOper;
import com.garralin.onemap.zbph.domain.base.ProcessStep;
import com.garralin.onemap.zbph.domain.base.RefObject;
import com.garralin.onemap.zbph.service.base.AbstractProcessXmxxService;
import com.garralin.onemap.zbph.service.base.ProcessInstanceService;
import com.garralin.onemap.zbph.service.base.ProcessModelService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.transaction.annotation.Transactional;

import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 带流程的项目信息服务基类：新记录保存时创建流程实例；通过、强制通过、退回、撤回、终止按项目 xmid 流转，
 * 并把流转后的流程状态写回项目记录
 */
public abstract class AbstractProcessXmxxServiceImpl<T extends BaseProcessXmxx> extends AbstractXmxxServiceImpl<T>
        implements AbstractProcessXmxxService<T> {

    @Autowired
    protected ProcessInstanceService processInstanceService;

    @Autowired
    protected ProcessModelService processModelService;

    /**
     * 流转时需读取的字段
     */
    protected List<String> getProcessFields() {
        // A default instance supplies the field names, so the list always holds these six names in
        // this order. act passes it to findByIds as the fields to read.
        T t = getDefault();
        List<String> result = new ArrayList<>();
        result.add(t.getXmidFieldName());
        result.add(t.getXzqdmFieldName());
        result.add(t.getXzqmcFieldName());
        result.add(t.getProcessIdFieldName());
        result.add(t.getProcessstateFieldName());
        result.add(t.getProcessstatestrFieldName());
        return result;
    }

    /**
     * 去掉行政区代码末尾的 00：320100 → 3201，320000 → 32
     */
    protected String getCutXzqDm(String xzqdm) {
        // The length check keeps at least two characters: 110000 becomes 1100 and then 11, which
        // stops. 0000 stops at 00, and null is returned as is.
        if (xzqdm != null && xzqdm.length() > 2 && xzqdm.endsWith("00")) {
            return getCutXzqDm(xzqdm.substring(0, xzqdm.length() - 2));
        }
        return xzqdm;
    }

    /**
     * 新记录（无流程实例）按记录的流程分组和用户角色选模型，创建实例后保存
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveOrUpdate(T xmxx, SysUser sysUser) {
        // The instance is created before the record is persisted, so the process id and state are
        // saved together with the record. Both steps run in one transaction, so a failed save also
        // rolls back the new instance.
        createProcess(xmxx, sysUser);
        super.saveOrUpdate(xmxx, sysUser);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchSaveOrUpdate(Iterable<T> xmxxs, SysUser sysUser, boolean checkValid) {
        // Models are cached per group for this batch only, so a batch of records sharing one group
        // looks the model up once.
        Map<String, ProcessModel> models = new HashMap<>();
        for (T xmxx : xmxxs) {
            // Records that already have a process id keep their instance and go straight to the
            // normal save.
            if (StrUtil.isBlank(xmxx.getProcessId())) {
                ProcessModel model = models.computeIfAbsent(xmxx.getProcessModelGroup(),
                        g -> processModelService.findProcessModel(sysUser, g));
                setProcess(xmxx, processInstanceService.createInstance(model, sysUser));
            }
        }
        // Runs after every new record has its process fields set, so they are written in the same
        // batch save.
        super.batchSaveOrUpdate(xmxxs, sysUser, checkValid);
    }

    private void createProcess(T xmxx, SysUser sysUser) {
        // Existing instances are never replaced, so calling saveOrUpdate again on a record in flow
        // does not reset its state.
        if (StrUtil.isNotBlank(xmxx.getProcessId())) {
            return;
        }
        ProcessModel model = processModelService.findProcessModel(sysUser, xmxx.getProcessModelGroup());
        setProcess(xmxx, processInstanceService.createInstance(model, sysUser));
    }

    private void setProcess(T xmxx, ProcessInstance instance) {
        // Only the id and the two state fields are copied; the check state of the instance is not
        // stored on the record.
        xmxx.setProcessId(instance.getId());
        xmxx.setProcessState(instance.getProcessState());
        xmxx.setProcessStateStr(instance.getProcessStateStr());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void forcePass(List<String> ids, @NotNull SysUser sysUser, String comment, String checkFileName,
                          String checkFilePath, String tag) {
        // The overloads without isCheck pass null, so act leaves the record's check flag as it is.
        this.forcePass(ids, sysUser, comment, checkFileName, checkFilePath, tag, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void pass(List<String> ids, @NotNull SysUser sysUser, String comment, String checkFileName,
                     String checkFilePath, String tag) {
        this.pass(ids, sysUser, comment, checkFileName, checkFilePath, tag, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void revert(List<String> ids, @NotNull SysUser sysUser, String comment, String checkFileName,
                       String checkFilePath, String tag) {
        this.revert(ids, sysUser, comment, checkFileName, checkFilePath, tag, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void refuse(List<String> ids, SysUser sysUser, String comment, String checkFileName,
                       String checkFilePath, String tag) {
        this.refuse(ids, sysUser, comment, checkFileName, checkFilePath, tag, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void stop(List<String> ids, SysUser sysUser, String comment, String checkFileName,
                     String checkFilePath, String tag) {
        this.stop(ids, sysUser, comment, checkFileName, checkFilePath, tag, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void forcePass(List<String> ids, @NotNull SysUser sysUser, String comment, String checkFileName,
                          String checkFilePath, String tag, EnumIsCheck isCheck) {
        // The all-passed flag is created here and not read afterwards; only the state change
        // matters to this class.
        act(ids, isCheck, instances -> processInstanceService.forcePass(sysUser, instances, comment,
                checkFileName, checkFilePath, tag, new RefObject<>(false)));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void pass(List<String> ids, @NotNull SysUser sysUser, String comment, String checkFileName,
                     String checkFilePath, String tag, EnumIsCheck isCheck) {
        act(ids, isCheck, instances -> processInstanceService.pass(sysUser, instances, comment,
                checkFileName, checkFilePath, tag, new RefObject<>(false)));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void revert(List<String> ids, @NotNull SysUser sysUser, String comment, String checkFileName,
                       String checkFilePath, String tag, EnumIsCheck isCheck) {
        act(ids, isCheck, instances -> processInstanceService.revert(sysUser, instances, comment,
                checkFileName, checkFilePath, tag));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void refuse(List<String> ids, SysUser sysUser, String comment, String checkFileName,
                       String checkFilePath, String tag, EnumIsCheck isCheck) {
        act(ids, isCheck, instances -> processInstanceService.refused(sysUser, instances, comment,
                checkFileName, checkFilePath, tag));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void refuse(List<String> ids, SysUser sysUser, String comment, String checkFileName,
                       String checkFilePath, String tag, String refuseToProcessState, EnumIsCheck isCheck) {
        // refuseToProcessState is used only if it is one of the current step's refused states;
        // otherwise ProcessInstanceServiceImpl.refused falls back to the first one.
        act(ids, isCheck, instances -> processInstanceService.refused(sysUser, instances, comment,
                checkFileName, checkFilePath, tag, refuseToProcessState));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void stop(List<String> ids, SysUser sysUser, String comment, String checkFileName,
                     String checkFilePath, String tag, EnumIsCheck isCheck) {
        act(ids, isCheck, instances -> processInstanceService.stop(sysUser, instances, comment,
                checkFileName, checkFilePath, tag, new RefObject<>(false)));
    }

    /**
     * 按项目 xmid 找到流程实例并流转，再把各实例流转后的状态写回项目（监听中再次流转的以最终状态为准）
     */
    private void act(List<String> ids, EnumIsCheck isCheck, java.util.function.Function<List<ProcessInstance>, ProcessStep> action) {
        // An empty or null id list is a no-op, with no lookup and no update.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // Only the process fields are read, which is enough to find the instances and to group the
        // xmids afterwards.
        List<T> xmxxs = super.findByIds(ids, getProcessFields());
        List<String> processIds = xmxxs.stream().map(BaseProcessXmxx::getProcessId)
                .filter(StrUtil::isNotBlank).collect(Collectors.toList());
        // Records with a blank process id are dropped from processIds, so one missing record or
        // one record without a flow makes the count fall short. The whole call then fails before
        // any transition.
        if (processIds.size() < ids.size()) {
            throw new RuntimeException("项目不存在或未关联流程！");
        }
        // The returned step is ignored. The action changes the instances in the database, and the
        // new states are read back below.
        action.apply(processInstanceService.findByIds(processIds));

        // Instances are loaded again after the action because listeners run during the transition
        // and can move an instance further. The states written back are the ones in the database
        // now.
        Map<String, ProcessInstance> instances = processInstanceService.findByIds(processIds).stream()
                .collect(Collectors.toMap(ProcessInstance::getId, f -> f));
        // A LinkedHashMap keeps the groups in the order of the records. Example: projects a, b and
        // c end in states S2, S2 and S5, which gives {S2:[a,b], S5:[c]} and two updates.
        Map<String, List<String>> groups = new LinkedHashMap<>();
        for (T xmxx : xmxxs) {
            groups.computeIfAbsent(instances.get(xmxx.getProcessId()).getProcessState(), k -> new ArrayList<>()).add(xmxx.getXmid());
        }
        String now = DateUtil.now();
        for (Map.Entry<String, List<String>> kv : groups.entrySet()) {
            // Every xmid in a group shares the same state, so the instance of the group's first
            // record supplies the state and its name for all of them.
            ProcessInstance instance = instances.get(xmxxs.stream().filter(f -> f.getXmid().equals(kv.getValue().get(0)))
                    .findFirst().get().getProcessId());
            // A fresh default object serves as the update template; fields set on it are the
            // values written to every xmid of the group.
            T template = getDefault();
            template.setProcessState(instance.getProcessState());
            template.setProcessStateStr(instance.getProcessStateStr());
            // The time is taken once, so all groups of one call get the same update date.
            template.setUpdateDate(now);
            if (isCheck != null) {
                // The enum value is parsed as an integer, so toValue must return a numeric string.
                template.setIsCheck(Integer.valueOf(isCheck.toValue()));
            }
            updateByIds(kv.getValue(), template);
        }
    }

    @Override
    public T findByProcessId(String processId) {
        // Returns null when no record matches, and the first one when several share the process
        // id.
        List<T> list = findByProcessIds(Arrays.asList(processId));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<T> findByProcessIds(List<String> processIds) {
        return findByFilter(processIdFilter(processIds));
    }

    /**
     * fields 为需读取的字段
     */
    @Override
    public List<T> findByProcessIds(List<String> processIds, List<String> fields) {
        return findByFilter(processIdFilter(processIds), fields);
    }

    private String processIdFilter(List<String> processIds) {
        // Builds a filter such as Q_<field>_S_IN=p1,p2, where <field> is the record type's
        // process-id field name.
        return String.format("Q_%s_S_IN=%s", getDefault().getProcessIdFieldName(), String.join(",", processIds));
    }

    /**
     * group 为流程模型分组
     */
    @Override
    public ProcessModel findProcessModel(SysUser user, String group) {
        return processModelService.findProcessModel(user, group);
    }

    @Override
    public Map<String, ProcessOper> getProcessOperMap(SysUser user, String group) {
        return processModelService.getProcessOperMap(user, group);
    }

    @Override
    public ProcessStep getCurProcessStep(String processId) {
        return processInstanceService.getCurrentStep(processId);
    }

    @Override
    public Map<String, Map<String, String>> getProcessStateMap(SysUser sysUser, String group) {
        Map<EnumProcessStateType, Map<String, String>> temp = processModelService.getProcessStateMap(sysUser, group);
        Map<String, Map<String, String>> result = new HashMap<>();
        // Keys become the enum's string values, which is the form stateFilter uses to look a
        // category up.
        temp.forEach((k, v) -> result.put(k.toValue(), v));
        return result;
    }

    /**
     * group 为流程模型分组，空时取记录类型的分组；isMine 时只查本用户的记录；pageNo 从 1 开始
     */
    @Override
    public Page<T> findPageByFilter(SysUser user, String filter, EnumProcessStateType processState, String sortField,
                                    String sortOrder, String group, boolean isMine, int pageNo, int pageSize) {
        // Blank sortField gives no sort. sortField xmmc with sortOrder desc gives SORT_xmmc_DESC,
        // and a blank order defaults to ASC.
        String sort = StrUtil.isBlank(sortField) ? "" : String.format("SORT_%s_%s", sortField,
                StrUtil.isBlank(sortOrder) ? "ASC" : sortOrder.toUpperCase());
        // pageNo is 1-based for callers: 1 becomes page 0, and 0 or negative values are clamped to
        // 0.
        return findPageByFilter(stateFilter(user, group, filter, processState, isMine), sort, "", Math.max(pageNo - 1, 0), pageSize);
    }

    /**
     * 各流程状态的记录数（group 为流程模型分组）
     */
    @Override
    public Map<String, Long> getCountGroupByProcessState(SysUser user, String group, String filter, boolean isMine) {
        T t = getDefault();
        Map<String, EnumStatType> statFields = new HashMap<>();
        // Counts the state field, grouped by that same field. The filter uses category Whole, so
        // only records whose state belongs to the group's model are counted.
        statFields.put(t.getProcessstateFieldName(), EnumStatType.Count);
        List<Map<String, Object>> rows = stat(stateFilter(user, group, filter, EnumProcessStateType.Whole, isMine),
                statFields, t.getProcessstateFieldName());
        Map<String, Long> result = new HashMap<>();
        for (Map<String, Object> row : rows) {
            // The count column is read as the field name plus _count; a missing value counts as 0.
            Object count = row.get(t.getProcessstateFieldName() + "_count");
            // String.valueOf turns a null state into the key "null".
            result.put(String.valueOf(row.get(t.getProcessstateFieldName())), count == null ? 0L : ((Number) count).longValue());
        }
        return result;
    }

    @Override
    public void exportExcelByProcessState(HttpServletResponse response, String title, SysUser user, String group,
                                          EnumProcessStateType stateType, String sortField, String sortOrder, String filter,
                                          Map<String, Map> dicts, String templateName, boolean isMine) {
        String sort = StrUtil.isBlank(sortField) ? "" : String.format("SORT_%s_%s", sortField,
                StrUtil.isBlank(sortOrder) ? "ASC" : sortOrder.toUpperCase());
        // Uses the same sort rule as findPageByFilter but exports every matching row with no
        // paging.
        exportExcel(response, title, stateFilter(user, group, filter, stateType, isMine), sort, "", dicts, templateName);
    }

    /**
     * 在过滤条件上加该类流程状态（和本人记录）的条件
     */
    private String stateFilter(SysUser user, String group, String filter, EnumProcessStateType stateType, boolean isMine) {
        T t = getDefault();
        // A blank group falls back to the record type's own model group, both for the state lookup
        // and for the condition.
        String modelGroup = StrUtil.isBlank(group) ? t.getProcessModelGroup() : group;
        List<String> parts = new ArrayList<>();
        if (StrUtil.isNotBlank(filter)) {
            parts.add(filter);
        }
        if (stateType != null) {
            // Looks up the category under the same string key that getProcessStateMap produces; a
            // null stateType adds no state condition at all.
            Map<String, String> states = getProcessStateMap(user, modelGroup).get(stateType.toValue());
            // 无对应状态时用一个不存在的状态，结果为空
            parts.add(String.format("Q_%s_S_IN=%s", t.getProcessstateFieldName(),
                    states == null || states.isEmpty() ? "-" : String.join(",", states.keySet())));
        }
        if (isMine) {
            // Restricts to rows whose user-id field equals the current user's id.
            parts.add(String.format("Q_%s_S_EQ=%s", t.getUserIdFieldName(), user.getId()));
        }
        // Example: filter X, states S1 and S2, isMine for user u1 gives
        // X;Q_<state>_S_IN=S1,S2;Q_<user>_S_EQ=u1. With no parts the result is an empty string.
        return String.join(";", parts);
    }
}
