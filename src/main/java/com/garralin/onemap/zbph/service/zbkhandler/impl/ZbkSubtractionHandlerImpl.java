/*
 * Subtracts zbk amounts directly by zbid. Each ZbhjMx becomes one output DTO that carries its
 * hjzbgm, hjstgm and hjlscn plus the zbk detail it names, and amounts are not spread over other
 * details. The single output call's String goes into hjlsh. The Zbhj is saved, then every ZbhjMx
 * gets that String as sid and is batch-saved under the Zbhj's xmid, and the same String is
 * returned.
 */
package com.garralin.onemap.zbph.service.zbkhandler.impl;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.domain.zbtj.Zbhj;
import com.garralin.onemap.zbph.domain.zbtj.ZbhjMx;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKOutputDTO;
import com.garralin.onemap.zbph.service.zbkhandler.ZbkSubtractionHandler;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.service.zbtj.hj.impl.ZbhjMxServiceImpl;
import com.garralin.onemap.zbph.service.zbtj.hj.impl.ZbhjServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ZbkSubtractionHandlerImpl implements ZbkSubtractionHandler {
    private static final Logger log = LoggerFactory.getLogger(ZbkSubtractionHandlerImpl.class);
    @Autowired
    private ZBKManagerService zbkManagerService;

    @Autowired
    private ZBKDKDetailService zbkdkDetailService;

    @Autowired
    private ZbhjServiceImpl zbhjService;

    @Autowired
    private ZbhjMxServiceImpl zbhjMxService;

    @Override
    public String subtraction(List<ZbhjMx> zbhjmxs,Zbhj zbhj,SysUser sysUser) {
        log.info("指标核减逻辑");
        List<ZBKOutputDTO> outputDTOS = new ArrayList<>();
        // A null list throws here. An empty list sends an empty output and saves no details.
        for (ZbhjMx zbhjMx : zbhjmxs) {
            ZBKOutputDTO zbkOutputDTO = new ZBKOutputDTO();
            // The detail fetched here supplies xmbh and xmmc and is attached to the DTO, so each
            // zbid must resolve.
            ZBKDKDetail zbkdkDetail = zbkdkDetailService.findById(zbhjMx.getZbid(),false);
            zbkOutputDTO.setCzlx(EnumZBKOutputType.BCGDHJCK.toValue());
            zbkOutputDTO.setCzxzqdm(sysUser.getXzqdm());
            zbkOutputDTO.setCzxzqmc(sysUser.getFullXzqmc());
            zbkOutputDTO.setUserid(sysUser.getId());
            zbkOutputDTO.setUsername(sysUser.getAlisname());
            zbkOutputDTO.setXmbh(zbkdkDetail.getXmbh());
            zbkOutputDTO.setXmmc(zbkdkDetail.getXmmc());
            // Amounts are copied as given, one DTO per row, so two rows with the same zbid produce
            // two outputs.
            zbkOutputDTO.setGdmj(zbhjMx.getHjzbgm());
            zbkOutputDTO.setStmj(zbhjMx.getHjstgm());
            zbkOutputDTO.setCnzb(zbhjMx.getHjlscn());
            zbkOutputDTO.setZbid(zbhjMx.getZbid());
            zbkOutputDTO.setZbkdkDetail(zbkdkDetail);
            outputDTOS.add(zbkOutputDTO);
        }
        // Output runs before any save, so if it throws, neither the Zbhj nor its rows are written.
        String lsh = zbkManagerService.output(outputDTOS);
        zbhj.setHjlsh(lsh);
        // 转出后的指标库流水号保存到核减主表
        this.zbhjService.saveOrUpdate(zbhj,sysUser);

        // 将转出的流水号更新到指标明细
        for (ZbhjMx zbhjMx : zbhjmxs) {
            // Each row gets the serial before the batch save, which stores the link between detail
            // and output.
            zbhjMx.setSid(lsh);
        }
        // The rows are saved after the main record, grouped by the Zbhj's xmid.
        this.zbhjMxService.batchInsertOrUpdate(zbhj.getXmid(),zbhjmxs);
        return lsh;

    }

    @Override
    public String revert(Zbhj zbhj,SysUser sysUser) {
        return "";
    }
}
