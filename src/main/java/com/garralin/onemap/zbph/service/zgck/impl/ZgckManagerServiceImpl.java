/*
 * Reserves ZBK block records (ZBKDKDetail) for projects and produces each project's confirmation
 * PDF. saveOrUpdate first releases the project's previous lock, which is keyed by ckLsh. It then
 * rebuilds the ZgckBcgdDkDetail list, either by reattaching stored ZBKDKDetail records or by
 * allocating new ones through ZBKOutputUtil, totals the areas into the project record, locks the
 * chosen blocks and saves the returned lock number as the new ckLsh. finishByXmid later releases
 * that lock with output records and can split the used blocks under Redis locks, while
 * updateVerification and unhook set per-project flags once the workflow has no next step.
 * Confirmation forms are filled by downloadQrdById, either synchronously from downloadQrd or
 * through an async task whose parameters execute reads back.
 */
package com.garralin.onemap.zbph.service.zgck.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.core.domain.DictValue;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.service.DictService;
import com.garralin.onemap.core.support.SpringContextUtil;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKType;
import com.garralin.onemap.zbph.domain.base.BaseCheckDetail;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;
import com.garralin.onemap.zbph.domain.base.ProcessStep;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetailGC;
import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdDkDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdXzqDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.domain.zgck.ZgckZymjDetail;
import com.garralin.onemap.zbph.dto.base.QrdDownloadDTO;
import com.garralin.onemap.zbph.dto.base.SplitDTO;
import com.garralin.onemap.zbph.dto.base.WordFillDTO;
import com.garralin.onemap.zbph.dto.base.WordValDTO;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKOutputDTO;
import com.garralin.onemap.zbph.dto.zgck.DlbmGroupArea;
import com.garralin.onemap.zbph.dto.zgck.QrdTaskParam;
import com.garralin.onemap.zbph.dto.zgck.ZgckDTO;
import com.garralin.onemap.zbph.service.base.BaseQrdManageService;
import com.garralin.onemap.zbph.service.base.BaseTaskExecuteService;
import com.garralin.onemap.zbph.service.base.BaseTaskManageService;
import com.garralin.onemap.zbph.service.base.BlockSplitService;
import com.garralin.onemap.zbph.service.base.CustomQrdService;
import com.garralin.onemap.zbph.service.base.DataVerifyTaskService;
import com.garralin.onemap.zbph.service.base.GraphicAnalysisService;
import com.garralin.onemap.zbph.service.base.ProcessInstanceService;
import com.garralin.onemap.zbph.service.base.impl.AbstractXmxxManagerServiceImpl;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDkUseDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOperateDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOutputDetailGCService;
import com.garralin.onemap.zbph.service.zbkmanager.impl.ZBKOutputUtil;
import com.garralin.onemap.zbph.service.zgck.ZgckBcgdDkDetailService;
import com.garralin.onemap.zbph.service.zgck.ZgckManagerService;
import com.garralin.onemap.zbph.service.zgck.ZgckXmxxService;
import com.garralin.onemap.zbph.supoort.ExceptionCustomUtil;
import com.garralin.onemap.zbph.supoort.FileManageUtil;
import com.garralin.onemap.zbph.supoort.LockUtil;
import com.garralin.onemap.zbph.supoort.RedisLock;
import com.garralin.onemap.zbph.supoort.WordManageUtil;
import com.garralin.zhgd.domain.VerifyTask;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service bean; the service field used throughout is inherited and holds the
 * ZgckXmxxService passed to the constructor. As a BaseTaskExecuteService it also handles the QRD
 * tasks queued by batchDownloadQrd, whose classPath names this class.
 */
@Service
public class ZgckManagerServiceImpl extends AbstractXmxxManagerServiceImpl<ZgckDTO, ZgckXmxx, ZgckXmxxService> implements ZgckManagerService , BaseTaskExecuteService {

    private static final Logger log = LoggerFactory.getLogger(ZgckManagerServiceImpl.class);
    /**
     * Read from project.splitBlock.enable and false when the property is absent; only when true
     * does finishByXmid split each finished project's blocks.
     */
    @Value("${project.splitBlock.enable:false}")
    private boolean splitBlock;
    @Autowired
    private ZgckBcgdDkDetailService zgckBcgdDkDetailService;
    @Autowired
    private ZBKManagerService zbkManagerService;
    @Autowired
    private ZBKDKDetailService zbkdkDetailService;
    @Autowired
    private BlockSplitService blockSplitService;
    @Autowired
    private RedisLock redisLock;
    /**
     * Same service type as zgckBcgdDkDetailService; findByXmbh and detailByXmid read through this
     * field and blockSplit through the other.
     */
    @Autowired
    private ZgckBcgdDkDetailService dkDetailService;
    @Autowired
    private ProcessInstanceService processInstanceService;
    @Autowired
    private BaseTaskManageService baseTaskManageService;
    @Autowired
    protected ZBKOutputDetailGCService zbkOutputDetailGCService;
    @Autowired
    protected ZBKOperateDetailService zbkOperateDetailService;
    @Autowired
    private DictService dictService;
    @Autowired
    private BaseQrdManageService baseQrdManageService;
    @Autowired
    private DataVerifyTaskService dataVerifyTaskService;
    @Autowired
    private GraphicAnalysisService graphicAnalysisService;
    @Autowired
    private CustomQrdService customQrdService;
    @Autowired
    ZBKDkUseDetailService zbkdkUseDetailService;

    /**
     * Passes the project service to the superclass, which keeps it as the inherited service field.
     */
    public ZgckManagerServiceImpl(ZgckXmxxService service) {
        super(service);
    }

    @Override
    public List<ZgckDTO> findByXmbh(String xmbh) {
        // Loads each project that owns block details with this xmbh, one detail query per project
        // with block details included; no matching ids give an empty list.
        ArrayList<ZgckDTO> dtos = new ArrayList<>();
        List<String> xmids = dkDetailService.findXmIdByXmbh(xmbh);
        for (String xmid : xmids) {
            ZgckDTO fnZgckDTO = detailByXmid(xmid);
            dtos.add(fnZgckDTO);
        }
        return dtos;
    }

