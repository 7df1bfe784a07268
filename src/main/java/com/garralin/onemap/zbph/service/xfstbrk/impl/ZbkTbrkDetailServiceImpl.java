/*
 * Moves restored-land patch records through an approval workflow and, when the workflow ends,
 * turns each patch into an indicator-library input record with its geometry and stores them as one
 * batch. pass first reads the records and advances their process instances. Only if the finish
 * flag comes back true does it re-read them with area, land class and shape fields. It then checks
 * each district's configured limit against the area already stored plus the new area, and calls
 * the manager service's input. Unless an exception is thrown, it then writes the new process
 * state, update time and returned serial number (empty when nothing was stored) onto every record.
 */
package com.garralin.onemap.zbph.service.xfstbrk.impl;

import cn.hutool.core.date.DateUtil;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.SpringContextUtil;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.constant.base.EnumIsCheck;
import com.garralin.onemap.zbph.constant.base.EnumProcessStateType;
import com.garralin.onemap.zbph.constant.base.EnumStatType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputMethod;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKPzType;
import com.garralin.onemap.zbph.domain.base.ProcessInstance;
import com.garralin.onemap.zbph.domain.base.ProcessStep;
import com.garralin.onemap.zbph.domain.base.RefObject;
import com.garralin.onemap.zbph.domain.xfsgdtbrk.ZbkTbrkDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKConfigDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKInputDTO;
import com.garralin.onemap.zbph.service.base.impl.AbstractProcessXmxxServiceImpl;
import com.garralin.onemap.zbph.service.xfstbrk.ZbkTbrkDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKConfigDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.supoort.LockUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 恢复耕地图斑明细成果相关接口实现
 */
@Service
public class ZbkTbrkDetailServiceImpl extends AbstractProcessXmxxServiceImpl<ZbkTbrkDetail> implements ZbkTbrkDetailService {


    /**
     * Takes the built batch of input DTOs in pass and returns the serial number written to rklsh.
     */
    @Autowired
    private ZBKManagerService zbkManagerService;

    /**
     * Supplies per-district configuration entries; pass uses the entry of type XFSZBRKSX as the
     * storage limit.
     */
    @Autowired
    private ZBKConfigDetailService zbkConfigDetailService;

    @Override
    public String getTableName() {
        return ZbkTbrkDetail.getTableName();
    }

    @Override
    public void exportShp(HttpServletResponse response, String fileName, String filterParam, String sortParam, String groupCode, Map<String, Map> map) {
        // Uses the inherited export together with the patch-storage field mapping from
        // ConfigConstant.TbrkConfig.
        exportShp(response, fileName, filterParam, sortParam, groupCode, map, ConfigConstant.TbrkConfig.FieldMap);
    }

    /**
     * 获取当前行政区下已经入库的总面积
     */
    private double getTotalYrk(String xzq) {
        ZbkTbrkDetail t = getDefault();
        // Matches the district field against the shortened code with the LFK operator and keeps
        // only rows whose rklx is not -1, so only records counted as stored add to the sum.
        String filterParam = String.format("Q_%s_S_LFK=%s;Q_%s_S_NE=-1", t.getXmXzqdmFieldName(), getCutXzqDm(xzq),"rklx");
        Map<String, EnumStatType> statFields = new HashMap<String, EnumStatType>() {{
            put("tbdlmj", EnumStatType.Sum);
        }};

        List<Map<String, Object>> objects = stat(filterParam, statFields);
        // An empty stat result or a null sum (no matching rows) both count as 0, so a district
        // with nothing stored is checked against new area alone.
        if (objects == null || objects.size() == 0) return 0d;
        if (objects.get(0).values().toArray()[0] == null) return 0d;
        // Takes the first value of the first row because only the single tbdlmj sum is requested.
        return Double.parseDouble(objects.get(0).values().toArray()[0].toString());
    }

    /**
     * Column list for the second query in pass, which must include area, land class, quality
     * grade, patch number and shape to build input and spatial records.
     */
    private List<String> getProcessFieldsWithSpatial() {
        ZbkTbrkDetail defaultObject = getDefault();
        List<String> result = new ArrayList<>();
        result.add(defaultObject.getXmidFieldName());
        result.add(defaultObject.getXzqdmFieldName());
        result.add(defaultObject.getXzqmcFieldName());
        //结果项
        result.add("tbdlmj");
        result.add("dlbm");
        result.add("gddb");
        result.add("tbbh");
        result.add("dlbm");
        result.add("dlmc");
        //空间
        result.add("shape");
        return result;
    }


