/*
 * Keeps the quota ledger in step with per-quota shape geometry, in parallel row sets that share
 * the parent's lsh/sid. input, output, lock(lsh, list) and unOutput2Lock first run the inherited
 * ZBKManagerServiceImpl logic and then write the matching shape rows. unLock2Output handles both
 * the parent and the shape level itself. revertOutput and revertInput build opposite-direction
 * DTOs and feed them back through this class's input and output, so the reversals also get shape
 * rows. Each step that changes a zbid's rows first calls lockUtil.getLock with that zbid and
 * EnumLockType.ZB.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.base.EnumLockType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.domain.base.RefObject;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkOutputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkOutputDetailGC;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkUseDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetailGC;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKInputDTO;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKOutputDTO;
import com.garralin.onemap.zbph.service.base.BaseLshService;
import com.garralin.onemap.zbph.service.base.BlockSplitService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKSpatialDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDkOutputDetailGCService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDkOutputDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDkUseDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKInputDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOperateDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOutputDetailGCService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOutputDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKUseDetailService;
import com.garralin.onemap.zbph.supoort.BatchRepository;
import com.garralin.onemap.zbph.supoort.LockUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The bean is registered only when project.inputZbkSpatial.enable evaluates to true; with the
 * property absent, the default false leaves it out.
 */
@Service
@ConditionalOnExpression(value = "${project.inputZbkSpatial.enable:false}==true")
public class ZBKDkManagerServiceImpl extends ZBKManagerServiceImpl implements ZBKManagerService {

    private static final Logger log = LoggerFactory.getLogger(ZBKDkManagerServiceImpl.class);

    @Autowired
    protected ZBKUseDetailService zbkUseDetailService;

    @Autowired
    protected ZBKDkUseDetailService zbkDkUseDetailService;

    @Autowired
    protected ZBKOutputDetailGCService zbkOutputDetailGCService;

    @Autowired
    protected ZBKDKSpatialDetailService zbkdkSpatialDetailService;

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
     * Called with a zbid and EnumLockType.ZB before any row tied to that zbid is written or
     * deleted in this class.
     */
    @Autowired
    protected LockUtil lockUtil;

    /**
     * Used for every bulk insert of the row lists built here.
     */
    @Autowired
    private BatchRepository batchRepository;
    @Autowired
    ZBKDkOutputDetailGCService zbkdkOutputDetailGCService;

    @Autowired
    ZBKDkOutputDetailService zbkdkOutputDetailService;

    /**
     * Supplies shape-bearing DTOs for outgoing items that carry none of gdShape, stShape or
     * cnzbShape.
     */
    @Autowired
    BlockSplitService blockSplitService;

    /**
     * Returns false without inspecting the DTOs or setting msg; how false is handled is up to the
     * caller.
     */
    @Override
    public boolean beforeInput(List<ZBKInputDTO> zbkInputDTOS, RefObject<String> msg) {
        return false;
    }