    /**
     * Runs in one transaction that rolls back on any exception, so the lock release, the new lock
     * and the save stand or fall together. Order matters: the old lock is released before any
     * allocation or new lock, details are rebuilt before the totals read them, and the new lock
     * number is set before the superclass persists the record.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public String saveOrUpdate(ZgckDTO xmxxDto, SysUser sysUser) {
        long start = System.currentTimeMillis();
        // A name that checkNameValid rejects for this xmid aborts the save before any lock is
        // touched.
        if (!service.checkNameValid(xmxxDto.getXmxx().getXmid(), xmxxDto.getXmxx().getXmmc()))
            throw new RuntimeException(String.format("已经存在名称为【%s】的项目", xmxxDto.getXmxx().getXmmc()));
        //解锁占补库信息
        unlockZbk(xmxxDto, false);
        // Timings are logged at error level; start is reset after each log, so each figure covers
        // only the step since the previous one.
        log.error("出库耗时1:" + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        // Fills bcgdDetails, which the totals below and lockZbk both read.
        resetFNZygdDTO(sysUser,xmxxDto);
        log.error("出库耗时2:" + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        ZgckXmxx zgckXmxx = xmxxDto.getXmxx();
        //补充信息
        zgckXmxx.setXzqmc(sysUser.getFullXzqmc());
        // Totals come from the rebuilt details, e.g. rows with bcgdmj 1.2 and 0.8 give bcgdsl 2.0.
        zgckXmxx.setBcgdsl(xmxxDto.getBcgdDetails().stream().mapToDouble(f -> f.getBcgdmj()).sum());
        zgckXmxx.setBcstgm(xmxxDto.getBcgdDetails().stream().mapToDouble(f -> f.getBcstmj()).sum());
        // Counts distinct xmbh of the attached ZBKDKDetail records: three rows drawn from two
        // source xmbh give 2.
        zgckXmxx.setBcggxmgs((int) xmxxDto.getBcgdDetails().stream().map(f -> f.getZbkDetail().getXmbh()).distinct().count());
        // Every save resets xbclscn, verification and unhook to 0, so updateVerification and
        // unhook again treat the project as neither verified nor unhooked.
        zgckXmxx.setXbclscn(0.0D);
        zgckXmxx.setVerification(0);
        zgckXmxx.setUnhook(0);
        // These two totals come from the occupied-area rows (zygdmjDetails), not from the block
        // details.
        zgckXmxx.setXbcgdsl(xmxxDto.getZygdmjDetails().stream().mapToDouble(f -> f.getZygdsl()).sum());
        zgckXmxx.setXbcstgm(xmxxDto.getZygdmjDetails().stream().mapToDouble(f -> f.getZystsl()).sum());

        //占补库加锁
        String lockLsh = lockZbk(xmxxDto);
        // Becomes an empty string when there are no block details, and unlockZbk then skips this
        // project.
        xmxxDto.getXmxx().setCkLsh(lockLsh);
        log.error("出库耗时3:" + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        // The superclass save runs after locking, so the stored record carries the new ckLsh.
        super.saveOrUpdate(xmxxDto, sysUser);
        log.error("出库耗时4:" + (System.currentTimeMillis() - start));
        return xmxxDto.getXmxx().getXmid();
    }
    /**
     * Does nothing when the project has no ckLsh. With output false the lock is simply released.
     * With output true, the output records stored under ckLsh are converted, matched to their
     * operate records, stamped with a summary and passed to unLock2Output along with the release.
     */
    private void unlockZbk(ZgckDTO zgckDTO,boolean output) {
        if (StrUtil.isEmpty(zgckDTO.getXmxx().getCkLsh())) {
            return;
        }
        if (output) {
            // findListBySid is keyed by the lock number, so only this project's records are read.
            List<ZBKOutputDetailGC> outputDetailGCList = zbkOutputDetailGCService.findListBySid(zgckDTO.getXmxx().getCkLsh());
            List<ZBKOutputDetail> outputDetails = outputDetailGCList.stream().map(f -> {
                ZBKOutputDetail zbkOutputDetail = new ZBKOutputDetail();
                // Copies fields with matching names from each GC record into a ZBKOutputDetail,
                // the type getOutputOperateDetail accepts.
                BeanUtil.copyProperties(f, zbkOutputDetail);
                return zbkOutputDetail;
            }).collect(Collectors.toList());
            //获取到实际大块的出入库记录
            List<ZBKOperateDetail> operateDetailList = zbkOperateDetailService.getOutputOperateDetail(outputDetails);
            ZgckXmxx zgckXmxx = zgckDTO.getXmxx();
            // The summary takes bcgdxxqrdh with the BCGDXXQRD value removed, plus the project
            // name; on this path bcgdxxqrdh must be non-null.
            String zy = String.format("补充耕地确认信息编号：%s，建设项目名称：%s", zgckXmxx.getBcgdxxqrdh().replace(EnumLshType.BCGDXXQRD.toValue(), ""), zgckXmxx.getXmmc());
            operateDetailList.forEach(f -> {
                // zy and zy_2 on each operate record receive the same summary.
                f.setZy(zy);
                f.setZy_2(zy);
            });
            zbkManagerService.unLock2Output(zgckDTO.getXmxx().getCkLsh(), output, operateDetailList);
        } else {
            zbkManagerService.unLock2Output(zgckDTO.getXmxx().getCkLsh(), output);
        }
    }



