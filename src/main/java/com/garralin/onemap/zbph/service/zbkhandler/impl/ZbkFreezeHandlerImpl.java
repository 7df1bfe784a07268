/*
 * Builds zbk output DTOs for a Zbdj freeze, sends them through ZBKManagerService, and stores the
 * returned String in djlsh. Revert passes that djlsh to revertOutput and stores the result in
 * jdlsh, so it depends on an earlier freeze having set djlsh. ZBKOutputUtil makes the DTOs in one
 * of two ways. With ZbdjMx rows, it works per project (findListByXmbh). Without them, it uses the
 * filter and sort parameters from getZBKOutputParams. Each DTO is then stamped with the user's
 * region and identity, an output type chosen by djlx, and the project of the zbk detail it refers
 * to.
 */
package com.garralin.onemap.zbph.service.zbkhandler.impl;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.constant.zbtj.EnumZbkdjReasonType;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.domain.zbtj.Zbdj;
import com.garralin.onemap.zbph.domain.zbtj.ZbdjMx;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKOutputDTO;
import com.garralin.onemap.zbph.service.zbkhandler.ZbkFreezeHandler;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.service.zbkmanager.impl.ZBKOutputUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 指标冻结时指标库明细转出以及撤销转出
 */
@Service
public class ZbkFreezeHandlerImpl implements ZbkFreezeHandler {
    @Autowired
    private ZBKDKDetailService zbkdkDetailService;
    @Autowired
    private ZBKManagerService zbkManagerService;

    /**
     * A null or empty mxDetails both take the scale-based branch below.
     */
    @Override
    public void freeze(Zbdj zbdj, List<ZbdjMx> mxDetails,SysUser sysUser) {
        List<ZBKOutputDTO> outputDTOS = new ArrayList<>();
        if (mxDetails != null && mxDetails.size() > 0) {  // 有冻结明细时，按明细的项目编号获取指标库明细
            for (ZbdjMx zbdjMx : mxDetails) {
                // Each row adds the DTOs that ZBKOutputUtil derives from that project's zbk
                // details and the row's djzbgm and djstgm. Results are appended in order, and two
                // rows with the same xmbh each add their own DTOs.
                outputDTOS.addAll(ZBKOutputUtil.getZBKOutputDTOs(zbkdkDetailService.findListByXmbh(zbdjMx.getXmbh()),
                        zbdjMx.getDjzbgm(), zbdjMx.getDjstgm()));
            }
        } else { // 无明细时按冻结规模生成转出参数
            List<ZBKOutputUtil.ZBKOutputParam> outputParams = getZBKOutputParams(zbdj);
            // lscn is passed here beside the params, and the params carry only gdmj and stmj
            // amounts.
            outputDTOS.addAll(ZBKOutputUtil.getZBKOutputDTOs(outputParams, zbdj.getLscn()));
        }
        // Stamping runs after both branches, so DTOs from either path get the same user, type and
        // project fields.
        outputDTOS.forEach(zbkOutputDTO -> {
            zbkOutputDTO.setCzxzqdm(sysUser.getXzqdm());
            zbkOutputDTO.setCzxzqmc(sysUser.getFullXzqmc());
            if (EnumZbkdjReasonType.fromValue(zbdj.getDjlx()) == EnumZbkdjReasonType.JY) {  // 简易登记按其他登记出库
                zbkOutputDTO.setCzlx(EnumZBKOutputType.QTDJCK.toValue());
            } else {
                zbkOutputDTO.setCzlx(EnumZBKOutputType.WFYDDJCK.toValue());
            }
            // The project number and name come from the zbk detail each DTO names (findById with
            // false), not from the Zbdj. tempDk is dereferenced at once, so every zbid produced
            // above must resolve to a detail.
            ZBKDKDetail tempDk = zbkdkDetailService.findById(zbkOutputDTO.getZbid(), false);
            zbkOutputDTO.setXmbh(tempDk.getXmbh());
            zbkOutputDTO.setXmmc(tempDk.getXmmc());
            zbkOutputDTO.setUserid(sysUser.getId());
            zbkOutputDTO.setUsername(sysUser.getAlisname());
        });
        // All DTOs go out in one output call, and its String becomes djlsh, which revert later
        // hands back.
        zbdj.setDjlsh(zbkManagerService.output(outputDTOS));
    }