    /**
     * super.input must run first, because it yields the lsh returned here and writes the base
     * rows. batchInputDk then adds the shape rows. Any Exception rolls both back together.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String input(List<ZBKInputDTO> zbkInputDTOS) {
        String inputLsh = super.input(zbkInputDTOS);
        batchInputDk(zbkInputDTOS);
        return inputLsh;
    }

    @Override
    public boolean beforeOutput(List<ZBKOutputDTO> outputDetails, RefObject<String> msg) {
        return false;
    }

    /**
     * super.output must run first, because outputDk needs the returned ckLsh to find the parent
     * output rows it links to.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String output(List<ZBKOutputDTO> outputDTOS) {
        String ckLsh = super.output(outputDTOS);
        outputDk(ckLsh, outputDTOS);
        return ckLsh;
    }

    /**
     * Builds one ZBKDkOutputDetail per resolved DTO under ckLsh, links each to a parent output row
     * by zbid, inserts them in one batch and then updates use details by the same lsh.
     */
    private void outputDk(String ckLsh, List<ZBKOutputDTO> outputDTOS) {
        List<ZBKDkOutputDetail> zbkDkOutputDetails = new ArrayList<>();

        List<ZBKOutputDTO> outputDTOSResult = new ArrayList<>();
        List<ZBKOutputDTO> outputDTOSSplit = new ArrayList<>();
        // DTOs with no shape at all are set aside for splitting, while DTOs with at least one
        // shape are kept as they are. For example, with three DTOs where only one has a gdShape,
        // the result holds that one followed by whatever the split returns for the other two.
        for (ZBKOutputDTO item : outputDTOS) {
            if (item.getGdShape() == null && item.getStShape() == null && item.getCnzbShape() == null) {
                outputDTOSSplit.add(item);
                continue;
            }
            outputDTOSResult.add(item);
        }
        if (outputDTOSSplit.size() > 0) {
            // Split results are appended after the already-shaped items, so the shaped items
            // always come first in outputDTOSResult.
            outputDTOSSplit = blockSplitService.blockSplitForOutputDk(outputDTOSSplit);
            outputDTOSResult.addAll(outputDTOSSplit);
        }

        // Read after super.output, so the parent rows written under ckLsh are available for
        // linking.
        List<ZBKOutputDetail> zbkOutputDetails = zbkOutputDetailService.findListBySid(ckLsh);

        outputDTOSResult.forEach(f -> {
            ZBKDkOutputDetail zbkDkOutputDetail = new ZBKDkOutputDetail(f);
            zbkDkOutputDetail.setSid(ckLsh);

            // The first parent row with an equal zbid wins; if none matches, ckmxId stays unset
            // and the row is still inserted.
            ZBKOutputDetail zbkOutputDetail = zbkOutputDetails.stream().filter(detail -> {
                return detail != null && Objects.equals(f.getZbid(), detail.getZbid());
            }).findFirst().orElse(null);

            if (zbkOutputDetail != null) {
                zbkDkOutputDetail.setCkmxId(zbkOutputDetail.getId());
            }

            zbkDkOutputDetails.add(zbkDkOutputDetail);
        });

        batchRepository.batchInsert(zbkDkOutputDetails);

        // Runs only after the batch insert, with the same lsh.
        zbkDkUseDetailService.outputDkByLsh(ckLsh);
    }

    /**
     * Rebuilds one input DTO per output row of sid, with types mapped back and amounts and shapes
     * taken from the output side. It then calls this class's input, returning the new input lsh.
     */
    @Override
    public String revertOutput(String sid, SysUser sysUser) {
        Date now = new Date();
        List<ZBKOutputDetail> zbkOutputs = zbkOutputDetailService.findListBySid(sid);

        // All source input rows are fetched in one query by the output rows' zbids and matched
        // below by id equal to zbid.
        List<ZBKInputDetail> zbkInputDetails = zbkInputDetailService.findByZbids(zbkOutputs.stream().map(f -> f.getZbid()).collect(Collectors.toList()));

        List<ZBKInputDTO> inputDTOS = new ArrayList<>();
        for (ZBKOutputDetail output : zbkOutputs) {
            ZBKInputDTO inputDTO = new ZBKInputDTO();

            ZBKInputDetail tempZbkInputDetail = zbkInputDetails.stream().filter(f -> f.getId().equals(output.getZbid())).findFirst().orElse(null);
            ZBKInputDetail zbkInputDetail = new ZBKInputDetail();
            // Copies into a fresh object, so the fetched row is not modified while the fields
            // below are overwritten.
            BeanUtil.copyProperties(tempZbkInputDetail, zbkInputDetail);
            // BCGDHJCK maps to QXZBHJRK; KSTJCK, SNKXTJCK and SNKSTJCK map to CXTJRK; WFYDDJCK
            // maps to WFYDJDRK; QTDJCK maps to QTDJJDRK; and JSXMGGCK maps to FNJSZYGDJGRK. Any
            // other type throws, and input is never reached for the batch.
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
            // Amounts come from the output row rather than the original input. For example, an
            // input of gdmj 10 of which 4 was output is restored as a new input row with gdmj 4.
            zbkInputDetail.setCnzb(output.getCnzb());
            zbkInputDetail.setGdmj(output.getGdmj());
            zbkInputDetail.setStmj(output.getStmj());
            // An existing business date is kept, while operDate is always set to now.
            if (zbkInputDetail.getDate() == null) {
                zbkInputDetail.setDate(now);
            }
            zbkInputDetail.setOperDate(now);
            // Operator identity and region come from sysUser, and the quota region comes from the
            // output row.
            zbkInputDetail.setUserid(sysUser.getId());
            zbkInputDetail.setUsername(sysUser.getAlisname());
            zbkInputDetail.setCzxzqdm(sysUser.getXzqdm());
            zbkInputDetail.setCzxzqmc(sysUser.getFullXzqmc());

            zbkInputDetail.setZbxzqdm(output.getZbxzqdm());
            zbkInputDetail.setZbxzqmc(output.getZbxzqmc());
            // srcid records which output row this input reverses; revertInput follows srcid back
            // to that row.
            zbkInputDetail.setSrcid(output.getId());

            // Shapes come from the shape-output row whose ckmxid is this output's id. Each shape
            // replaces the copied value only when it is non-null, and with no such row the copied
            // values stay.
            ZBKDkOutputDetail zbkdkOutputDetail = zbkdkOutputDetailService.findByCkmxid(output.getId());
            if (zbkdkOutputDetail != null) {
                if (zbkdkOutputDetail.getGdShape() != null) {
                    zbkInputDetail.setGdShape(zbkdkOutputDetail.getGdShape());
                }
                if (zbkdkOutputDetail.getStShape() != null) {
                    zbkInputDetail.setStShape(zbkdkOutputDetail.getStShape());
                }
                if (zbkdkOutputDetail.getCnzbShape() != null) {
                    zbkInputDetail.setCnzbShape(zbkdkOutputDetail.getCnzbShape());
                }
            }

            inputDTO.setZbkInputDetail(zbkInputDetail);

            inputDTOS.add(inputDTO);
        }

        // Going through this class's input means batchInputDk also writes shape rows for the
        // restored inputs.
        return input(inputDTOS);
    }

