/*
 * Keeps a stock ledger of amounts per ledger row, keyed by zbid, in three forms: input rows, lock
 * (GC) rows and output rows, each batch grouped under one lsh. input writes input, use and
 * optional spatial rows in bulk. output and lock check the remaining amounts for each row and then
 * for each repeated zbid before they write anything, and then let the use-detail service apply the
 * change for the whole lsh. unLock2Output releases a lock batch or turns it into output rows, and
 * unOutput2Lock turns output rows back into a lock batch. revertOutput and revertInput build
 * opposite-direction DTOs and send them back through input and output, so every new batch gets a
 * new lsh.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.base.EnumLockType;
import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.domain.base.RefObject;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetailGC;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKUseDetail;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKInputDTO;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKOutputDTO;
import com.garralin.onemap.zbph.service.base.BaseLshService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKSpatialDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKInputDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOperateDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOutputDetailGCService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOutputDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKUseDetailService;
import com.garralin.onemap.zbph.supoort.BatchRepository;
import com.garralin.onemap.zbph.supoort.LockUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The bean is registered only when project.inputZbkSpatial.enable is false; a missing property
 * defaults to false, so it is registered then too.
 */
@Service
@ConditionalOnExpression("${project.inputZbkSpatial.enable:false}==false")
public class ZBKManagerServiceImpl implements ZBKManagerService {
    private static final Logger log = LoggerFactory.getLogger(ZBKManagerServiceImpl.class);

    /**
     * Holds the use and remaining amounts that the output, lock, unlock and un-output calls below
     * adjust, either per zbid or for a whole lsh.
     */
    @Autowired
    protected ZBKUseDetailService zbkUseDetailService;

    @Autowired
    protected ZBKOutputDetailGCService zbkOutputDetailGCService;

    @Autowired
    protected ZBKDKSpatialDetailService zbkdkSpatialDetailService;

    /**
     * Produces batch keys (lsh) from a region code with EnumLshType.LSH; input, output and lock
     * each call it once per batch.
     */
    @Autowired
    protected BaseLshService baseSidService;

    @Autowired
    protected ZBKOutputDetailService zbkOutputDetailService;

    @Autowired
    protected ZBKInputDetailService zbkInputDetailService;

    @Autowired
    protected ZBKOperateDetailService zbkOperateDetailService;

    @Autowired
    protected ZBKDKDetailService zbkdkDetailService;

    /**
     * getLock is called with the zbid and EnumLockType.ZB before any remaining amount of that
     * ledger row is read or changed here.
     */
    @Autowired
    protected LockUtil lockUtil;

    /**
     * Bulk insert used for input, use, spatial, output and GC rows; each method calls it only
     * after its checks have passed.
     */
    @Autowired
    private BatchRepository batchRepository;

    /**
     * Returns false and leaves msg unset; beforeOutput and beforeLock below do the same.
     */
    @Override
    public boolean beforeInput(List<ZBKInputDTO> zbkInputDTOS, RefObject<String> msg) {
        return false;
    }

    @Override
    @Transactional(rollbackFor = {Exception.class})
    public String input(List<ZBKInputDTO> zbkInputDTOS) {
        if (zbkInputDTOS == null || zbkInputDTOS.size() == 0) {
            throw new RuntimeException("没有数据需要入到指标库!");
        }
        // One timestamp for the whole batch. A date the caller set is kept; it is only filled when
        // null, and this must run first because batchInput throws on a null date.
        Date now = new Date();
        zbkInputDTOS.forEach(f -> {
            if (f.getZbkInputDetail().getDate() == null) {
                f.getZbkInputDetail().setDate(now);
            }

            f.getZbkInputDetail().setOperDate(now);
        });

        //记录入库流水号
        String inputLsh = this.baseSidService.generateLsh(zbkInputDTOS.get(0).getZbkInputDetail().getCzxzqdm(), EnumLshType.LSH);
        zbkInputDTOS.forEach(f -> {
            f.getZbkInputDetail().setLsh(inputLsh);
        });
        // batchInput sets operDate again with its own now and gives each row a new UUID id.
        this.batchInput(zbkInputDTOS);
        // Built from the input details after the lsh was set on them, so the operate records carry
        // the batch key.
        this.zbkOperateDetailService.saveOrUpdate(this.zbkOperateDetailService.getInputOperateDetail(zbkInputDTOS.stream().map(f -> f.getZbkInputDetail()).collect(Collectors.toList())));
        return inputLsh;
    }