    /**
     * Works in two modes. When bcgdDetails already holds rows, as on an edit, each row gets its
     * ZBKDKDetail reattached by zbid, or null if none matched, and nothing is allocated. Otherwise
     * new rows are allocated from bcgdXzqDetails and replace bcgdDetails.
     */
    private void resetFNZygdDTO(SysUser sysUser, ZgckDTO zgckDTO) {
        if (zgckDTO.getBcgdDetails() != null && zgckDTO.getBcgdDetails().size() > 0) {
            //编辑使用
            List<ZBKDKDetail> zbkdkDetails = zbkdkDetailService.findByIds(zgckDTO.getBcgdDetails().stream().map(f -> f.getZbid()).collect(Collectors.toList()),false);
            // Each row searches the loaded list linearly for the first record whose id equals its
            // zbid.
            zgckDTO.getBcgdDetails().forEach(f -> f.setZbkDetail(zbkdkDetails.stream().filter(g -> g.getId().equals(f.getZbid())).findFirst().orElse(null)));
            return;
        }
        ZgckXmxx fnZygdXmxx = zgckDTO.getXmxx();
        List<ZgckBcgdDkDetail> bcgdDkDetails = new ArrayList<>();
        List<ZgckBcgdXzqDetail> bcgdXzqDetails = zgckDTO.getBcgdXzqDetails();
        // Groups requests by xzqdm, then by zblx. Rows (A,x), (A,y), (A,x), (B,x) give A→{x: 2
        // rows, y: 1 row} and B→{x: 1 row}, and each innermost group is allocated in one call.
        Map<String, Map<String, List<ZgckBcgdXzqDetail>>> groupXzqDetail = bcgdXzqDetails.stream().collect(Collectors.groupingBy(ZgckBcgdXzqDetail::getXzqdm, Collectors.groupingBy(ZgckBcgdXzqDetail::getZblx)));
        for (Map.Entry<String, Map<String, List<ZgckBcgdXzqDetail>>> xzqKv : groupXzqDetail.entrySet()) {
            String xzq = xzqKv.getKey();
            for (Map.Entry<String, List<ZgckBcgdXzqDetail>> zblxKv : xzqKv.getValue().entrySet()) {
                // Holds one request per row of the group plus a trailing group-wide request.
                List<ZBKOutputUtil.ZBKOutputParam> zbkOutputParams = new ArrayList<>();
                String zblx = zblxKv.getKey();
                for (ZgckBcgdXzqDetail xzqDetail : zblxKv.getValue()) {
                    String filterParam = "";
                    //占补库数据筛选
                    filterParam = String.format("Q_zblx_S_EQ=%s;Q_zbxzqdm_S_EQ=%s", xzqDetail.getZblx(), xzqDetail.getXzqdm());
                    // A blank bcdlbm adds no dlbm condition.
                    if (StrUtil.isNotBlank(xzqDetail.getBcdlbm())) {
                        filterParam = String.format(filterParam + ";Q_dlbm_S_EQ=%s", xzqDetail.getBcdlbm());
                    }
                    // gddb is filtered only when bcgddb is positive; null or 0 leaves the grade
                    // open.
                    if (xzqDetail.getBcgddb() != null && xzqDetail.getBcgddb() > 0) {
                        filterParam = String.format(filterParam + ";Q_gddb_N_EQ=%s", xzqDetail.getBcgddb());
                    }
                    //占补库数据排序
                    String sortParam = "";
                    // Without a row-specific sort, blocks are read by date, then gdmjsy, both
                    // ascending.
                    if (StrUtil.isNotBlank(xzqDetail.getSortParam())) {
                        sortParam = xzqDetail.getSortParam();
                    } else {
                        sortParam = "SORT_date_ASC;SORT_gdmjsy_ASC";
                    }
                    ZBKOutputUtil.ZBKOutputParam zbkOutputParam = new ZBKOutputUtil.ZBKOutputParam();
                    zbkOutputParam.setFilterParam(filterParam);
                    // The row's bcgdmj and bcstmj are the amounts requested from blocks that pass
                    // this row's filter.
                    zbkOutputParam.setGdmj(xzqDetail.getBcgdmj());
                    zbkOutputParam.setStmj(xzqDetail.getBcstmj());
                    zbkOutputParam.setSortParam(sortParam);
                    zbkOutputParams.add(zbkOutputParam);
                }
                // After the row requests, one more request with zero areas is appended. Its filter
                // names only the group's zblx and xzqdm, and it is sorted by date, then cnzbsy.
                ZBKOutputUtil.ZBKOutputParam zbkOutputParam = new ZBKOutputUtil.ZBKOutputParam();
                String filterParam = String.format("Q_zblx_S_EQ=%s;Q_zbxzqdm_S_EQ=%s", zblx, xzq);
                String sortParam = "SORT_date_ASC;SORT_cnzbsy_ASC";
                zbkOutputParam.setFilterParam(filterParam);
                zbkOutputParam.setGdmj(0D);
                zbkOutputParam.setStmj(0D);
                zbkOutputParam.setSortParam(sortParam);
                zbkOutputParams.add(zbkOutputParam);
                // The bclscn passed alongside is read from the group's first row only; later rows'
                // bclscn values are not used here.
                List<ZBKOutputDTO> zbkOutputDTOS = ZBKOutputUtil.getZBKOutputDTOs(zbkOutputParams, zblxKv.getValue().get(0).getBclscn());
                for (ZBKOutputDTO zbkOutputDTO : zbkOutputDTOS) {
                    // Each returned allocation becomes one detail carrying its areas, cnzb as
                    // bclscn, the zbid, and dlbm, dlmc and gddb from the chosen ZBKDKDetail.
                    ZgckBcgdDkDetail zgckBcgdDkDetail = new ZgckBcgdDkDetail();
                    zgckBcgdDkDetail.setBcgdmj(zbkOutputDTO.getGdmj());
                    zgckBcgdDkDetail.setBcstmj(zbkOutputDTO.getStmj());
                    zgckBcgdDkDetail.setBclscn(zbkOutputDTO.getCnzb());
                    zgckBcgdDkDetail.setXmid(fnZygdXmxx.getXmid());
                    zgckBcgdDkDetail.setZbid(zbkOutputDTO.getZbid());
                    ZBKDKDetail zbkdkDetail = zbkOutputDTO.getZbkdkDetail();
                    zgckBcgdDkDetail.setBcdlbm(zbkdkDetail.getDlbm());
                    zgckBcgdDkDetail.setBcdlmc(zbkdkDetail.getDlmc());
                    // gddb is narrowed to int, dropping any fraction, e.g. 5.0 becomes 5.
                    zgckBcgdDkDetail.setBcgddb((int) zbkdkDetail.getGddb());
                    zgckBcgdDkDetail.setZbkDetail(zbkdkDetail);
                    bcgdDkDetails.add(zgckBcgdDkDetail);
                }
            }
        }
        // Replaces the DTO's list even when no allocation was returned, leaving it empty.
        zgckDTO.setBcgdDetails(bcgdDkDetails);
    }

    /**
     * 加锁
     */
    private String lockZbk(ZgckDTO zgckDTO) {
        // Builds one lock request per block detail and returns the lock number from
        // zbkManagerService.lock. With no details it returns an empty string without calling lock.
        List<ZBKOutputDTO> lockDetails = new ArrayList<>();
        if (zgckDTO.getBcgdDetails() == null || zgckDTO.getBcgdDetails().size() == 0) {
            return "";
        }
        for (ZgckBcgdDkDetail bcgdDetail : zgckDTO.getBcgdDetails()) {
            ZBKOutputDTO zbkOutputDTO = new ZBKOutputDTO();
            ZgckXmxx fnZygdXmxx = zgckDTO.getXmxx();
            zbkOutputDTO.setCnzb(bcgdDetail.getBclscn());
            // The ck fields take the project's xmXzqdm and xmXzqmc; the cz fields take its xzqdm
            // and the xzqmc that saveOrUpdate has just set from the user.
            zbkOutputDTO.setCkxzqdm(fnZygdXmxx.getXmXzqdm());
            zbkOutputDTO.setCkxzqmc(fnZygdXmxx.getXmXzqmc());
            zbkOutputDTO.setCzxzqdm(fnZygdXmxx.getXzqdm());
            zbkOutputDTO.setCzxzqmc(fnZygdXmxx.getXzqmc());
            zbkOutputDTO.setStmj(bcgdDetail.getBcstmj());
            zbkOutputDTO.setGdmj(bcgdDetail.getBcgdmj());
            zbkOutputDTO.setXmbh(fnZygdXmxx.getXmbh());
            zbkOutputDTO.setXmmc(fnZygdXmxx.getXmmc());
            zbkOutputDTO.setUserid(fnZygdXmxx.getUserId());
            zbkOutputDTO.setUsername(fnZygdXmxx.getUserName());
            zbkOutputDTO.setZbid(bcgdDetail.getZbid());
            zbkOutputDTO.setZbkdkDetail(bcgdDetail.getZbkDetail());
            // Every request is marked with the JSXMGGCK operation type.
            zbkOutputDTO.setCzlx(EnumZBKOutputType.JSXMGGCK.toValue());
            lockDetails.add(zbkOutputDTO);
        }
        // The current ckLsh is passed along; saveOrUpdate then overwrites ckLsh with whatever
        // string comes back.
        return zbkManagerService.lock(zgckDTO.getXmxx().getCkLsh(), lockDetails);
    }