    /**
     * Turns an input batch back into an output of type CXTJCK for every row, after checking that
     * nothing in the batch is locked or used.
     */
    @Override
    public String revertInput(String inputSid, SysUser sysUser) {
        List<ZBKDKDetail> zbkInputs = zbkdkDetailService.findListByLsh(inputSid);
        // Only rows with a non-blank srcid contribute ids to look up.
        List<ZBKOutputDetail> zbkOutputDetails = zbkOutputDetailService.findByIds(zbkInputs.stream().filter(f -> StrUtil.isNotBlank(f.getSrcid())).map(f -> f.getSrcid()).collect(Collectors.toList()));

        // A single row with a positive cnzbsd, cnzbyy, gdmjsd, gdmjyy, stmjsd or stmjyy blocks the
        // whole batch. For example, one row with gdmjsd 0.5 throws before any DTO is built.
        if (zbkInputs.stream().filter(f -> f.getCnzbsd() > 0 || f.getCnzbyy() > 0 || f.getGdmjsd() > 0 || f.getGdmjyy() > 0 || f.getStmjsd() > 0 || f.getStmjyy() > 0).count() > 0) {
            throw new RuntimeException("指标已被使用，无法撤销！");
        }

        List<ZBKOutputDTO> outputDTOS = new ArrayList<>();
        for (ZBKDKDetail input : zbkInputs) {
            ZBKOutputDTO outputDTO = new ZBKOutputDTO();
            BeanUtil.copyProperties(input, outputDTO);
            // Only SNKXTJRK, SNKSTJRK and KSTJRK are accepted, all becoming CXTJCK; any other type
            // throws.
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
            // The outgoing region is taken from the output row that srcid points to.
            if (StrUtil.isNotBlank(input.getSrcid())) {
                ZBKOutputDetail outputDetail = zbkOutputDetails.stream().filter(f -> f.getId().equals(input.getSrcid())).findFirst().orElse(null);
                outputDTO.setCkxzqmc(outputDetail.getZbxzqmc());
                outputDTO.setCkxzqdm(outputDetail.getZbxzqdm());
            }
            // zbid is set to the input row id, so the output draws from that row.
            outputDTO.setZbid(input.getId());
            outputDTO.setUserid(sysUser.getId());
            outputDTO.setUsername(sysUser.getAlisname());
            outputDTO.setCzxzqdm(sysUser.getXzqdm());
            outputDTO.setCzxzqmc(sysUser.getFullXzqmc());
            outputDTOS.add(outputDTO);
        }
        // Going through this class's output means outputDk also records shape rows for the
        // reversal.
        return output(outputDTOS);
    }