    @Override
    public boolean beforeOutput(List<ZBKOutputDTO> outputDetails, RefObject<String> msg) {
        return false;
    }

    /**
     * 出库指标
     *
     * @param outputDTOS
     * @return
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public String output(List<ZBKOutputDTO> outputDTOS) {
        if (outputDTOS == null || outputDTOS.size() == 0) {
            throw new RuntimeException("没有数据需要入到指标库!");
        }
        // Made before the turn into output rows because convert2OutputDetail stamps it as sid on
        // every row.
        String lsh = this.baseSidService.generateLsh(outputDTOS.get(0).getCzxzqdm(), EnumLshType.LSH);
        List<ZBKOutputDetail> zbkOutputDetails = outputDTOS.stream().map(f -> {
            return this.convert2OutputDetail(f, lsh);
        }).collect(Collectors.toList());
        // The checks for each row can all pass while the total is too high: with gdmjsy 10 and two
        // rows asking 6 each, each row passes, but the sum 12 fails here.
        this.checkBatchStock(outputDTOS);
        Date now = new Date();
        zbkOutputDetails.forEach(f -> {
            if (f.getDate() == null) {
                f.setDate(now);
            }
            f.setOperDate(now);
        });
        this.zbkOperateDetailService.saveOrUpdate(this.zbkOperateDetailService.getOutputOperateDetail(zbkOutputDetails));
        this.batchRepository.batchInsert(zbkOutputDetails);
        // Every row's sid is the batch lsh, so the first row's sid names the whole batch; the call
        // runs after the insert, keyed by that lsh.
        this.zbkUseDetailService.outputByLsh(zbkOutputDetails.get(0).getSid());
        return lsh;
    }

    /**
     * 撤销出库
     *
     * @param sid
     * @return
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public String revertOutput(String sid, SysUser sysUser) {
        Date now = new Date();
        //根据lsh查询该条出库记录下的出库流水
        List<ZBKOutputDetail> zbkOutputs = zbkOutputDetailService.findListBySid(sid);
        //根据出库的zbids，调用findByZbids查询指标入库记录
        List<ZBKInputDetail> zbkInputDetails = zbkInputDetailService.findByZbids(zbkOutputs.stream().map(f -> f.getZbid()).collect(Collectors.toList()));
        List<ZBKInputDTO> inputDTOS = new ArrayList<>();
        for (ZBKOutputDetail output : zbkOutputs) {
            ZBKInputDTO inputDTO = new ZBKInputDTO();
            // Matches the source input row by id equal to the output's zbid; the first match is
            // used.
            ZBKInputDetail tempZbkInputDetail = zbkInputDetails.stream().filter(f -> f.getId().equals(output.getZbid())).findFirst().orElse(null);
            // Copies into a new object, so the loaded source row is not changed; batchInput later
            // gives the copy its own id.
            ZBKInputDetail zbkInputDetail = new ZBKInputDetail();
            BeanUtil.copyProperties(tempZbkInputDetail, zbkInputDetail);
            // BCGDHJCK maps to QXZBHJRK; KSTJCK, SNKXTJCK and SNKSTJCK map to CXTJRK; WFYDDJCK
            // maps to WFYDJDRK; QTDJCK maps to QTDJJDRK; JSXMGGCK maps to FNJSZYGDJGRK. Any other
            // type throws, and the whole revert rolls back.
            switch (EnumZBKOutputType.fromValue(output.getCzlx())) {
                case BCGDHJCK:
                    zbkInputDetail.setCzlx(EnumZBKInputType.QXZBHJRK.toValue());
                    break;
                case KSTJCK:
                    zbkInputDetail.setCzlx(EnumZBKInputType.CXTJRK.toValue());
                    break;
                case SNKXTJCK:
                    zbkInputDetail.setCzlx(EnumZBKInputType.CXTJRK.toValue());
                    break;
                case SNKSTJCK:
                    zbkInputDetail.setCzlx(EnumZBKInputType.CXTJRK.toValue());
                    break;
                case WFYDDJCK:
                    zbkInputDetail.setCzlx(EnumZBKInputType.WFYDJDRK.toValue());
                    break;
                case QTDJCK:
                    zbkInputDetail.setCzlx(EnumZBKInputType.QTDJJDRK.toValue());
                    break;
                case JSXMGGCK:
                    zbkInputDetail.setCzlx(EnumZBKInputType.FNJSZYGDJGRK.toValue());
                    break;
                default:
                    throw new RuntimeException("目前仅支持补充核减撤销");
            }

            // The restored amounts are exactly what was output, not the source row's original
            // amounts.
            zbkInputDetail.setCnzb(output.getCnzb());
            zbkInputDetail.setGdmj(output.getGdmj());
            zbkInputDetail.setStmj(output.getStmj());

            // A date copied from the source row is kept; only a missing one becomes now.
            if (zbkInputDetail.getDate() == null) {
                zbkInputDetail.setDate(now);
            }
            zbkInputDetail.setOperDate(now);

            // The operator fields are overwritten with the reverting user, replacing those copied
            // from the source row.
            zbkInputDetail.setUserid(sysUser.getId());
            zbkInputDetail.setUsername(sysUser.getAlisname());
            zbkInputDetail.setCzxzqdm(sysUser.getXzqdm());
            zbkInputDetail.setCzxzqmc(sysUser.getFullXzqmc());

            //指标所属的行政区划即为出库的指标行政区划
            zbkInputDetail.setZbxzqdm(output.getZbxzqdm());
            zbkInputDetail.setZbxzqmc(output.getZbxzqmc());
            // srcid points the new input row at the output row it reverses; revertInput reads
            // srcid to find that output row again.
            zbkInputDetail.setSrcid(output.getId());

            inputDTO.setZbkInputDetail(zbkInputDetail);
            inputDTOS.add(inputDTO);
        }
        // A direct call on this object, so it runs inside this method's transaction.
        return input(inputDTOS);
    }

    @Override
    @Transactional(rollbackFor = {Exception.class})
    public String revertInput(String inputSid, SysUser sysUser) {
        List<ZBKDKDetail> zbkInputs = zbkdkDetailService.findListByLsh(inputSid);
        // Only rows with a non-blank srcid, meaning those made by revertOutput, have a source
        // output row to look up.
        List<ZBKOutputDetail> zbkOutputDetails = zbkOutputDetailService.findByIds(zbkInputs.stream().filter(f -> StrUtil.isNotBlank(f.getSrcid())).map(f -> f.getSrcid()).collect(Collectors.toList()));
        // The whole batch is refused if any row has cnzbsd, cnzbyy, gdmjsd, gdmjyy, stmjsd or
        // stmjyy above zero; it is all or nothing.
        if (zbkInputs.stream().filter(f -> f.getCnzbsd() > 0 || f.getCnzbyy() > 0 || f.getGdmjsd() > 0 || f.getGdmjyy() > 0 || f.getStmjsd() > 0 || f.getStmjyy() > 0).count() > 0) {
            throw new RuntimeException("指标已被使用，无法撤销！");
        }

        List<ZBKOutputDTO> outputDTOS = new ArrayList<>();
        for (ZBKDKDetail input : zbkInputs) {
            ZBKOutputDTO outputDTO = new ZBKOutputDTO();
            // Copies the same-named properties from the ledger row, such as amounts and region
            // fields, into the DTO before the type and the ids are set.
            BeanUtil.copyProperties(input, outputDTO);

            // Only SNKXTJRK, SNKSTJRK and KSTJRK can be reverted, and all three become CXTJCK; any
            // other type throws and rolls back.
            switch (EnumZBKInputType.fromValue(input.getCzlx())) {
                case SNKXTJRK:
                    outputDTO.setCzlx(EnumZBKOutputType.CXTJCK.toValue());
                    break;
                case SNKSTJRK:
                    outputDTO.setCzlx(EnumZBKOutputType.CXTJCK.toValue());
                    break;
                case KSTJRK:
                    outputDTO.setCzlx(EnumZBKOutputType.CXTJCK.toValue());
                    break;
                default:
                    throw new RuntimeException("目前仅支持划转撤销");
            }
            if (StrUtil.isNotBlank(input.getSrcid())) {
                // Looks up the source output row by id equal to srcid; its zbxzq fields become
                // this DTO's ckxzq fields.
                ZBKOutputDetail outputDetail = zbkOutputDetails.stream().filter(f -> f.getId().equals(input.getSrcid())).findFirst().orElse(null);
                //出库行政区划为来源出库记录的指标行政区划
                outputDTO.setCkxzqmc(outputDetail.getZbxzqmc());
                outputDTO.setCkxzqdm(outputDetail.getZbxzqdm());
            }
            // zbid is set to the ledger row's own id, so output locks that row and checks stock
            // against it.
            outputDTO.setZbid(input.getId());
            outputDTO.setUserid(sysUser.getId());
            outputDTO.setUsername(sysUser.getAlisname());
            outputDTO.setCzxzqdm(sysUser.getXzqdm());
            outputDTO.setCzxzqmc(sysUser.getFullXzqmc());
            outputDTOS.add(outputDTO);
        }
        return this.output(outputDTOS);
    }

    @Override
    public boolean beforeLock(List<ZBKOutputDTO> outputDetails, RefObject<String> msg) {
        return false;
    }


    /**
     * 锁定单条指标
     *
     * @param outputDTO
     */
    @Transactional(rollbackFor = {Exception.class})
    protected void lock(ZBKOutputDTO outputDTO, String lsh) {
        ZBKOutputDetailGC zbkOutputDetailGC = new ZBKOutputDetailGC();
        BeanUtil.copyProperties(outputDTO, zbkOutputDetailGC);
        this.lockUtil.getLock(outputDTO.getZbid(), EnumLockType.ZB);
        ZBKDKDetail zbkInputDetail = outputDTO.getZbkdkDetail();
        if (zbkInputDetail == null) {
            zbkInputDetail = zbkdkDetailService.findById(zbkOutputDetailGC.getZbid(), false);
        }
        if (zbkInputDetail == null) {
            throw new RuntimeException(String.format("id为【%s】在指标库中不存在，请核查！", outputDTO.getZbid()));
        }
        if (zbkInputDetail == null) {
            throw new RuntimeException(String.format("id为【%s】在指标库中不存在，请核查！", outputDTO.getZbid()));
        }
        // The request must not exceed what remains: stmjsy 5 with stmj 5 passes, but stmj 6 throws
        // before anything is saved.
        if (zbkInputDetail.getStmjsy() < outputDTO.getStmj()) {
            throw new RuntimeException(String.format("id为【%s】水田库存不足,无法出库,请核查！", outputDTO.getZbid()));
        }
        if (zbkInputDetail.getGdmjsy() < outputDTO.getGdmj()) {
            throw new RuntimeException(String.format("id为【%s】耕地库存不足,无法出库,请核查！", outputDTO.getZbid()));
        }
        if (zbkInputDetail.getCnzbsy() < outputDTO.getCnzb()) {
            throw new RuntimeException(String.format("id为【%s】产能库存不足,无法出库,请核查！", outputDTO.getZbid()));
        }

        // A new UUID replaces any id copied from the DTO.
        zbkOutputDetailGC.setId(UUID.randomUUID().toString());
        zbkOutputDetailGC.setDate(new Date());
        zbkOutputDetailGC.setZblx(zbkInputDetail.getZblx());
        zbkOutputDetailGC.setZbxmbh(zbkInputDetail.getXmbh());
        zbkOutputDetailGC.setZbxmmc(zbkInputDetail.getXmmc());
        zbkOutputDetailGC.setZbxmmc(zbkInputDetail.getXmmc());
        zbkOutputDetailGC.setZbdkbh(zbkInputDetail.getDkbh());
        zbkOutputDetailGC.setZbdkmc(zbkInputDetail.getDkmc());

        zbkOutputDetailGC.setZbgddb(zbkInputDetail.getGddb());
        zbkOutputDetailGC.setDkxzqdm(zbkInputDetail.getDkxzqdm());
        zbkOutputDetailGC.setDkxzqmc(zbkInputDetail.getDkxzqmc());
        zbkOutputDetailGC.setZbxzqdm(zbkInputDetail.getZbxzqdm());
        zbkOutputDetailGC.setZbxzqmc(zbkInputDetail.getZbxzqmc());
        //批次号绑定
        zbkOutputDetailGC.setSid(lsh);
        this.zbkOutputDetailGCService.saveOrUpdate(zbkOutputDetailGC);

        this.zbkUseDetailService.lock(zbkInputDetail.getId(), outputDTO.getCnzb(), outputDTO.getGdmj(), outputDTO.getStmj());
    }