    /**
     * Loads the project with its block details before deleting, since its ckLsh is needed after
     * the record is gone. The release runs inside the same transaction, so if it throws, the
     * deletion rolls back.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void deleteByXmid(String xmid) {
        ZgckDTO zgckDTO = detailByXmid(xmid);
        super.deleteByXmid(xmid);
        unlockZbk(zgckDTO, false);
    }

    @Override
    public ZgckDTO detailByXmid(String xmid, boolean dkxx) {
        // Returns null for an unknown xmid; block details are added only when dkxx is true and the
        // project exists.
        ZgckDTO zgckDTO=super.detailByXmid(xmid);
        if (dkxx && zgckDTO!=null) {
            zgckDTO.setBcgdDetails(dkDetailService.findByXmid(xmid));
        }
        return zgckDTO;
    }
    @Override
    public ZgckDTO detailByXmid(String xmid) {
        // Defaults to including block details.
        return detailByXmid(xmid, true);
    }

    /**
     * Marks all projects finished in one batch first. It then releases each project's lock with
     * output records and, when enabled, splits its blocks; any exception rolls back the whole
     * batch.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void finishByXmid(String[] xmids) {
        service.batchFinish(xmids);
        for (String xmid : xmids) {
            // Block details are not loaded, because unlockZbk reads the output records through
            // ckLsh.
            ZgckDTO zgckDTO = detailByXmid(xmid, false);
            unlockZbk(zgckDTO,true);
            if(splitBlock){
                blockSplit(xmid);
            }
        }
    }

    /**
     * Splits only details whose isSplit is null or 0, so reruns skip details already split. Each
     * zbid is claimed with a Redis key block-split-<zbid> before any split, and the first key
     * already held aborts the run. Every key acquired so far is released in finally, on success or
     * failure, and any failure is rethrown as a RuntimeException with the same message and cause.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void blockSplit(String projectId) {
        List<ZgckBcgdDkDetail> details=zgckBcgdDkDetailService.findByXmid(projectId);
        details=details.stream().filter(f->f.getIsSplit()==null||f.getIsSplit()==0).collect(Collectors.toList());
        if(details.size()>0){
            List<String> keys = new ArrayList<>();
            try {
                List<String> zbIds = details.stream().map(m -> m.getZbid()).collect(Collectors.toList());
                for (String id : zbIds) {
                    String key = "block-split-" + id;
                    // tryLock gets an empty value and the argument 5L; a false result stops the
                    // loop at that zbid.
                    if (redisLock.tryLock(key, "", 5L)) {
                        keys.add(key);
                    } else {
                        throw new RuntimeException("占耕地块已在进行破图斑，请稍后重试！");
                    }
                }
                // Each detail is sent as its zbid and bcgdmj, e.g. zbid K with bcgdmj 0.35 becomes
                // SplitDTO(K, 0.35); the returned map is keyed by zbid.
                Map<String, SplitDTO> split =blockSplitService.blockSplit(details.stream().map(m->new SplitDTO(m.getZbid(),Double.valueOf(m.getBcgdmj()))).collect(Collectors.toList()));
                details.stream().forEach(f->{
                    SplitDTO dto=split.get(f.getZbid());
                    // The split geometry replaces the detail's shape as WKT, and isSplit=1 marks
                    // the detail done before the batch update.
                    f.setShape(dto.getWkt());
                    f.setIsSplit(1);
                });
                zgckBcgdDkDetailService.updateBatch(details);
            }catch (Exception e){
                throw new RuntimeException(e.getMessage(),e);
            }finally {
                // Runs after the update or after any exception, releasing only the keys this call
                // acquired.
                keys.forEach(f -> redisLock.unlock(f));
            }
        }
    }
    /**
     * Selects projects by filterParam when it is non-blank, otherwise by the comma-separated
     * xmids, and drops those already verified. Returns "0" if none remain; otherwise it returns
     * the joined skip messages, which are empty when every project was handled. A project is
     * verified only when its workflow has no next step, lockXm succeeds, and unhook is non-null
     * and not 1.
     */
    @Override
    public String updateVerification(String xmids, String approvalOffice, String approvalTime, String verificationTime, String filterParam) throws Exception {
        String msg = "";
        List<ZgckXmxx> saveList = new ArrayList<>();
        // For example, "a,b" splits into ids a and b.
        List<ZgckXmxx> list = StringUtils.isNotBlank(filterParam) ? service.findByFilter(filterParam) : service.findByIds(Arrays.asList(xmids.split(",")));
        list = list.stream().filter(f -> f.getVerification() != 1).collect(Collectors.toList());
        if (list.isEmpty()) {
            return "0";
        }
        for (ZgckXmxx xmxx : list) {
            // A non-null next step means approval is still running; such projects are skipped
            // without a message.
            ProcessStep nextStep = processInstanceService.getNextStep(xmxx.getProcessId());
            if (nextStep != null) {
                //工作流审批未结束，不允许核销
                continue;
            }
            // lockXm returns null when the lock was obtained and a message otherwise.
            String lockInfo = lockXm(xmxx);
            if (lockInfo != null) {
                msg +=lockInfo;
                continue;
            }
            // A null unhook also blocks verification, not only an unhook of 1.
            if (xmxx.getUnhook() != null && xmxx.getUnhook() != 1) {//已解挂的不允许核销
                // The four fields and updateDate are set only in memory here; the batch save below
                // writes them.
                xmxx.setVerification(1);
                xmxx.setVerificationTime(verificationTime);
                xmxx.setApprovalOffice(approvalOffice);
                xmxx.setApprovalTime(approvalTime);
                xmxx.setUpdateDate(DateUtil.now());
                saveList.add(xmxx);
            }
        }
        // All updates are written in one batch after the loop.
        if(saveList.size()>0){
            service.batchSaveOrUpdate(saveList, null);
        }
        // Unlike the early "0", an empty string means projects were selected but none produced a
        // message.
        return msg;
    }

    /**
     * Mirrors updateVerification, with the same selection, workflow and lockXm checks and the same
     * "0" or message return. It drops projects already unhooked and unhooks only those whose
     * verification is non-null and not 1. For each, revertOutput undoes the output under ckLsh; a
     * failure is recorded in the message and leaves that project unchanged while the loop
     * continues.
     */
    @Override
    public String unhook(String xmids, String unhookInfo,SysUser user, String filterParam) {
        String msg = "";
        List<ZgckXmxx> saveList = new ArrayList<>();
        List<ZgckXmxx> list = StringUtils.isNotBlank(filterParam) ? service.findByFilter(filterParam) : service.findByIds(Arrays.asList(xmids.split(",")));
        list = list.stream().filter(f -> f.getUnhook() != 1).collect(Collectors.toList());
        if (list.isEmpty()) {
            return "0";
        }
        for (ZgckXmxx xmxx : list) {
            ProcessStep nextStep = processInstanceService.getNextStep(xmxx.getProcessId());
            if (nextStep != null) {
                //工作流审批未结束，不允许解挂
                continue;
            }
            String lockInfo = lockXm(xmxx);
            if (lockInfo != null) {
                msg +=lockInfo;
                continue;
            }
            if (xmxx.getVerification() != null && xmxx.getVerification() != 1) {//核销完成的，不允许解挂
                //解挂
                try {
                    // revertOutput runs before the flags are set, so a failed revert keeps the
                    // project out of saveList.
                    zbkManagerService.revertOutput(xmxx.getCkLsh(), user);
                    xmxx.setUnhook(1);
                    xmxx.setUnhookTime(DateUtil.now());
                    xmxx.setUnhookInfo(unhookInfo);
                    xmxx.setUpdateDate(DateUtil.now());
                    saveList.add(xmxx);
                } catch (Exception e) {
                    // Each failure adds the project name in 【】, then the exception message and
                    // ";".
                    msg +="【" + xmxx.getXmmc() + "】解挂失败：" + e.getMessage()+";";
                }
            }
        }
        if(saveList.size()>0){
            service.batchSaveOrUpdate(saveList, null);
        }
        return msg;
    }

    /**
     * Gets LockUtil from the Spring context on each call and tries to lock the xmid. Any exception
     * from getLock becomes a skip message, and null means the lock was obtained.
     */
    private String lockXm(ZgckXmxx xmxx) {
        String msg = null;
        try {
            LockUtil lockUtil = SpringContextUtil.getBean(LockUtil.class);
            lockUtil.getLock(xmxx.getXmid());
        } catch (Exception e) {
            msg = "【" + xmxx.getXmmc() + "】正在进行核销或解挂，已跳过本次操作！";
        }
        return msg;
    }

    @Override
    public void createQrd(String xmid, SysUser user) {
        // Loads the project only to read its cklx, then queues a one-id QRD task that generates
        // the form asynchronously.
        ZgckDTO dto = detailByXmid(xmid);
        batchDownloadQrd(new ArrayList<String>() {
            {
                add(xmid);
            }
        }, dto.getXmxx().getCklx(), user);
    }