    /**
     * Returns false without checks and leaves msg untouched.
     */
    @Override
    public boolean beforeLock(List<ZBKOutputDTO> outputDetails, RefObject<String> msg) {
        return false;
    }

    /**
     * Checks the remaining amounts of one quota row, saves one ZBKOutputDetailGC row under lsh and
     * then records the locked amounts on that quota row.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    protected void lock(ZBKOutputDTO outputDTO, String lsh) {
        ZBKOutputDetailGC zbkOutputDetailGC = new ZBKOutputDetailGC();

        BeanUtil.copyProperties(outputDTO, zbkOutputDetailGC);

        // The lock is taken before the quota row is read, so the stock checks below run after it.
        lockUtil.getLock(outputDTO.getZbid(), EnumLockType.ZB);
        // A DTO may carry the row already loaded; otherwise it is fetched by zbid with the flag
        // false.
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

        //校验
        if (zbkInputDetail.getStmjsy() < outputDTO.getStmj()) {
            throw new RuntimeException(String.format("id为【%s】水田库存不足,无法出库,请核查！", outputDTO.getZbid()));
        }
        if (zbkInputDetail.getGdmjsy() < outputDTO.getGdmj()) {
            throw new RuntimeException(String.format("id为【%s】耕地库存不足,无法出库,请核查！", outputDTO.getZbid()));
        }
        if (zbkInputDetail.getCnzbsy() < outputDTO.getCnzb()) {
            throw new RuntimeException(String.format("id为【%s】产能库存不足,无法出库,请核查！", outputDTO.getZbid()));
        }

        // A random id and the current date are set, and the quota descriptors copied from the row
        // override anything copied from the DTO.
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
        zbkOutputDetailGC.setSid(lsh);
        zbkOutputDetailGCService.saveOrUpdate(zbkOutputDetailGC);
        // Runs after the saveOrUpdate call, using the quota row's id and the DTO's three requested
        // amounts.
        zbkUseDetailService.lock(zbkInputDetail.getId(), outputDTO.getCnzb(), outputDTO.getGdmj(), outputDTO.getStmj());
    }


    /**
     * Passes an empty lsh on to the two-argument lock, where super.lock supplies the lsh. lockDk
     * rejects a blank value.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String lock(List<ZBKOutputDTO> outputDetails) {
        return lock("", outputDetails);
    }

    /**
     * The lsh returned by super.lock, not the argument, is what lockDk uses and what is returned.
     */
    @Override
    public String lock(String lockLsh, List<ZBKOutputDTO> outputDetails) {
        lockLsh = super.lock(lockLsh, outputDetails);

        lockDk(lockLsh, outputDetails);

        return lockLsh;
    }