    /**
     * 以新生成的流水号锁定指标
     *
     * @param outputDetails
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public String lock(List<ZBKOutputDTO> outputDetails) {
        return lock("", outputDetails);
    }

    @Override
    public String lock(String lockLsh, List<ZBKOutputDTO> outputDetails) {
        if (outputDetails == null || outputDetails.size() == 0) {
            throw new RuntimeException("没有需要锁定的指标!");
        }
        if (StrUtil.isBlank(lockLsh)) {
            lockLsh = this.baseSidService.generateLsh(outputDetails.get(0).getCzxzqdm(), EnumLshType.LSH);
        }
        List<ZBKOutputDetailGC> zbkOutputDetailGCs = new ArrayList<>();
        // Every row is checked and its GC row built in memory first; nothing is written until the
        // whole list passes.
        for (ZBKOutputDTO outputDTO : outputDetails) {
            ZBKOutputDetailGC zbkOutputDetailGC = new ZBKOutputDetailGC();
            BeanUtil.copyProperties(outputDTO, zbkOutputDetailGC);
            this.lockUtil.getLock(outputDTO.getZbid(), EnumLockType.ZB);
            ZBKDKDetail zbkInputDetail = outputDTO.getZbkdkDetail();
            if (zbkInputDetail == null) {
                System.out.println("出库耗时：" + zbkOutputDetailGC.getZbid());
                zbkInputDetail = zbkdkDetailService.findById(zbkOutputDetailGC.getZbid(), false);
            }
            if (zbkInputDetail == null) {
                throw new RuntimeException(String.format("id为【%s】在指标库中不存在，请核查！", outputDTO.getZbid()));
            }
            if (zbkInputDetail == null) {
                throw new RuntimeException(String.format("id为【%s】在指标库中不存在，请核查！", outputDTO.getZbid()));
            }
            if (zbkInputDetail.getStmjsy() < outputDTO.getStmj()) {
                throw new RuntimeException(String.format("id为【%s】水田库存不足,无法出库,请核查！", outputDTO.getZbid()));
            }
            if (zbkInputDetail.getGdmjsy() < outputDTO.getGdmj()) {
                throw new RuntimeException(String.format("id为【%s】耕地库存不足,无法出库,请核查！", outputDTO.getZbid()));
            }
            if (zbkInputDetail.getCnzbsy() < outputDTO.getCnzb()) {
                throw new RuntimeException(String.format("id为【%s】产能库存不足,无法出库,请核查！", outputDTO.getZbid()));
            }

            zbkOutputDetailGC.setId(UUID.randomUUID().toString());
            zbkOutputDetailGC.setDate(new Date());
            zbkOutputDetailGC.setZblx(zbkInputDetail.getZblx());
            zbkOutputDetailGC.setZbxmbh(zbkInputDetail.getXmbh());
            zbkOutputDetailGC.setZbxmmc(zbkInputDetail.getXmmc());
            zbkOutputDetailGC.setZbxmmc(zbkInputDetail.getXmmc());
            zbkOutputDetailGC.setZbdkbh(zbkInputDetail.getDkbh());
            zbkOutputDetailGC.setZbdkmc(zbkInputDetail.getDkmc());

            zbkOutputDetailGC.setZbgddb(zbkInputDetail.getGddb());
            zbkOutputDetailGC.setDkxzqdm(zbkInputDetail.getDkxzqdm());
            zbkOutputDetailGC.setDkxzqmc(zbkInputDetail.getDkxzqmc());
            zbkOutputDetailGC.setZbxzqdm(zbkInputDetail.getZbxzqdm());
            zbkOutputDetailGC.setZbxzqmc(zbkInputDetail.getZbxzqmc());
            //批次号绑定
            zbkOutputDetailGC.setSid(lockLsh);
            zbkOutputDetailGCs.add(zbkOutputDetailGC);
        }
        // The sums for repeated zbids are checked only after the checks for each row, and the
        // insert and the reservation come after both.
        this.checkBatchStock(outputDetails);
        this.batchRepository.batchInsert(zbkOutputDetailGCs);
        // Called after the insert and keyed by the same lsh that every GC row carries as sid.
        this.zbkUseDetailService.lockByLsh(lockLsh);
        return lockLsh;
    }

    /**
     * 解锁方法
     *
     * @param lsh
     */
    @Override
    @Transactional(rollbackFor = {Exception.class})
    public void unLock2Output(String lsh, boolean output, List<ZBKOperateDetail> zbkOperateDetail) {
        //解锁
        List<ZBKOutputDetailGC> lockDetails = zbkOutputDetailGCService.findListBySid(lsh);
        Date now = new Date();
        if (!output) {
            lockDetails.forEach(f -> {
                this.lockUtil.getLock(f.getZbid(), EnumLockType.ZB);
            });
            zbkUseDetailService.unLockNotOutputByLsh(lsh);
            zbkOutputDetailGCService.deleteByLsh(lsh);
        } else {
            List<ZBKOutputDetail> outputDetails = new ArrayList<>();
            lockDetails.forEach(f -> {
                this.lockUtil.getLock(f.getZbid(), EnumLockType.ZB);
                ZBKOutputDetail zbkOutputDetail = new ZBKOutputDetail();
                // The copy keeps sid, so the output rows stay under the lock's lsh; only the id is
                // new, and a date already set is kept.
                BeanUtil.copyProperties(f, zbkOutputDetail);
                zbkOutputDetail.setId(UUID.randomUUID().toString());
                if (zbkOutputDetail.getDate() == null) {
                    zbkOutputDetail.setDate(now);
                }
                zbkOutputDetail.setOperDate(now);
                outputDetails.add(zbkOutputDetail);
            });
            // The output rows are inserted before the use update and before the GC rows are
            // deleted.
            this.batchRepository.batchInsert(outputDetails);
            zbkUseDetailService.unLockOutputByLsh(lsh);
            zbkOutputDetailGCService.deleteByLsh(lsh);
            if (zbkOperateDetail == null) {
                this.zbkOperateDetailService.saveOrUpdate(this.zbkOperateDetailService.getOutputOperateDetail(outputDetails));
            } else {
                // Every output row carries the lsh as sid, so the given operate details are tagged
                // with the batch key.
                zbkOperateDetail.forEach(f -> f.setLsh(outputDetails.get(0).getSid()));
                this.zbkOperateDetailService.saveOrUpdate(zbkOperateDetail);
            }
        }
    }

