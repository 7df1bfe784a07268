/*
 * Moves zbk details out for a ZbkkjXmxx project, and reverts that move. reduce reads the project's
 * bcgd details by xmbh. For each one, it loads the zbk details with the same dkbh, sorts them, and
 * lets ZBKOutputUtil draw that detail's bcmj from them as gdmj with zero stmj. All DTOs go out in
 * one output call, whose String becomes kjsid. revert reloads the project by xmid and reverts that
 * stored kjsid, saving the result in cxsid.
 */
package com.garralin.onemap.zbph.service.zbkhandler.impl;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.domain.zbkkj.ZbkkjXmxx;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.domain.zxxdflzygd.ZxxdFLZygdBcgdDetail;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKOutputDTO;
import com.garralin.onemap.zbph.service.zbkhandler.ZbkReduceHandler;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.service.zbkmanager.impl.ZBKOutputUtil;
import com.garralin.onemap.zbph.service.zbtj.kj.ZbkkjXmxxService;
import com.garralin.onemap.zbph.service.zxxdflzygd.ZxxdFLZygdBcgdDetailService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ZbkReduceHandlerImpl implements ZbkReduceHandler {
    @Autowired
    private ZxxdFLZygdBcgdDetailService zxxdFlZygdBcgdDetailService;
    @Autowired
    private ZBKDKDetailService zbkdkDetailService;
    @Autowired
    private ZBKManagerService zbkManagerService;
    @Autowired
    private ZbkkjXmxxService xmxxService;

    @Override
    public void reduce(ZbkkjXmxx zbkkjXmxx,SysUser sysUser) {
        List<ZxxdFLZygdBcgdDetail> bcgdList = zxxdFlZygdBcgdDetailService.findByXmbh(zbkkjXmxx.getXmbh());
        List<ZBKOutputDTO> outputDTOS = new ArrayList<>();
        for (ZxxdFLZygdBcgdDetail bcgdDetail : bcgdList) {
            List<ZBKDKDetail> zbkdkDetails = zbkdkDetailService.findListByDkbh(bcgdDetail.getDkbh());
          // 按时间和耕地面积剩余升序排序，依次扣减相应指标
            zbkdkDetails = zbkdkDetails.stream().sorted(Comparator.comparing(ZBKDKDetail::getDate)
                    .thenComparing(ZBKDKDetail::getGdmjsy)).collect(Collectors.toList());
            // The sorted list is handed over whole. bcmj is the gdmj to take, and 0.0 means no
            // stmj is taken for this detail. A null date or gdmjsy on any zbk detail makes the
            // comparator throw before this point.
            List<ZBKOutputDTO> tempOutput = ZBKOutputUtil.getZBKOutputDTOs(zbkdkDetails, bcgdDetail.getBcmj(),
                    0.0);
            tempOutput.forEach(zbkOutputDTO -> {
                zbkOutputDTO.setCzxzqdm(sysUser.getXzqdm());
                zbkOutputDTO.setCzxzqmc(sysUser.getFullXzqmc());
                zbkOutputDTO.setCzlx(EnumZBKOutputType.BCGDHJCK.toValue());
                zbkOutputDTO.setXmbh(zbkkjXmxx.getXmbh());
                zbkOutputDTO.setXmmc(zbkkjXmxx.getXmmc());
                // User id and name come from the project record, while sysUser supplies only the
                // region code and name.
                zbkOutputDTO.setUserid(zbkkjXmxx.getUserId());
                zbkOutputDTO.setUsername(zbkkjXmxx.getUserName());
            });
            outputDTOS.addAll(tempOutput);
        }
        // With no bcgd details, output is still called, with an empty list.
        String lsh = zbkManagerService.output(outputDTOS);
        zbkkjXmxx.setKjsid(lsh);
    }

    @Override
    public void revert(ZbkkjXmxx zbkkjXmxx,SysUser sysUser) {
        // kjsid is read from the stored project fetched by xmid, not from the passed object, so it
        // reverts the String saved by an earlier reduce.
        ZbkkjXmxx temp = xmxxService.findById(zbkkjXmxx.getXmid());
        String lsh = zbkManagerService.revertOutput(temp.getKjsid(),sysUser);
        zbkkjXmxx.setCxsid(lsh);
    }
}