    /**
     * Mirrors outputDk for locking. It resolves shapes, writes one ZBKDkOutputDetailGC per DTO
     * linked to its parent row by zbid, inserts them in one batch and then calls lockDkByLsh.
     */
    private String lockDk(String lockLsh, List<ZBKOutputDTO> outputDetails) {
        // A null or empty list and a blank lsh throw the same RuntimeException before anything is
        // written.
        if (outputDetails == null || outputDetails.size() == 0) {
            throw new RuntimeException("没有需要锁定的指标!");
        }
        if (StrUtil.isBlank(lockLsh)) {
            throw new RuntimeException("没有需要锁定的指标!");
        }

        List<ZBKOutputDTO> outputDTOSResult = new ArrayList<>();
        List<ZBKOutputDTO> outputDTOSSplit = new ArrayList<>();
        for (ZBKOutputDTO item : outputDetails) {
            if (item.getGdShape() == null && item.getStShape() == null && item.getCnzbShape() == null) {
                outputDTOSSplit.add(item);
                continue;
            }
            outputDTOSResult.add(item);
        }
        if (outputDTOSSplit.size() > 0) {
            outputDTOSSplit = blockSplitService.blockSplitForOutputDk(outputDTOSSplit);
            outputDTOSResult.addAll(outputDTOSSplit);
        }
        // The list is replaced so the loop below sees the split results instead of the shapeless
        // originals.
        outputDetails = outputDTOSResult;

        List<ZBKDkOutputDetailGC> zbkdkOutputDetailGCs = new ArrayList<>();
        // These parent rows are looked up by the lsh that super.lock returned and are used only
        // for linking by zbid.
        List<ZBKOutputDetailGC> zbkOutputDetailGCs = zbkOutputDetailGCService.findListBySid(lockLsh);
        for (ZBKOutputDTO zbkOutputDTO : outputDetails) {
            ZBKDkOutputDetailGC zbkdkOutputDetailGC = new ZBKDkOutputDetailGC();

            // The lock is taken per DTO, so a zbid appearing in several split DTOs is locked once
            // per occurrence.
            lockUtil.getLock(zbkOutputDTO.getZbid(), EnumLockType.ZB);
            zbkdkOutputDetailGC.setId(UUID.randomUUID().toString());
            zbkdkOutputDetailGC.setSid(lockLsh);
            zbkdkOutputDetailGC.setZbid(zbkOutputDTO.getZbid());
            zbkdkOutputDetailGC.setGdShape(zbkOutputDTO.getGdShape());
            zbkdkOutputDetailGC.setStShape(zbkOutputDTO.getStShape());
            zbkdkOutputDetailGC.setCnzbShape(zbkOutputDTO.getCnzbShape());

            // The first parent row with an equal zbid supplies ckgcmxId; without one, the field
            // stays unset.
            ZBKOutputDetailGC zbkOutputDetailGC = zbkOutputDetailGCs.stream().filter(detail -> {
                return detail != null && Objects.equals(zbkOutputDTO.getZbid(), detail.getZbid());
            }).findFirst().orElse(null);

            if (zbkOutputDetailGC != null) {
                zbkdkOutputDetailGC.setCkgcmxId(zbkOutputDetailGC.getId());
            }

            zbkdkOutputDetailGCs.add(zbkdkOutputDetailGC);
        }

        batchRepository.batchInsert(zbkdkOutputDetailGCs);

        zbkDkUseDetailService.lockDkByLsh(lockLsh);

        return lockLsh;
    }