    @Override
    @Transactional(rollbackFor = {Exception.class})
    public void unLock2Output(String lsh, boolean output) {
        //解锁
        this.unLock2Output(lsh, output, null);
    }

    @Override
    @Transactional(rollbackFor = {Exception.class})
    public void unOutput2Lock(String lsh) {
        //根据lsh查询该条出库列表
        List<ZBKOutputDetail> outputDetails = zbkOutputDetailService.findListBySid(lsh);
        List<ZBKOutputDetailGC> outputDetailGCS = new ArrayList<>();
        outputDetails.forEach(f -> {
            this.lockUtil.getLock(f.getZbid(), EnumLockType.ZB);
            ZBKOutputDetailGC outputDetailGC = new ZBKOutputDetailGC();
            BeanUtil.copyProperties(f, outputDetailGC);
            outputDetailGC.setId(UUID.randomUUID().toString());
            // The date is reset to now, while unLock2Output keeps a date that is already set.
            outputDetailGC.setDate(new Date());
            outputDetailGCS.add(outputDetailGC);
        });
        this.batchRepository.batchInsert(outputDetailGCS);
        this.zbkUseDetailService.un0utputLockByLsh(lsh);
        this.zbkOutputDetailService.deleteByLsh(lsh);
        this.zbkOperateDetailService.deleteByLsh(lsh);
    }


