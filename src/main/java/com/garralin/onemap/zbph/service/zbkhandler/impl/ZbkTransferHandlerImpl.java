/*
 * Moves quota from one region to another as a paired outbound and inbound ledger operation, and
 * can undo it. transfer turns the Zbhz amounts into draw requests and lets ZBKOutputUtil build
 * outbound DTOs. It stamps each DTO with the operator and the getHrXzqdm region and posts them
 * through zbkManagerService.output. It then reads back what that serial actually drew and posts
 * matching inbound records through zbkManagerService.input. Both serials are written onto the
 * Zbhz, and revert needs them; the Zbhz is only changed in memory and nothing in this class saves
 * it.
 */
package com.garralin.onemap.zbph.service.zbkhandler.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkOutputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetail;
import com.garralin.onemap.zbph.domain.zbtj.Zbhz;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKInputDTO;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKOutputDTO;
import com.garralin.onemap.zbph.service.zbkhandler.ZbkTransferHandler;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDkOutputDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKInputDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOutputDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.impl.ZBKOutputUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ZbkTransferHandlerImpl implements ZbkTransferHandler {


    /**
     * Comes from configuration and is false when the property is absent; when true, transfer
     * copies the shapes of each drawn plot onto the new inbound record.
     */
    @Value("${project.inputZbkSpatial.enable:false}")
    private Boolean inputZbkSpatialEnable;
    @Autowired
    private ZBKInputDetailService zbkInputDetailService;
    @Autowired
    private ZBKOutputDetailService zbkOutputDetailService;
    @Autowired
    private ZBKManagerService zbkManagerService;
    @Autowired
    private ZBKDkOutputDetailService zbkdkOutputDetailService;

    @Override
    public void transfer(Zbhz zbhz, SysUser sysUser) {
        String xzqin = zbhz.getHrXzqdm();
        String xzqinName = zbhz.getHrXzqmc();

        // One request per amount to draw, built by getZBKOutputParams; lscn is also passed to the
        // util as a separate argument.
        List<ZBKOutputUtil.ZBKOutputParam> outputParams = getZBKOutputParams(zbhz);
        List<ZBKOutputDTO> zbkOutputDTOS = ZBKOutputUtil.getZBKOutputDTOs(outputParams, zbhz.getLscn());
        List<ZBKInputDTO> zbkInputDTOS = new ArrayList<>();
        //出库
        for (ZBKOutputDTO zbkOutputDTO : zbkOutputDTOS) {
            // Always the non-revert type, so it depends only on whether the two region codes share
            // their first four characters.
            zbkOutputDTO.setCzlx(this.getOutputType(zbhz, false).toValue());
            zbkOutputDTO.setCzxzqdm(sysUser.getXzqdm());
            zbkOutputDTO.setCzxzqmc(sysUser.getFullXzqmc());
            // The destination is the transfer-in region from the Zbhz, while the operator region
            // comes from the user.
            zbkOutputDTO.setCkxzqdm(xzqin);
            zbkOutputDTO.setCkxzqmc(xzqinName);
            zbkOutputDTO.setUserid(sysUser.getId());
            zbkOutputDTO.setUsername(sysUser.getAlisname());
            // Project name and number come from the plot detail attached by the util, so every DTO
            // it returns must carry one.
            zbkOutputDTO.setXmmc(zbkOutputDTO.getZbkdkDetail().getXmmc());
            zbkOutputDTO.setXmbh(zbkOutputDTO.getZbkdkDetail().getXmbh());

        }
        // Returns the outbound serial; the inbound side is built from what this call recorded, not
        // from the requested amounts.
        String cklsh = zbkManagerService.output(zbkOutputDTOS);
        //入库需要，通过出库流水需要通过出库流水号，读取出库成功的指标明细
        List<ZBKOutputDetail> outputDetails = zbkOutputDetailService.findListBySid(cklsh);
        // Loads, in one query by quota id, the original inbound record of each quota that was
        // drawn.
        List<ZBKInputDetail> inputDetails = zbkInputDetailService.findByZbids(outputDetails.stream().map(f -> f.getZbid()).collect(Collectors.toList()));


        for (ZBKOutputDetail outputDetail : outputDetails) {


            // Matches the output detail's zbid against inbound record ids; if several match, the
            // first one wins.
            ZBKInputDetail finalTempInputDetail = inputDetails.stream()
                    .filter(f -> f.getId().equals(outputDetail.getZbid())).findFirst().orElse(null);
            // A fresh object is filled so the loaded record keeps its values; every setter below
            // overrides what was copied.
            ZBKInputDetail zbkInputDetail = new ZBKInputDetail();
            BeanUtil.copyProperties(finalTempInputDetail, zbkInputDetail);
            zbkInputDetail.setCzlx(this.getInputType(zbhz, false).toValue());
            zbkInputDetail.setUserid(sysUser.getId());
            zbkInputDetail.setUsername(sysUser.getAlisname());
            zbkInputDetail.setCzxzqdm(sysUser.getXzqdm());
            zbkInputDetail.setCzxzqmc(sysUser.getFullXzqmc());
            zbkInputDetail.setZbxzqdm(xzqin);
            zbkInputDetail.setZbxzqmc(xzqinName);
            // Areas come from the output detail, so the new record holds exactly the part drawn,
            // e.g. 1.2 drawn from a 3.0 record gives 1.2 here.
            zbkInputDetail.setCnzb(outputDetail.getCnzb());
            zbkInputDetail.setGdmj(outputDetail.getGdmj());
            zbkInputDetail.setStmj(outputDetail.getStmj());
            // Links the new inbound record back to the output detail it was created from.
            zbkInputDetail.setSrcid(outputDetail.getId());

            if (inputZbkSpatialEnable) {

                // Each shape is copied only when present, so a missing one leaves whatever was
                // copied from the original inbound record.
                ZBKDkOutputDetail zbkDkOutputDetail = zbkdkOutputDetailService.findByCkmxid(outputDetail.getId());
                if(zbkDkOutputDetail.getGdShape()!=null) {
                   zbkInputDetail.setGdShape(zbkDkOutputDetail.getGdShape());
                }
                if(zbkDkOutputDetail.getStShape()!=null){
                    zbkInputDetail.setStShape(zbkDkOutputDetail.getStShape());
                }
                if(zbkDkOutputDetail.getCnzbShape()!=null){
                    zbkInputDetail.setCnzbShape(zbkDkOutputDetail.getCnzbShape());
                }
            }
            ZBKInputDTO zbkInputDTO = new ZBKInputDTO();
            zbkInputDTO.setZbkInputDetail(zbkInputDetail);

            zbkInputDTOS.add(zbkInputDTO);

        }

        // Posts all inbound records in one call, which returns the inbound serial.
        String rklsh = zbkManagerService.input(zbkInputDTOS);

       //回写流水号
        zbhz.setHzcklsh(cklsh);
        // Both serials are required later by revert.
        zbhz.setHzrklsh(rklsh);
    }

    /**
     * Builds the draw requests. If any of the three zbgm01xx amounts is positive, each positive
     * one becomes its own request, additionally filtered by dlbm and setting only gdmj, plus a
     * stgm request if stgm is positive; otherwise a single request carries both stgm and zbgm. A
     * zero-area request is appended when lscn is positive. Example: zbgm0101 = 2.0, zbgm0103 =
     * 1.5, stgm = 0 and lscn = 0.5 give three requests: 0101 with gdmj 2.0, 0103 with gdmj 1.5,
     * and a zero-area one sorted by cnzbsy.
     */
    protected List<ZBKOutputUtil.ZBKOutputParam> getZBKOutputParams(Zbhz zbdj) {
        List<ZBKOutputUtil.ZBKOutputParam> results = new ArrayList<>();

        if (zbdj.getZbgm0101() > 0 || zbdj.getZbgm0102() > 0 || zbdj.getZbgm0103() > 0) {
            if (zbdj.getZbgm0101() > 0) {
                String filterParam = String.format("Q_zblx_S_IN=%s;Q_zbxzqdm_S_EQ=%s;Q_dlbm_S_EQ=%s", zbdj.getZblx(),
                        zbdj.getHcXzqdm(), "0101");
                // Records are drawn in ascending date order, then by ascending gdmjsy.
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
                        zbdj.getHcXzqdm(), "0102");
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
                        zbdj.getHcXzqdm(), "0103");
                String sortParam = "SORT_date_ASC;SORT_gdmjsy_ASC";
                ZBKOutputUtil.ZBKOutputParam outputParam = new ZBKOutputUtil.ZBKOutputParam();
                outputParam.setSortParam(sortParam);
                outputParam.setFilterParam(filterParam);
                outputParam.setGdmj(zbdj.getZbgm0103());
                outputParam.setStmj(0.0);
                results.add(outputParam);
            }
            // stgm needs its own request in this branch because the category requests set stmj to
            // zero; it has no dlbm filter.
            if (zbdj.getStgm() > 0) {
                String filterParam = String.format("Q_zblx_S_IN=%s;Q_zbxzqdm_S_EQ=%s", zbdj.getZblx(),
                        zbdj.getHcXzqdm());
                String sortParam = "SORT_date_ASC;SORT_gdmjsy_ASC";
                ZBKOutputUtil.ZBKOutputParam outputParam = new ZBKOutputUtil.ZBKOutputParam();
                outputParam.setSortParam(sortParam);
                outputParam.setFilterParam(filterParam);
                outputParam.setStmj(zbdj.getStgm());
                outputParam.setGdmj(0.0);
                results.add(outputParam);
            }

        } else {
            // Reached only when none of the three category amounts is positive.
            String filterParam = String.format("Q_zblx_S_IN=%s;Q_zbxzqdm_S_EQ=%s", zbdj.getZblx(),
                    zbdj.getHcXzqdm());
            String sortParam = "SORT_date_ASC;SORT_gdmjsy_ASC;";
            ZBKOutputUtil.ZBKOutputParam outputParam = new ZBKOutputUtil.ZBKOutputParam();
            outputParam.setSortParam(sortParam);
            outputParam.setFilterParam(filterParam);
            outputParam.setStmj(zbdj.getStgm());
            outputParam.setGdmj(zbdj.getZbgm());
            results.add(outputParam);

        }
        // Both areas are zero and the sort is by cnzbsy; the lscn amount itself reaches
        // ZBKOutputUtil through its second argument in transfer.
        if (zbdj.getLscn() > 0) {
            String filterParam = String.format("Q_zblx_S_IN=%s;Q_zbxzqdm_S_EQ=%s", zbdj.getZblx(),
                    zbdj.getHcXzqdm());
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
     * Compares the first four characters of the getHcXzqdm and getHrXzqdm codes: equal gives
     * SNKXTJCK, different gives SNKSTJCK, and revert true gives CXTJCK regardless. Both codes need
     * at least four characters, or substring throws StringIndexOutOfBoundsException.
     */
    private EnumZBKOutputType getOutputType(Zbhz zbhz, boolean revert) {
        if (!revert) {
            if (zbhz.getHcXzqdm().substring(0, 4).equals(zbhz.getHrXzqdm().substring(0, 4))) {
                return EnumZBKOutputType.SNKXTJCK;
            } else {
                return EnumZBKOutputType.SNKSTJCK;
            }
        } else {
            return EnumZBKOutputType.CXTJCK;
        }

    }

    /**
     * Mirrors getOutputType with the same four-character comparison, so a transfer's outbound and
     * inbound types always fall in the same case.
     */
    private EnumZBKInputType getInputType(Zbhz zbhz, boolean revert) {
        if (!revert) {
            if (zbhz.getHcXzqdm().substring(0, 4).equals(zbhz.getHrXzqdm().substring(0, 4))) {
                return EnumZBKInputType.SNKXTJRK;
            } else {
                return EnumZBKInputType.SNKSTJRK;
            }
        } else {
            return EnumZBKInputType.CXTJRK;
        }

    }

    @Override
    public void revert(Zbhz zbhz, SysUser sysUser) {
        String xzqin = zbhz.getHcXzqdm();
        String xzqinName = zbhz.getHcXzqmc();

        // Both serials must have been set by an earlier transfer; if either is blank, the
        // exception is thrown before any ledger change.
        if (StrUtil.isBlank(zbhz.getHzcklsh()) || StrUtil.isBlank(zbhz.getHzrklsh())) {
            throw new RuntimeException("尚未进行划转操作，无需撤销！");
        }
        String hzrklsh = zbhz.getHzrklsh();
        String hzcklsh = zbhz.getHzcklsh();

        // Undoes in reverse order of transfer, inbound first and then outbound, and each call
        // returns its own undo serial.
        String cxrklsh = zbkManagerService.revertInput(hzrklsh, sysUser);
        String cxcklsh = zbkManagerService.revertOutput(hzcklsh, sysUser);

        //回写流水号
        zbhz.setCxrklsh(cxrklsh);
        // The undo serials are stored beside the original transfer serials, which stay set on the
        // Zbhz.
        zbhz.setCxcklsh(cxcklsh);
    }
}