    /**
     * When output is false, the lock is released through unLockNotOutputByLsh and the rows are
     * deleted. When it is true, every row of lsh is turned into an output row with a new id,
     * inserted and deleted from the lock table, and an operate record is saved. The shape level
     * follows in either case.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void unLock2Output(String lsh, boolean output, List<ZBKOperateDetail> zbkOperateDetail) {
        List<ZBKOutputDetailGC> lockDetails = zbkOutputDetailGCService.findListBySid(lsh);
        //处理时间
        Date now = new Date();
        if (!output) {
            //锁定指标解锁
            lockDetails.forEach(f -> {
                lockUtil.getLock(f.getZbid(), EnumLockType.ZB);
            });
            zbkUseDetailService.unLockNotOutputByLsh(lsh);
            zbkOutputDetailGCService.deleteByLsh(lsh);
        } else {
            List<ZBKOutputDetail> outputDetails = new ArrayList<>();
            lockDetails.forEach(f -> {
                lockUtil.getLock(f.getZbid(), EnumLockType.ZB);
                ZBKOutputDetail zbkOutputDetail = new ZBKOutputDetail();
                BeanUtil.copyProperties(f, zbkOutputDetail);
                zbkOutputDetail.setId(UUID.randomUUID().toString());
                // A date copied from the lock row is kept, and operDate is always now, shared by
                // all rows of this call.
                if (zbkOutputDetail.getDate() == null) {
                    zbkOutputDetail.setDate(now);
                }
                zbkOutputDetail.setOperDate(now);
                outputDetails.add(zbkOutputDetail);
            });

            batchRepository.batchInsert(outputDetails);
            zbkUseDetailService.unLockOutputByLsh(lsh);
            zbkOutputDetailGCService.deleteByLsh(lsh);

            // With no operate details given, they are built from the new output rows. Given ones
            // are all stamped with the sid of the first new row, which was copied from the lock
            // row under lsh.
            if (zbkOperateDetail == null) {
                zbkOperateDetailService.saveOrUpdate(zbkOperateDetailService.getOutputOperateDetail(outputDetails));
            } else {
                zbkOperateDetail.forEach(f -> {
                    f.setLsh(outputDetails.get(0).getSid());
                });
                zbkOperateDetailService.saveOrUpdate(zbkOperateDetail);
            }
        }

        // Must run after the parent output rows are inserted, because unLockDk2Output reads them
        // by lsh to fill ckmxId.
        unLockDk2Output(lsh, output, zbkOperateDetail);
    }

    /**
     * Applies the same branch choice to the shape rows of lsh. It either releases them, or
     * converts them into ZBKDkOutputDetail rows with new ids, inserts them, updates use details
     * and deletes the lock rows.
     */
    private void unLockDk2Output(String lsh, boolean output, List<ZBKOperateDetail> zbkOperateDetail) {
        List<ZBKDkOutputDetailGC> lockDetails = zbkdkOutputDetailGCService.findListBySid(lsh);
        if (!output) {
            //锁定指标解锁
            lockDetails.forEach(f -> {
                lockUtil.getLock(f.getZbid(), EnumLockType.ZB);
            });
            zbkDkUseDetailService.unLockDkNotOutputByLsh(lsh);
            zbkdkOutputDetailGCService.deleteByLsh(lsh);
        } else {
            List<ZBKOutputDetail> zbkOutputDetails = zbkOutputDetailService.findListBySid(lsh);
            List<ZBKDkOutputDetail> outputDetails = new ArrayList<>();
            lockDetails.forEach(f -> {
                lockUtil.getLock(f.getZbid(), EnumLockType.ZB);
                ZBKDkOutputDetail zbkdkOutputDetail = new ZBKDkOutputDetail();
                BeanUtil.copyProperties(f, zbkdkOutputDetail);
                zbkdkOutputDetail.setId(UUID.randomUUID().toString());

                // Links by sid and zbid, both compared ignoring case. The loop does not stop at a
                // match, so the last matching parent row sets ckmxId.
                if (zbkOutputDetails.size() > 0) {
                    for (ZBKOutputDetail zbkOutputDetail : zbkOutputDetails) {
                        if (zbkdkOutputDetail.getSid().equalsIgnoreCase(zbkOutputDetail.getSid())
                                && zbkdkOutputDetail.getZbid().equalsIgnoreCase(zbkOutputDetail.getZbid())) {
                            zbkdkOutputDetail.setCkmxId(zbkOutputDetail.getId());
                        }
                    }
                }

                outputDetails.add(zbkdkOutputDetail);
            });

            batchRepository.batchInsert(outputDetails);
            zbkDkUseDetailService.unLockDkOutputByLsh(lsh);
            zbkdkOutputDetailGCService.deleteByLsh(lsh);
        }
    }

    /**
     * Passing null makes the operate record be built from the new output rows.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void unLock2Output(String lsh, boolean output) {
        unLock2Output(lsh, output, null);
    }

    /**
     * super.unOutput2Lock runs first, and unOutputDk2Lock then reads the lock rows under lsh to
     * link its rebuilt shape rows.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void unOutput2Lock(String lsh) {
        super.unOutput2Lock(lsh);

        unOutputDk2Lock(lsh);
    }

    /**
     * Reverses unLockDk2Output. Each shape output row of lsh is copied into a new lock row with a
     * fresh id and linked to a parent lock row by zbid. The rows are inserted in one batch, use
     * details are updated by lsh, and then the shape output rows are deleted.
     */
    private void unOutputDk2Lock(String lsh) {
        List<ZBKOutputDetailGC> outputDetailGCs = zbkOutputDetailGCService.findListBySid(lsh);

        List<ZBKDkOutputDetail> outputDkDetails = zbkdkOutputDetailService.findListBySid(lsh);

        List<ZBKDkOutputDetailGC> outputDkDetailGCS = new ArrayList<>();
        outputDkDetails.forEach(f -> {
            lockUtil.getLock(f.getZbid(), EnumLockType.ZB);

            ZBKDkOutputDetailGC outputDkDetailGC = new ZBKDkOutputDetailGC();
            BeanUtil.copyProperties(f, outputDkDetailGC);
            outputDkDetailGC.setId(UUID.randomUUID().toString());

            // The first parent lock row whose zbid equals this one, ignoring case, supplies
            // ckgcmxId.
            ZBKOutputDetailGC zbkOutputDetailGC = outputDetailGCs.stream().filter(detail -> {
                return detail != null && outputDkDetailGC.getZbid().equalsIgnoreCase(detail.getZbid());
            }).findFirst().orElse(null);

            if (zbkOutputDetailGC != null) {
                outputDkDetailGC.setCkgcmxId(zbkOutputDetailGC.getId());
            }

            outputDkDetailGCS.add(outputDkDetailGC);
        });

        batchRepository.batchInsert(outputDkDetailGCS);

        zbkDkUseDetailService.un0utputDkLockByLsh(lsh);

        zbkdkOutputDetailService.deleteByLsh(lsh);
    }