    @Transactional(rollbackFor = {Exception.class})
    protected void output(ZBKOutputDetail outputDetail) {
        this.zbkOutputDetailService.saveOrUpdate(outputDetail);
        this.zbkUseDetailService.output(outputDetail.getZbid(), outputDetail.getCnzb(), outputDetail.getGdmj(),
                outputDetail.getStmj());
    }

    /**
     * Locks the zbid, finds the ledger row, checks the stmj, gdmj and cnzb remaining amounts in
     * that order, and builds an output row stamped with sid.
     */
    private ZBKOutputDetail convert2OutputDetail(ZBKOutputDTO zbkOutputDTO, String sid) {
        this.lockUtil.getLock(zbkOutputDTO.getZbid(), EnumLockType.ZB);
        ZBKDKDetail zbkInputDetail = zbkOutputDTO.getZbkdkDetail();
        if (zbkInputDetail == null) {
            zbkInputDetail = zbkdkDetailService.findById(zbkOutputDTO.getZbid(), false);
        }
        if (zbkInputDetail == null) {
            throw new RuntimeException(String.format("id为【%s】在指标库中不存在，请核查！", zbkOutputDTO.getZbid()));
        }
        if (zbkInputDetail.getStmjsy() < zbkOutputDTO.getStmj()) {
            throw new RuntimeException(String.format("id为【%s】水田库存不足,无法出库,请核查！", zbkOutputDTO.getZbid()));
        }
        if (zbkInputDetail.getGdmjsy() < zbkOutputDTO.getGdmj()) {
            throw new RuntimeException(String.format("id为【%s】耕地库存不足,无法出库,请核查！", zbkOutputDTO.getZbid()));
        }
        if (zbkInputDetail.getCnzbsy() < zbkOutputDTO.getCnzb()) {
            throw new RuntimeException(String.format("id为【%s】产能库存不足,无法出库,请核查！", zbkOutputDTO.getZbid()));
        }

        ZBKOutputDetail outputDetail = new ZBKOutputDetail();
        // The DTO's properties come first; the ledger row's descriptive fields set below overwrite
        // any same-named values. The ledger's xmbh, xmmc, dkbh, dkmc and gddb go into the fields
        // with the zb prefix.
        BeanUtil.copyProperties(zbkOutputDTO, outputDetail);
        outputDetail.setId(UUID.randomUUID().toString());
        outputDetail.setZblx(zbkInputDetail.getZblx());
        outputDetail.setZbxmbh(zbkInputDetail.getXmbh());
        outputDetail.setZbxmmc(zbkInputDetail.getXmmc());
        outputDetail.setZbxzqdm(zbkInputDetail.getZbxzqdm());
        outputDetail.setZbxzqmc(zbkInputDetail.getZbxzqmc());
        outputDetail.setZbdkbh(zbkInputDetail.getDkbh());
        outputDetail.setZbdkmc(zbkInputDetail.getDkmc());
        outputDetail.setDkxzqmc(zbkInputDetail.getDkxzqmc());
        outputDetail.setDkxzqdm(zbkInputDetail.getDkxzqdm());
        outputDetail.setZbgddb(zbkInputDetail.getGddb());
        outputDetail.setSid(sid);
        return outputDetail;
    }