    /**
     * Takes the analysis result whose serviceName equals Service_Dlmj_Group; the last one wins if
     * several match, and none leaves an empty map. From it, builds a list per DK_ID of areas
     * merged by DLBM in hectares.
     */
    @Override
    public Map<String, List<DlbmGroupArea>> getDlbmGroupArea(String taskId) {
        JSONArray array = new JSONArray();
        List result = dataVerifyTaskService.queryAnalysResult(taskId, null);
        for (Object o : result) {
            JSONObject obj = (JSONObject) o;
            String name = obj.getString("serviceName");
            if (ConfigConstant.GeoServerConfig.Service_Dlmj_Group.equals(name)) {
                array = obj.getJSONObject("result").getJSONArray("Results");
            }
        }

        Map<String, List<DlbmGroupArea>> map = new HashMap<>();
        List<DlbmGroupArea> list = new ArrayList<>();
        JSONObject json = null;
        // Each row's effective area is (1 - KCXS) * YZMJ; YZMJ 20000 with KCXS 0.1 gives 18000.
        for (Object obj : array) {
            json = (JSONObject) obj;
            Double yzmj = json.getDouble("YZMJ");
            Double kcxs = json.getDouble("KCXS");
            double area = (1.0D - kcxs) * yzmj;
            DlbmGroupArea dlbmArea = new DlbmGroupArea();
            dlbmArea.setId(json.getString("DK_ID"));
            dlbmArea.setDlbm(json.getString("DLBM"));
            dlbmArea.setDlmc(json.getString("DLMC"));
            dlbmArea.setArea(area);
            list.add(dlbmArea);
            // Rows with the same DK_ID share one list; re-putting an existing key keeps that same
            // list.
            List<DlbmGroupArea> areaList = map.get(dlbmArea.getId());
            if (areaList != null && !areaList.isEmpty()) {
                areaList.add(dlbmArea);
            } else {
                areaList = new ArrayList<DlbmGroupArea>() {
                    {
                        add(dlbmArea);
                    }
                };
            }

            map.put(dlbmArea.getId(), areaList);
        }

        //按地类编码合并面积，并换算为公顷
        for (Map.Entry<String, List<DlbmGroupArea>> entry : map.entrySet()) {
            List<DlbmGroupArea> areaList = entry.getValue();
            // Merges each DK_ID's list by DLBM. Every row is divided by 10000 and rounded to 4
            // places with mode 4 (ROUND_HALF_UP), and duplicates add those rounded values and
            // round again: rows of 12345 and 6000 for one DLBM give 1.2345 + 0.6 = 1.8345. The
            // first row object is kept and mutated, and the values come out in HashMap order.
            entry.setValue(areaList.stream().collect(Collectors.toMap(DlbmGroupArea::getDlbm, a -> {
                // new BigDecimal(double) takes the exact binary value of the double before
                // rounding.
                a.setArea(new BigDecimal(a.getArea() / 10000.0).setScale(4, 4).doubleValue());
                return a;
            }, (o1, o2) -> {
                Double area1 = o1.getArea() + o2.getArea();
                o1.setArea(new BigDecimal(area1).setScale(4, 4).doubleValue());
                return o1;
            })).values().stream().collect(Collectors.toList()));
        }

        // Keys are DK_ID values; an empty analysis yields an empty map.
        return map;
    }
    @Override
    public String sendDataVerity(List<TaskBlockDTO> blocks) {
        // Starts a data-verification task for the blocks against Service_CK, with areaType
        // TerranArea and ZgckXmxxServiceImpl as the custom class, and returns the string
        // createTask returns.
        HashMap<String, Object> map = new HashMap<>();
        map.put("areaType", "TerranArea");
        return dataVerifyTaskService.createTask(null, blocks, map, ConfigConstant.GeoServerConfig.Service_CK,
                VerifyTask.builder().customClass(ZgckXmxxServiceImpl.class.getName()).build());
    }

    @Override
    public void downloadQrd(HttpServletResponse respons, QrdDownloadDTO dto) {
        // Without an xmid, the filter picks projects and keeps only those with a bcgdxxqrdh; with
        // one, the comma-separated ids are used as given. No ids raises an error. Exactly one id
        // without zip streams its PDF directly. Otherwise every PDF is generated or reused, then
        // zipped and streamed, and the zip is deleted.
        List<String> list;
        if (StringUtils.isEmpty(dto.getXmid())) {
            List<ZgckXmxx> byFilter = service.findByFilter(dto.getFilterParam());
            byFilter = byFilter.stream().filter(f -> StringUtils.isNotEmpty(f.getBcgdxxqrdh())).collect(Collectors.toList());
            list = byFilter.stream().map(m -> m.getXmid()).collect(Collectors.toList());
        } else {
            list = Arrays.asList(dto.getXmid().split(","));
        }
        if (list.isEmpty()) {
            throw new RuntimeException("未找到存在确认单的数据！请检查过滤条件！");
        }
        // The list is non-empty here, so size <= 1 means exactly one id.
        if (!dto.getIsZip() && list.size() <= 1) {
            String xmid = list.get(0);
            ZgckXmxx xmxx = service.findById(xmid);
            String path = downloadQrdById(xmxx.getXmid(), xmxx.getCklx(), dto.getIsDelOld());
            // A null path is handed to ExceptionCustomUtil.isNull with a message that the form is
            // still being generated.
            ExceptionCustomUtil.isNull(path,"【"+xmxx.getXmmc()+"】确认单正在生成中！");
            FileManageUtil.downloadFile(path, respons);
        } else {
            List<String> pathList = new ArrayList<>();
            for (String xmid : list) {
                ZgckXmxx xmxx = service.findById(xmid);
                String pdfPath = downloadQrdById(xmxx.getXmid(), xmxx.getCklx(), dto.getIsDelOld());
                ExceptionCustomUtil.isNull(pdfPath,"【"+xmxx.getXmmc()+"】确认单正在生成中！");
                pathList.add(pdfPath);
            }
            // Only the zip is deleted after download; the PDFs stay where downloadQrdById put
            // them.
            String path = FileManageUtil.zip("补充耕地信息确认单", pathList);
            FileManageUtil.downloadFile(path, respons);
            FileManageUtil.deleteForceFile(path);
        }
    }
    @Override
    public void blockRepeatVerify(List<String> wkts) {
        // Throws when any stored block overlaps the given WKTs. The project named comes from the
        // first hit's F_XMID, while the block list joins every hit's F_DKBH with "、".
        List<JSONObject> list = graphicAnalysisService.queryRepeatBlocks(wkts);
        if(CollectionUtil.isNotEmpty(list)){
           JSONObject object= list.get(0);
           String xmid=object.get("F_XMID").toString();
           String dkbh=String.join("、",list.stream().map(m -> m.getString("F_DKBH")).collect(Collectors.toList()));
            ZgckDTO dto=detailByXmid(xmid,false);
           throw  new RuntimeException("与项目【"+dto.getXmxx().getXmmc()+"】中地块编号为【"+dkbh+"】的地块存在重叠情况，请检查数据！");
        }
    }


    @Override
    public void execute(Map map, SysUser user, BaseTaskManage info) throws Exception {
        // Task entry point for QRD jobs: regenerates each project's form with isDelOld true, so
        // cached PDFs are replaced. A failing project does not stop the rest. Each exception's
        // toString is appended to the task message with no separator, and the message stays empty
        // when all succeed.
        QrdTaskParam taskParam = QrdTaskParam.convertFromMap(map, QrdTaskParam.class);
        StringBuilder sbf = new StringBuilder();
        for (String xmid : taskParam.getXmids()) {
            try {
                downloadQrdById(xmid, taskParam.getQrdType(), true);
            } catch (Exception e) {
                sbf.append(e);
            }
        }
        info.setMsg(sbf.toString());
    }