    /**
     * Builds one use-detail row per input DTO. Each shape it sets is written twice, as the shape
     * and its Sy counterpart, with the same geometry.
     */
    private void batchInputDk(List<ZBKInputDTO> zbkDtos) {
        List<ZBKDkUseDetail> ZBKDkUseDetails = new ArrayList<>();
        for (ZBKInputDTO zbkDto : zbkDtos) {
            ZBKInputDetail zbkInputDetail = zbkDto.getZbkInputDetail();

            ZBKDkUseDetail zbkDkUseDetail = new ZBKDkUseDetail(zbkInputDetail);

            // ZBBBRK takes its single spatial shape for every amount type above zero. For example,
            // gdmj 3, stmj 0 and cnzb 2 set gdShape and cnzbShape but leave stShape unset.
            if (zbkInputDetail.getCzlx().equalsIgnoreCase(EnumZBKInputType.ZBBBRK.toValue())) {
                if (zbkDto.getZbkSpatialDetail() != null) {
                    ZBKSpatialDetail zbkSpatialDetail = zbkDto.getZbkSpatialDetail();
                    if (zbkSpatialDetail.getShape() != null) {
                        if (zbkInputDetail.getGdmj() != null && zbkInputDetail.getGdmj() > 0) {
                            zbkDkUseDetail.setGdShape(zbkSpatialDetail.getShape());
                            zbkDkUseDetail.setGdShapeSy(zbkSpatialDetail.getShape());
                        }
                        if (zbkInputDetail.getStmj() != null && zbkInputDetail.getStmj() > 0) {
                            zbkDkUseDetail.setStShape(zbkSpatialDetail.getShape());
                            zbkDkUseDetail.setStShapeSy(zbkSpatialDetail.getShape());
                        }
                        if (zbkInputDetail.getCnzb() != null && zbkInputDetail.getCnzb() > 0) {
                            zbkDkUseDetail.setCnzbShape(zbkSpatialDetail.getShape());
                            zbkDkUseDetail.setCnzbShapeSy(zbkSpatialDetail.getShape());
                        }
                    }
                }

            } else {
                // Other types need both a positive amount and a non-null shape of that kind on the
                // input detail.
                if (zbkInputDetail.getGdmj() != null && zbkInputDetail.getGdmj() > 0 && zbkInputDetail.getGdShape() != null) {
                    zbkDkUseDetail.setGdShape(zbkInputDetail.getGdShape());
                    zbkDkUseDetail.setGdShapeSy(zbkInputDetail.getGdShape());
                }

                if (zbkInputDetail.getStmj() != null && zbkInputDetail.getStmj() > 0 && zbkInputDetail.getStShape() != null) {
                    zbkDkUseDetail.setStShape(zbkInputDetail.getStShape());
                    zbkDkUseDetail.setStShapeSy(zbkInputDetail.getStShape());
                }

                if (zbkInputDetail.getCnzb() != null && zbkInputDetail.getCnzb() > 0 && zbkInputDetail.getCnzbShape() != null) {
                    zbkDkUseDetail.setCnzbShape(zbkInputDetail.getCnzbShape());
                    zbkDkUseDetail.setCnzbShapeSy(zbkInputDetail.getCnzbShape());
                }
            }

            ZBKDkUseDetails.add(zbkDkUseDetail);
        }

        // All rows are inserted in one batch once every DTO has been processed.
        batchRepository.batchInsert(ZBKDkUseDetails);
    }
}
