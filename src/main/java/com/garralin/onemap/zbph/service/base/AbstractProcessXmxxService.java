/*
 * Extends the project-info service with workflow operations for types derived from
 * BaseProcessXmxx. Each transition (forcePass, pass, revert, refuse and stop) acts on a list of
 * process IDs. It records the acting user, an opinion, a remark, and attachment IDs and names. The
 * longer overloads add an EnumIsCheck argument, and one refuse overload also names a target state.
 * Lookups resolve records by process ID, the process model and current step, per-state counts and
 * operation maps. They can also page or export records filtered by process state, optionally
 * limited to the user's own.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.base.EnumIsCheck;
import com.garralin.onemap.zbph.constant.base.EnumProcessStateType;
import com.garralin.onemap.zbph.domain.base.BaseProcessXmxx;
import com.garralin.onemap.zbph.domain.base.ProcessModel;
import com.garralin.onemap.zbph.domain.base.ProcessOper;
import com.garralin.onemap.zbph.domain.base.ProcessStep;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;

import org.springframework.data.domain.Page;

public interface AbstractProcessXmxxService<T extends BaseProcessXmxx> extends AbstractXmxxService<T> {
    void forcePass(List<String> processIds, @NotNull SysUser sysUser,
                   String opinion, String remark,
                   String fileIds, String fileNames);
    void pass(List<String> processIds, @NotNull SysUser sysUser, String opinion, String remark,
                    String fileIds, String fileNames);
    void revert(List<String> processIds, @NotNull SysUser sysUser, String opinion, String remark,
                      String fileIds, String fileNames);
    void refuse(List<String> processIds, SysUser sysUser,
                String opinion, String remark,
                String fileIds, String fileNames);
    void stop(List<String> processIds, SysUser sysUser,
              String opinion, String remark,
              String fileIds, String fileNames);



    void forcePass(List<String> processIds, @NotNull SysUser sysUser,
                   String opinion, String remark,
                   String fileIds, String fileNames, EnumIsCheck isCheck);
    void pass(List<String> processIds, @NotNull SysUser sysUser, String opinion, String remark,
                    String fileIds, String fileNames, EnumIsCheck isCheck);
    void revert(List<String> processIds, @NotNull SysUser sysUser, String opinion, String remark,
                      String fileIds, String fileNames, EnumIsCheck isCheck);
    void refuse(List<String> processIds, SysUser sysUser,
                String opinion, String remark,
                String fileIds, String fileNames, EnumIsCheck isCheck);
    /**
     * refuseToProcessState names the target state, which the shorter refuse overloads do not take.
     */
    void refuse(List<String> processIds, SysUser sysUser,
                String opinion, String remark,
                String fileIds, String fileNames,
                String refuseToProcessState, EnumIsCheck isCheck);
    void stop(List<String> processIds, SysUser sysUser,
              String opinion, String remark,
              String fileIds, String fileNames, EnumIsCheck isCheck);
    T findByProcessId(String id);
    List<T> findByProcessIds(List<String> processIds);
    List<T> findByProcessIds(List<String> processIds, List<String> excludeFields);
    ProcessModel findProcessModel(SysUser user, String processState);
    /**
     * Overloads the inherited five-argument findPageByFilter; here the user, an
     * EnumProcessStateType, a modelId and isMine also narrow the page.
     */
    Page<T> findPageByFilter(SysUser user, String filter, EnumProcessStateType processState, String sortField, String sortOrder, String modelId, boolean isMine, int pageNo, int pageSize);
    /**
     * Counts come back keyed by string; isMine plays the same role as in findPageByFilter.
     */
    Map<String, Long> getCountGroupByProcessState(SysUser user, String processState, String filter, boolean isMine);
    Map<String, Map<String, String>> getProcessStateMap(SysUser user, String xmlx);
    ProcessStep getCurProcessStep(String processId);
    Map<String, ProcessOper> getProcessOperMap(SysUser user, String curProcessState);
    /**
     * Export counterpart of the paged query, taking both a processState string and an
     * EnumProcessStateType.
     */
    void exportExcelByProcessState(HttpServletResponse response, String title, SysUser user, String processState, EnumProcessStateType stateType, String sortField, String sortOrder, String filter, Map<String, Map> dicts, String subTitle, boolean isMine);
}