    /**
     * Groups the DTOs by zbid. A group of one is skipped because its row was already checked
     * alone. For a repeated zbid, the remaining amounts come from the first row's attached ledger
     * row, or else findById, and are compared with the group's sums. For zbid rows with stmj 2.5
     * and 3.5 against stmjsy 5, the sum 6.0 throws.
     */
    private void checkBatchStock(List<ZBKOutputDTO> dtos) {
        dtos.stream().collect(Collectors.groupingBy(f -> f.getZbid())).forEach((zbid, rows) -> {
            if (rows.size() < 2) {
                return;
            }
            ZBKDKDetail detail = rows.get(0).getZbkdkDetail();
            if (detail == null) {
                detail = zbkdkDetailService.findById(zbid, false);
            }
            if (detail.getStmjsy() < sum(rows, ZBKOutputDTO::getStmj)) {
                throw new RuntimeException(String.format("id为【%s】水田库存不足,无法出库,请核查！", zbid));
            }
            if (detail.getGdmjsy() < sum(rows, ZBKOutputDTO::getGdmj)) {
                throw new RuntimeException(String.format("id为【%s】耕地库存不足,无法出库,请核查！", zbid));
            }
            if (detail.getCnzbsy() < sum(rows, ZBKOutputDTO::getCnzb)) {
                throw new RuntimeException(String.format("id为【%s】产能库存不足,无法出库,请核查！", zbid));
            }
        });
    }