    /**
     * Turns a Zbdj's scales into filter and sort strings for ZBKOutputUtil. Every filter restricts
     * zblx and ZBXzqdm. The cultivated-area params sort by date, then gdmjsy, both ascending.
     */
    protected List<ZBKOutputUtil.ZBKOutputParam> getZBKOutputParams(Zbdj zbdj) {
        List<ZBKOutputUtil.ZBKOutputParam> results = new ArrayList<>();
        // If any per-class scale is positive, each positive class gets its own param, filtered by
        // its dlbm code and asking only for gdmj. Otherwise the else branch builds a single param
        // for the total zbgm and stgm with no dlbm filter.
        if (zbdj.getZbgm0101() > 0 || zbdj.getZbgm0102() > 0 || zbdj.getZbgm0103() > 0) {
            if (zbdj.getZbgm0101() > 0) {
                String filterParam = String.format("Q_zblx_S_IN=%s;Q_zbxzqdm_S_EQ=%s;Q_dlbm_S_EQ=%s", zbdj.getZblx(),
                        zbdj.getZBXzqdm(), "0101");
                String sortParam = "SORT_date_ASC;SORT_gdmjsy_ASC";
                ZBKOutputUtil.ZBKOutputParam outputParam = new ZBKOutputUtil.ZBKOutputParam();
                outputParam.setSortParam(sortParam);
                outputParam.setFilterParam(filterParam);
                outputParam.setStmj(0.0);
                outputParam.setGdmj(zbdj.getZbgm0101());
                results.add(outputParam);
            }
            if (zbdj.getZbgm0102() > 0) {
                String filterParam = String.format("Q_zblx_S_IN=%s;Q_zbxzqdm_S_EQ=%s;Q_dlbm_S_EQ=%s", zbdj.getZblx(),
                        zbdj.getZBXzqdm(), "0102");
                String sortParam = "SORT_date_ASC;SORT_gdmjsy_ASC";
                ZBKOutputUtil.ZBKOutputParam outputParam = new ZBKOutputUtil.ZBKOutputParam();
                outputParam.setSortParam(sortParam);
                outputParam.setFilterParam(filterParam);
                outputParam.setStmj(0.0);
                outputParam.setGdmj(zbdj.getZbgm0102());
                results.add(outputParam);
            }
            if (zbdj.getZbgm0103() > 0) {
                String filterParam = String.format("Q_zblx_S_IN=%s;Q_zbxzqdm_S_EQ=%s;Q_dlbm_S_EQ=%s", zbdj.getZblx(),
                        zbdj.getZBXzqdm(), "0103");
                String sortParam = "SORT_date_ASC;SORT_gdmjsy_ASC";
                ZBKOutputUtil.ZBKOutputParam outputParam = new ZBKOutputUtil.ZBKOutputParam();
                outputParam.setSortParam(sortParam);
                outputParam.setFilterParam(filterParam);
                outputParam.setGdmj(zbdj.getZbgm0103());
                outputParam.setStmj(0.0);
                results.add(outputParam);
            }
            // stgm gets a param of its own only in this branch. That param asks for stmj alone and
            // has no dlbm filter.
            if (zbdj.getStgm() > 0) {
                String filterParam = String.format("Q_zblx_S_IN=%s;Q_zbxzqdm_S_EQ=%s", zbdj.getZblx(), zbdj.getZBXzqdm());
                String sortParam = "SORT_date_ASC;SORT_gdmjsy_ASC";
                ZBKOutputUtil.ZBKOutputParam outputParam = new ZBKOutputUtil.ZBKOutputParam();
                outputParam.setSortParam(sortParam);
                outputParam.setFilterParam(filterParam);
                outputParam.setStmj(zbdj.getStgm());
                outputParam.setGdmj(0.0);
                results.add(outputParam);
            }
        } else {
            // No per-class scale is positive here, so one param carries both the total zbgm as
            // gdmj and stgm as stmj.
            String filterParam = String.format("Q_zblx_S_IN=%s;Q_zbxzqdm_S_EQ=%s", zbdj.getZblx(), zbdj.getZBXzqdm());
            String sortParam = "SORT_date_ASC;SORT_gdmjsy_ASC;";
            ZBKOutputUtil.ZBKOutputParam outputParam = new ZBKOutputUtil.ZBKOutputParam();
            outputParam.setSortParam(sortParam);
            outputParam.setFilterParam(filterParam);
            outputParam.setStmj(zbdj.getStgm());
            outputParam.setGdmj(zbdj.getZbgm());
            results.add(outputParam);
        }
        // Added after either branch when lscn is positive. It asks for zero gdmj and stmj and
        // sorts by cnzbsy instead of gdmjsy. Example: zbgm0101=2, zbgm0103=1.5, stgm=0.8, lscn=3
        // give four params in this order: 0101 (gdmj 2), 0103 (gdmj 1.5), stgm (stmj 0.8), then
        // lscn.
        if (zbdj.getLscn() > 0) {
            String filterParam = String.format("Q_zblx_S_IN=%s;Q_zbxzqdm_S_EQ=%s", zbdj.getZblx(), zbdj.getZBXzqdm());
            String sortParam = "SORT_date_ASC;SORT_cnzbsy_ASC";
            ZBKOutputUtil.ZBKOutputParam outputParam = new ZBKOutputUtil.ZBKOutputParam();
            outputParam.setSortParam(sortParam);
            outputParam.setFilterParam(filterParam);
            outputParam.setStmj(0.0);
            outputParam.setGdmj(0.0);
            results.add(outputParam);
        }
        return results;
    }

    /**
     * Leaves the Zbdj's scales and details untouched and only records the String from revertOutput
     * in jdlsh.
     */
    @Override
    public void revert(Zbdj zbdj,SysUser sysUser) {
        String djlsh = zbdj.getDjlsh();
        String jdlsh = zbkManagerService.revertOutput(djlsh,sysUser);
        zbdj.setJdlsh(jdlsh);
    }
}