    private void batchDownloadQrd(List<String> ids, String qrdType, SysUser sysUser) {
        // Packs the ids, the qrdType, the type "QRD" and this class name into a map for
        // baseTaskManageService.createAsync. A failure is rethrown with the message only, without
        // the original cause.
        QrdTaskParam param = new QrdTaskParam();
        param.setClassPath(this.getClass().getName());
        param.setXmids(ids);
        param.setQrdType(qrdType);
        param.setType("QRD");
        try {
            baseTaskManageService.createAsync(BeanUtil.beanToMap(param), sysUser);
        } catch (Exception e) {
            throw new RuntimeException("打包任务创建失败：" + e.getMessage());
        }
    }

    /**
     * 下载补充耕地情况确认单
     */
    public String downloadQrdById(String xmid,String type,Boolean isDelOld) {
        // Returns the path of the project's confirmation PDF. With isDelOld, the cached PDF is
        // deleted and the form is always regenerated; otherwise a cached PDF found by xmmc and
        // cklx is returned as is. Generation fills the common fields, the type fields from
        // qrdManageHf or qrdManage, the date and names from the latest check, and customQrdService
        // fields, then renders the dictionary template.
        ZgckDTO zgckDTO = detailByXmid(xmid);
        List<WordFillDTO> all = new ArrayList<>();
        ZgckXmxx xmxx = zgckDTO.getXmxx();
        String bcgdxxqrdh = xmxx.getBcgdxxqrdh();
        // A missing bcgdxxqrdh defaults to 001 on this in-memory record only; it is not saved
        // here.
        if (StringUtils.isEmpty(bcgdxxqrdh)) {
            xmxx.setBcgdxxqrdh("001");
        }
        String qrd = xmxx.getBcgdxxqrdh();
        String pdfPath = null;
        String tempName=null;
        if (isDelOld) {
            baseQrdManageService.deleteBcgdQrdPdf(xmxx.getXmmc(),xmxx.getCklx());
        } else {
            // The cache is looked up by the project's cklx, not by the type argument.
            pdfPath = baseQrdManageService.getBcgdQrdPdf(xmxx.getXmmc(),xmxx.getCklx());
        }
        if (StringUtils.isEmpty(pdfPath)) {
            //项目名称
            WordFillDTO xmmc=WordManageUtil.getWordFIll("xmmc", xmxx.getXmmc());
            all.add(xmmc);
            //项目性质
            WordFillDTO xmxz = WordManageUtil.getWordFIll("xmxz", (String)xmxx.get("f_xmxz"));
            all.add(xmxz);
            //项目类型
            WordFillDTO xmlx = WordManageUtil.getWordFIll("xmlx", (String)xmxx.get("f_xmlx"));
            all.add(xmlx);
            List<DictValue> values = dictService.queryDictValuesByDictKey("zgck-qrd-type");
            // The zgck-qrd-type dictionary is keyed by item text, so type must equal an item's
            // text; duplicate texts would make toMap throw IllegalStateException.
            Map<String, DictValue> map = values.stream().collect(Collectors.toMap(DictValue::getItemText, Function.identity()));
            DictValue value = map.get(type);
            // Item value FLCK selects qrdManageHf; every other value uses qrdManage.
            switch (value.getItemValue()){
                case "FLCK":qrdManageHf(zgckDTO,all);
                    break;
                default:qrdManage(zgckDTO,all);
                    break;
            }
            // The item's jsonStr is used as the template name.
            tempName=value.getJsonStr();
            List<BaseCheckDetail> baseCheckDetails = zgckDTO.getBaseCheckDetails();
            // The newest check by checkDate supplies the time field, formatted as year, month and
            // day with Chinese unit characters.
            BaseCheckDetail detail = baseCheckDetails.stream().sorted(Comparator.comparing(BaseCheckDetail::getCheckDate).reversed()).findFirst().orElse(null);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            //补入时间
            all.add(WordManageUtil.getWordFIll("time", sdf.format(detail.getCheckDate())));
            //编制人员
            WordFillDTO jbr = WordManageUtil.getWordFIll("jbr", xmxx.getUserName());
            all.add(jbr);
            List<BaseCheckDetail> list = zgckDTO.getBaseCheckDetails();
            // Same newest-check selection as above, here read for the reviewer name.
            BaseCheckDetail checkDetail = list.stream().sorted(Comparator.comparing(BaseCheckDetail::getCheckDate).reversed()).findFirst().orElse(null);
            //审核人员
            WordFillDTO shr = WordManageUtil.getWordFIll("shr", checkDetail.getCheckUserName());
            all.add(shr);
            // Custom fields are appended after the standard ones.
            List<WordFillDTO> fillDTOS = customQrdService.customFill(zgckDTO);
            if(CollectionUtil.isNotEmpty(fillDTOS)){
                all.addAll(fillDTOS);
            }

            // The BCGDXXQRD value is stripped from the number before printing.
            qrd = qrd.replace(EnumLshType.BCGDXXQRD.toValue(), "");
            String qrText=null;
            // A QR text pointing to this project's downloadQrd.do with its xmid and type is added
            // only when isQr is set.
            if (ConfigConstant.TbrkConfig.isQr) {
                qrText=ConfigConstant.SysConfig.System_Path+"/zbph/zgck/downloadQrd.do?xmid="+xmid+"&qrdType="+type;
            }
            try {
                pdfPath=baseQrdManageService.getBcgdQrdPdf(all, qrd, qrText,tempName, xmxx.getXmmc(),type);
            }
            catch (Exception e){
                try {
                    // On failure, waits 3000 ms and looks for a cached PDF again. If one now
                    // exists it is returned; otherwise the original exception is rethrown. An
                    // interrupt during the wait becomes a RuntimeException.
                    Thread.sleep(3000L);
                } catch (InterruptedException ex) {
                    throw new RuntimeException(ex);
                }
                pdfPath=baseQrdManageService.getBcgdQrdPdf(xmxx.getXmmc(),xmxx.getCklx());
                if (StringUtils.isEmpty(pdfPath)) {
                    throw e;
                }
            }
        }
        return pdfPath;
    }