    /**
     * BigDecimal.valueOf uses each double's decimal form, so 0.1 and 0.2 add up to exactly 0.3
     * before the result goes back to double; an empty list gives 0.
     */
    private static double sum(List<ZBKOutputDTO> rows, ToDoubleFunction<ZBKOutputDTO> amount) {
        return rows.stream().map(f -> BigDecimal.valueOf(amount.applyAsDouble(f))).reduce(BigDecimal.ZERO, BigDecimal::add).doubleValue();
    }


    @Transactional(rollbackFor = {Exception.class})
    protected void batchInput(List<ZBKInputDTO> zbkDtos) {
        List<ZBKInputDetail> zbkInputDetails = new ArrayList<>();
        List<ZBKUseDetail> zbkUseDetails = new ArrayList<>();
        List<ZBKSpatialDetail> zbkSpatialDetails = new ArrayList<>();
        Date now = new Date();
        for (ZBKInputDTO zbkDto : zbkDtos) {
            ZBKInputDetail zbkInputDetail = zbkDto.getZbkInputDetail();
            if (zbkInputDetail.getDate() == null) {
                throw new RuntimeException("没有指定入库日期!");
            }
            zbkInputDetail.setOperDate(now);
            // The id is set before the ZBKUseDetail is built from this row.
            zbkInputDetail.setId(UUID.randomUUID().toString());
            zbkInputDetails.add(zbkInputDetail);

            ZBKUseDetail zbkUseDetail = new ZBKUseDetail(zbkInputDetail);
            zbkUseDetails.add(zbkUseDetail);

            if (zbkDto.getZbkSpatialDetail() != null) {
                ZBKSpatialDetail zbkSpatialDetail = zbkDto.getZbkSpatialDetail();
                zbkSpatialDetail.setId(UUID.randomUUID().toString());
                // The spatial row is tied to the input row through the dkid copied from it.
                zbkSpatialDetail.setDkid(zbkInputDetail.getDkid());
                zbkSpatialDetails.add(zbkSpatialDetail);
            }
        }
        this.batchRepository.batchInsert(zbkInputDetails);
        this.batchRepository.batchInsert(zbkUseDetails);
        this.batchRepository.batchInsert(zbkSpatialDetails);
    }
}