    /**
     * 提交到流程下一个环节，并【生成图斑指标】
     *
     * @param sysUser         提交用户
     * @param comment         审批意见
     * @param checkFileName   审批意见附件名称
     * @param checkFilePath   审批意见附件路径
     * @param isCheck         是否自己提交的
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void pass(List<String> ids, @NotNull SysUser sysUser, String comment,
                     String checkFileName, String checkFilePath, String tag, EnumIsCheck isCheck) {

        // Null or empty ids return before any query, so no process transition or state update
        // happens.
        if (ids == null || ids.size() == 0) return;

        long start = System.currentTimeMillis();
        //1、查询项目信息(只有基本查询即可)
        List<ZbkTbrkDetail> details = super.findByIds(ids, getProcessFields());
        System.out.println("查询项目信息耗时：" + (System.currentTimeMillis() - start));
        //2、生成图斑详细指标
        List<ZBKInputDTO> inputDTOS = new ArrayList<>();
        Date now = new Date();

        List<String> processIds = details.stream().map(f -> f.getProcessId()).collect(Collectors.toList());
        start = System.currentTimeMillis();
        List<ProcessInstance> processInstances = processInstanceService.findByIds(processIds);
        System.out.println("查询流程耗时：" + (System.currentTimeMillis() - start));

        start = System.currentTimeMillis();
        //pass
        RefObject<Boolean> finishedObject = new RefObject<>(false);
        // All instances are advanced in one call; the call can set finishedObject, and curStep
        // gives the state later written to every record.
        ProcessStep curStep = processInstanceService.pass(sysUser, processInstances, comment, checkFileName, checkFilePath, tag, finishedObject);
        System.out.println("流转流程耗时：" + (System.currentTimeMillis() - start));

        start = System.currentTimeMillis();
        // Input records are built only when the workflow has finished; otherwise inputDTOS stays
        // empty and only the state update below runs.
        if (finishedObject.get()) {
            //流程结束时操作图斑
            //3、查询项目详细成果信息并计算
            List<ZbkTbrkDetail> zbkTbrkDetailWithSpatial = super.findByIds(details.stream().map(f -> f.getXmid()).collect(Collectors.toList()), getProcessFieldsWithSpatial());

            for (ZbkTbrkDetail spatialDetail : zbkTbrkDetailWithSpatial) {
                ZBKInputDTO dto = new ZBKInputDTO();
                //创建指标库的入库信息
                ZBKInputDetail zbkInputDetail = new ZBKInputDetail();
                // The record's own district fills the indicator, disposal and parcel district
                // fields alike.
                zbkInputDetail.setZbxzqmc(spatialDetail.getXzqmc());
                zbkInputDetail.setZbxzqdm(spatialDetail.getXzqdm());
                zbkInputDetail.setCzxzqmc(spatialDetail.getXzqmc());
                zbkInputDetail.setCzxzqdm(spatialDetail.getXzqdm());
                zbkInputDetail.setDkxzqmc(spatialDetail.getXzqmc());
                zbkInputDetail.setDkxzqdm(spatialDetail.getXzqdm());
                zbkInputDetail.setCzlx(EnumZBKInputType.ZBBBRK.toValue());
                zbkInputDetail.setZblx(tag);
                zbkInputDetail.setGdmj(spatialDetail.getTbdlmj());
                // Only patches whose land class code equals 0101 also get stmj set to their area;
                // other patches leave it unset.
                if (spatialDetail.getDlbm().equals("0101")) {
                    zbkInputDetail.setStmj(spatialDetail.getTbdlmj());
                }
                zbkInputDetail.setCnzb(0.0);
                // A null quality grade is stored as 0.
                zbkInputDetail.setGddb(spatialDetail.getGddb() == null ? 0d : spatialDetail.getGddb().doubleValue());
                zbkInputDetail.setDlmc(spatialDetail.getDlmc());
                zbkInputDetail.setDlbm(spatialDetail.getDlbm());
                // The patch number fills project number, project name, parcel number and parcel
                // name, while dkid keeps the xmid to link back to the record.
                zbkInputDetail.setXmbh(spatialDetail.getTbbh());
                zbkInputDetail.setXmmc(spatialDetail.getTbbh());
                // Every record in the batch shares the one timestamp taken before the workflow
                // call.
                zbkInputDetail.setXmjgysrq(now);
                zbkInputDetail.setDkbh(spatialDetail.getTbbh());
                zbkInputDetail.setDkid(spatialDetail.getXmid());
                zbkInputDetail.setDkmc(spatialDetail.getTbbh());
                zbkInputDetail.setUsername(sysUser.getAlisname());
                zbkInputDetail.setUserid(sysUser.getId());
                zbkInputDetail.setRklx(EnumZBKInputMethod.TBRK.toValue());

                ZBKSpatialDetail zbkSpatialDetail = new ZBKSpatialDetail();
                zbkSpatialDetail.setDlbm(spatialDetail.getDlbm());
                zbkSpatialDetail.setDlmc(spatialDetail.getDlmc());
                zbkSpatialDetail.setQdlbm("");
                zbkSpatialDetail.setQdlmc("");
                zbkSpatialDetail.setTbmj(spatialDetail.getTbdlmj());
                zbkSpatialDetail.setShape(spatialDetail.getShape());

                dto.setZbkInputDetail(zbkInputDetail);
                dto.setZbkSpatialDetail(zbkSpatialDetail);
                inputDTOS.add(dto);
            }
        }

        // The template holds only the fields to overwrite on every record in updateByIds.
        ZbkTbrkDetail template = new ZbkTbrkDetail();
        // Stays empty when nothing is stored, so unfinished records get an empty serial number.
        String rklsh = "";

        if (inputDTOS.size() > 0) {
            //4、执行入库
            //4.1、校验每个参与入库的行政区划是否超过入库上限，并加锁
            LockUtil lockUtil = SpringContextUtil.getBean(LockUtil.class);
            // Grouping by indicator district lets each district be locked and checked once against
            // the summed area of its new patches.
            Map<String, List<ZBKInputDTO>> groupByResult = inputDTOS.stream().
                    collect(Collectors.groupingBy(f -> f.getZbkInputDetail().getZbxzqdm()));
            for (Map.Entry<String, List<ZBKInputDTO>> kv : groupByResult.entrySet()) {
                // The lock for a district is taken before its stored total is read and compared.
                lockUtil.getLock("TBRK" + kv.getKey());
                // The first config entry of type XFSZBRKSX is the limit; with none the method
                // throws a runtime exception before anything is stored.
                ZBKConfigDetail configDetail = zbkConfigDetailService.findByXzqdm(kv.getKey()).stream()
                        .filter(f -> f.getType().equals(EnumZBKPzType.XFSZBRKSX.toValue()))
                        .findFirst().orElse(null);
                if (configDetail == null)
                    throw new RuntimeException(" 入库涉及的行政区未配置入库上限");
                //判断是否超过上限
                if (getTotalYrk(kv.getKey()) + kv.getValue().stream().mapToDouble(f -> f.getZbkInputDetail().getGdmj()).sum() > configDetail.getValue())
                    throw new RuntimeException(" 超过当前用户的所在行政区划的入库上限");
            }

            //4.2、执行入库
            template.setRklx(tag);
            //添加到指标库
            rklsh = zbkManagerService.input(inputDTOS);
        }
        System.out.println("图斑入指标库耗时：" + (System.currentTimeMillis() - start));

        template.setRklsh(rklsh);
        // State comes from the step returned by the workflow call, so it is written whether or not
        // the workflow finished.
        template.setProcessState(curStep.getProcessState());
        template.setProcessStateStr(curStep.getProcessStateStr());
        template.setUpdateDate(DateUtil.now());

        List<String> xmids = details.stream().map(f -> f.getXmid()).collect(Collectors.toList());
        start = System.currentTimeMillis();
        // Records are updated by xmid from the first query.
        updateByIds(xmids, template);
        System.out.println("修改项目状态耗时：" + (System.currentTimeMillis() - start));
    }

    @Override
    public Map<String, Map<String, String>> getProcessStateMap(SysUser sysUser, String group) {
        // Enum keys are turned into their string values, and the extra beforeInnerCheck entry
        // holds the states that come before step p01 in the group.
        Map<EnumProcessStateType, Map<String, String>> temp = processModelService.getProcessStateMap(sysUser, group);
        Map<String, String> beforeInnerCheck = processModelService.getBeforeProcessStates(group, "p01");
        Map<String, Map<String, String>> result = new HashMap<>();
        temp.forEach((k, v) -> {
            result.put(k.toValue(), v);
        });
        result.put("beforeInnerCheck", beforeInnerCheck);
        return result;
    }
}