    /**
     * Fills the form fields for every non-FLCK type and returns the same list it was given.
     */
    private List<WordFillDTO> qrdManage(ZgckDTO zgckDTO,List<WordFillDTO> all){
        // Caps output at 4 fraction digits, keeping the default grouping.
        NumberFormat nft = NumberFormat.getInstance();
        nft.setMaximumFractionDigits(4);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        ZgckXmxx xmxx = zgckDTO.getXmxx();
        //申请用地面积
        all.add(WordManageUtil.getWordFIll("sqydmj", nft.format(xmxx.get("f_jsmj")),10));
        //补充耕地情况
        double bcgdmj = 0.0;
        // The totals below print "0" when at or below 0; otherwise they are rounded half up to 4
        // places and formatted, e.g. 1.23456 gives 1.2346 and 2.5 gives 2.5.
        double bcstmj = 0.0;
        double bcdlstmj = 0.0;
        // Occupied rows tagged "st" add zygdsl to bcdlstmj; all others add zygdsl to bcgdmj and
        // zystsl to bcstmj.
        for (ZgckZymjDetail detail : zgckDTO.getZygdmjDetails()) {
            if ("st".equals(detail.getTag())) {
                bcdlstmj+=detail.getZygdsl();
            } else {
                bcgdmj+=detail.getZygdsl();
                bcstmj+=detail.getZystsl();
            }
        }
        //补充耕地面积
        all.add(WordManageUtil.getWordFIll("bcgdmj", bcgdmj <= 0 ? "0" : nft.format(BigDecimal.valueOf(bcgdmj).setScale(4, 4).doubleValue()),10));
        //补充水田面积
        all.add(WordManageUtil.getWordFIll("bcstmj", bcstmj <= 0 ? "0" : nft.format(BigDecimal.valueOf(bcstmj).setScale(4, 4).doubleValue()),10));
        //补充待恢复水田面积
        all.add(WordManageUtil.getWordFIll("bcdlstmj", bcdlstmj <= 0 ? "0" : nft.format(BigDecimal.valueOf(bcdlstmj).setScale(4, 4).doubleValue()),10));
        double ybcgdmj = 0.0;
        double ybcstmj = 0.0;
        double ybcdlstmj = 0.0;
        // Supplemented totals come from bcgdXzqDetails when it has rows, else from bcgdDetails.
        if(zgckDTO.getBcgdXzqDetails()!=null && zgckDTO.getBcgdXzqDetails().size()>0){
            for (ZgckBcgdXzqDetail detail:zgckDTO.getBcgdXzqDetails()){
                // Rows with bcdlbm 0101 add bcgdmj to ybcdlstmj, others add bcstmj to ybcstmj, and
                // every row adds bcgdmj to ybcgdmj. Rows (0101, gd 1.0) and (other, gd 2.0, st
                // 0.5) give ybcdlstmj 1.0, ybcstmj 0.5 and ybcgdmj 3.0.
                if ("0101".equals(detail.getBcdlbm())){
                    ybcdlstmj+=detail.getBcgdmj();
                }else {
                    ybcstmj+=detail.getBcstmj();
                }
                ybcgdmj+=detail.getBcgdmj();
            }
        }else{
            for (ZgckBcgdDkDetail detail:zgckDTO.getBcgdDetails()){
                if ("0101".equals(detail.getBcdlbm())){
                    ybcdlstmj+=detail.getBcgdmj();
                }else {
                    ybcstmj+=detail.getBcstmj();
                }
                ybcgdmj+=detail.getBcgdmj();
            }
        }

        //已补充耕地面积
        all.add(WordManageUtil.getWordFIll("ybcgdmj", ybcgdmj <= 0 ? "0" : nft.format(BigDecimal.valueOf(ybcgdmj).setScale(4, 4).doubleValue()),10));
        //已补充水田面积
        all.add(WordManageUtil.getWordFIll("ybcstmj", ybcstmj <= 0 ? "0" : nft.format(BigDecimal.valueOf(ybcstmj).setScale(4, 4).doubleValue()),10));
        //已补充待恢复水田面积
        all.add(WordManageUtil.getWordFIll("ybcdlstmj", ybcdlstmj <= 0 ? "0" : nft.format(BigDecimal.valueOf(ybcdlstmj).setScale(4, 4).doubleValue()),10));
        //是否为大棚种植
        all.add(WordManageUtil.getWordFIll("sfwdzz", getWhether(xmxx.get("f_sfwdzz")),6));
        //是否依法批准补充
        all.add(WordManageUtil.getWordFIll("sfkcn", getWhether(xmxx.get("f_sfkcn")),6));
        //补充耕地时间
        all.add(WordManageUtil.getWordFIll("cnrq", xmxx.get("f_cnrq")==null?"":sdf.format((Object) xmxx.get("f_cnrq"))));
        //拟补充耕地面积
        all.add(WordManageUtil.getWordFIll("cngdmj", "0",10));
        //拟补充水田面积
        all.add(WordManageUtil.getWordFIll("cnstmj", "0",10));
        // After the supplemented totals, the yes/no flags go through getWhether, cnrq is formatted
        // only when present, and cngdmj and cnstmj are always "0".
        return all;
    }

    /**
     * Fills the FLCK form in stages: occupied totals by land type, supplemented totals over all
     * bcgdXzqDetails, then the FFGDZB and XFSRKBCGDZB subsets, each with a grain figure. Every
     * figure is printed through getValues(double). It also sorts the DTO's bcgdXzqDetails in place
     * and sets null bcgddb to 0 on them.
     */
    private List<WordFillDTO> qrdManageHf(ZgckDTO zgckDTO,List<WordFillDTO> all){
        ZgckXmxx xmxx = zgckDTO.getXmxx();
        //已占用耕地数量
        List<ZgckZymjDetail> zygd = zgckDTO.getZygdmjDetails();
        double hdzmj = 0.0;
        double stzmj = 0.0;
        double sjdzmjs = 0.0;
        double lscnsl = 0.0;
        // Only rows with positive zygdsl count. 水浇地 and 水田 each have their own total, and every
        // other zydlmc goes to hdzmj.
        for (ZgckZymjDetail detail : zygd) {
            String dlmc = detail.getZydlmc();
            double area = detail.getZygdsl();
            if (area > 0) {
                if ("水浇地".equals(dlmc)) {
                    sjdzmjs += area;
                } else if ("水田".equals(dlmc)) {
                    stzmj += area;
                } else {
                    hdzmj += area;
                }
                //按耕地等别估算粮食产能
                double lscn = (16 - (detail.getZygddb() == null ? 0 : detail.getZygddb())) * 1500 * area;
                // Each row adds (16 - zygddb) * 1500 * area, with a null zygddb taken as 0; grade
                // 5 and area 2 give 11 * 1500 * 2 = 33000.
                lscnsl+=lscn;
            }
        }
        // xbzmj is the sum of the three land-type totals.
        double xbzmj = hdzmj + stzmj + sjdzmjs;

        //已补充耕地情况
        double ybzmj = 0.0;
        double ybst = 0.0;
        double ybsjd = 0.0;
        double yblscn = 0.0;

        List<ZgckBcgdXzqDetail> bcgdXzqDetails = zgckDTO.getBcgdXzqDetails();
        // Nulls become 0 first because the ascending sort compares bcgddb directly.
        bcgdXzqDetails.forEach(f->{
            if (f.getBcgddb() == null) {
                f.setBcgddb(0);
            }
        });
        Map<String, Double> map = new HashMap<>();
        //先按照分等升序排列
        bcgdXzqDetails.sort(Comparator.comparing(ZgckBcgdXzqDetail::getBcgddb));

        // ybzmj adds every row's bcgdmj. For XFSRKBCGDZB rows with no dlmc, bcstmj goes to ybst;
        // rows of other zblx with no dlmc add to neither ybst nor ybsjd.
        for (ZgckBcgdXzqDetail detail : bcgdXzqDetails) {
            double area = detail.getBcgdmj();
            String zblx = detail.getZblx();
            String dlmc = detail.getBcdlmc();
            if (EnumZBKType.XFSRKBCGDZB.toValue().equals(zblx)) {
                if ("水浇地".equals(dlmc)) {
                    ybsjd += area;
                } else if ("水田".equals(dlmc)) {
                    ybst += area;
                } else if (dlmc == null) {
                    ybst += detail.getBcstmj();
                }
            } else {
                if ("水浇地".equals(dlmc)) {
                    ybsjd += area;
                } else if ("水田".equals(dlmc)) {
                    ybst += area;
                }
            }

            //已补充粮食产能
            String key = detail.getXzqdm() + detail.getZblx();
            // Grain is counted once per xzqdm+zblx key, and the first positive bclscn in bcgddb
            // order wins. Rows of one key with bclscn 200 (grade 3) and 500 (grade 7) contribute
            // 200.
            if (detail.getBclscn() > 0) {
                map.putIfAbsent(key, detail.getBclscn());
            }
            ybzmj += area;
        }
        for (Double value : map.values()) {
            yblscn += value;
        }
        double hfgd = 0.0;
        double hfst = 0.0;
        double hfsjd = 0.0;
        double hflscn = 0.0;
        // The map is cleared so each later subset keys its grain afresh.
        map.clear();
        //恢复耕地
        List<ZgckBcgdXzqDetail> hfgdList = zgckDTO.getBcgdXzqDetails().stream().filter(f -> EnumZBKType.FFGDZB.toValue().equals(f.getZblx())).collect(Collectors.toList());
        for (ZgckBcgdXzqDetail detail : hfgdList) {
            double area = detail.getBcgdmj();
            String dlmc = detail.getBcdlmc();
            hfgd+=area;
            if ("水浇地".equals(dlmc)) {
                hfsjd+=area;
            } else if ("水田".equals(dlmc)) {
                hfst+=area;
            }
            String key = detail.getXzqdm() + detail.getZblx();
            if (detail.getBclscn() > 0) {
                map.putIfAbsent(key, detail.getBclscn());
            }
        }
        for (Double value : map.values()) {
            hflscn += value;
        }
        // hfhd is what remains after the water-field totals; hfgd 5, hfst 1 and hfsjd 1.5 give
        // 2.5.
        double hfhd = hfgd - hfst - hfsjd;

        //补充耕地
        List<ZgckBcgdXzqDetail> bcgdList = zgckDTO.getBcgdXzqDetails().stream().filter(f -> EnumZBKType.XFSRKBCGDZB.toValue().equals(f.getZblx())).collect(Collectors.toList());
        double bcgd = 0.0;
        double bcst = 0.0;
        double bcsjd = 0.0;
        double bclscn = 0.0;
        map.clear();
        // Here bcgd counts only rows with a dlmc, while rows without one add bcstmj to bcst.
        for (ZgckBcgdXzqDetail detail : bcgdList) {
            double area = detail.getBcgdmj();
            String dlmc = detail.getBcdlmc();
            if (dlmc != null) {
                bcgd+=area;
            }
            if ("水浇地".equals(dlmc)) {
                bcsjd+=area;
            } else if ("水田".equals(dlmc)) {
                bcst+=area;
            }else if(dlmc==null){
                bcst+=detail.getBcstmj();
            }
            String key = detail.getXzqdm() + detail.getZblx();
            if (detail.getBclscn() > 0) {
                map.putIfAbsent(key, detail.getBclscn());
            }
        }
        for (Double value : map.values()) {
            bclscn += value;
        }
        // getValues pads each number to 4 decimals; f_jsmj is read as a Double.
        all.add(WordManageUtil.getWordFIll("sqydmj", getValues((Double) xmxx.get("f_jsmj")),10));
        all.add(WordManageUtil.getWordFIll("xbzmj", getValues(xbzmj),10));
        all.add(WordManageUtil.getWordFIll("hdzmj", getValues(hdzmj),10));
        all.add(WordManageUtil.getWordFIll("sjdzmj", getValues(sjdzmjs),10));
        all.add(WordManageUtil.getWordFIll("stzmj", getValues(stzmj),10));
        all.add(WordManageUtil.getWordFIll("lscnsl", getValues(lscnsl),10));
        all.add(WordManageUtil.getWordFIll("ybzmj", getValues(ybzmj),10));
        all.add(WordManageUtil.getWordFIll("ybstmj", getValues(ybst),10));
        all.add(WordManageUtil.getWordFIll("ybsjdmj", getValues(ybsjd),10));
        all.add(WordManageUtil.getWordFIll("yblscn", getValues(yblscn),10));
        all.add(WordManageUtil.getWordFIll("hfgd", getValues(hfgd),10));
        all.add(WordManageUtil.getWordFIll("hfhd", getValues(hfhd),10));
        all.add(WordManageUtil.getWordFIll("hfsjd", getValues(hfsjd),10));
        all.add(WordManageUtil.getWordFIll("hfst", getValues(hfst),10));
        all.add(WordManageUtil.getWordFIll("hflscn", getValues(hflscn),10));
        all.add(WordManageUtil.getWordFIll("bcgd", getValues(bcgd),10));
        all.add(WordManageUtil.getWordFIll("bcsjd", getValues(bcsjd),10));
        all.add(WordManageUtil.getWordFIll("bcst", getValues(bcst),10));
        all.add(WordManageUtil.getWordFIll("bclscn", getValues(bclscn),10));
        // Returns the list it was given, now with the FLCK fields appended.
        return all;
    }

    private void addText(List<WordValDTO> list, String zl, String value) {
        if (list.size() > 0) {
            list.add(WordValDTO.builder().value("，").build());
        }
        list.add(WordValDTO.builder().value(zl).fillLength(6).underlinePatterns(UnderlinePatterns.THICK).build());
        list.add(WordValDTO.builder().value("等").build());
        list.add(WordValDTO.builder().value(getValues(value)).fillLength(10).underlinePatterns(UnderlinePatterns.THICK).build());
        list.add(WordValDTO.builder().value("公顷").build());
    }

    private String getValues(String value) {
        int i = value.indexOf(".");
        int index = value.length() - i - 1;
        if (index == 1) {
            value += "000";
        } else if (index == 2) {
            value += "00";
        } else if (index == 3) {
            value += "0";
        }
        return value;
    }


    /**
     * Formats in the default locale with no grouping and at most 4 fraction digits, then pads to
     * exactly 4 decimals: 3 gives 3.0000, 1.5 gives 1.5000, 12345.6 gives 12345.6000 and 2.34567
     * gives 2.3457.
     */
    private String getValues(double val) {
        String value;
        int index;
        NumberFormat instance = NumberFormat.getInstance();
        instance.setGroupingUsed(false);
        instance.setMaximumFractionDigits(4);
        value = instance.format(val);
        int i = value.indexOf(".");
        // Integers carry no dot, so ".0" is added before padding.
        if (i == -1) {
            value += ".0";
            i = value.indexOf(".");
        }
        index = value.length() - i - 1;
        if (index == 1) {
            value += "000";
        } else if (index == 2) {
            value += "00";
        } else if (index == 3) {
            value += "0";
        }
        return value;
    }

    private void addText(List<WordValDTO> list, String zl, String zlText, String value) {
        if (list.size() > 0) {
            list.add(WordValDTO.builder().value("，").build());
        }
        list.add(WordValDTO.builder().value(zl).fillLength(4).underlinePatterns(UnderlinePatterns.THICK).build());
        list.add(WordValDTO.builder().value(zlText).build());
        list.add(WordValDTO.builder().value(value).fillLength(10).underlinePatterns(UnderlinePatterns.THICK).build());
        list.add(WordValDTO.builder().value("公顷").build());
    }

    /**
     * Returns 是 only when the value's string form is "1", e.g. Integer 1 or "1"; null, "0" and
     * anything else give 否.
     */
    private String getWhether(Object obj) {
        if (obj == null) {
            return "否";
        }
        if (String.valueOf(obj).equals("1")) {
            return "是";
        }
        return "否";
    }
}
