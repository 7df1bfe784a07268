/*
 * Manages acceptance projects: it saves a project with its project-area parcels, new-farmland
 * parcels and attachments, and it deletes, loads, pages and exports them. saveOrUpdate writes the
 * base record first, so its xmid and serial number can be copied onto every child row.
 * detailByXmid gathers the same pieces back into one DTO, which dataVerify and generateFhkGty both
 * reuse. Workflow callbacks come in through notify, which either records the new parcels in the
 * ZBK ledger, starts the field-check push, or builds a data-verification task whose outcome is
 * applied by verifyManage.
 */
package com.garralin.onemap.zbph.service.xfsbcgdys.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ZipUtil;

import com.alibaba.excel.util.IoUtils;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.core.domain.system.SimpleRole;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.SpringContextUtil;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.stxf.dto.TaskXmxxDTO;
import com.garralin.onemap.stxf.service.BaseFileService;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.constant.base.XmxxType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputMethod;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKType;
import com.garralin.onemap.zbph.dao.xfsbcgdys.XfsbcgdYsXzgdfwBxtRepository;
import com.garralin.onemap.zbph.domain.base.BaseCheckDetail;
import com.garralin.onemap.zbph.domain.base.ProcessStep;
import com.garralin.onemap.zbph.domain.base.ProcessTaskEvent;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmfw;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmxx;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXzgdfw;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXzgdfwBxt;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail;
import com.garralin.onemap.zbph.dto.wyhc.BusinessPushDTO;
import com.garralin.onemap.zbph.dto.xfsbcgdys.OverviewYsDTO;
import com.garralin.onemap.zbph.dto.xfsbcgdys.XfsbcgdysDTO;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKInputDTO;
import com.garralin.onemap.zbph.service.base.BaseCheckService;
import com.garralin.onemap.zbph.service.base.BaseLshService;
import com.garralin.onemap.zbph.service.base.DataVerifyTaskService;
import com.garralin.onemap.zbph.service.base.ProcessInstanceService;
import com.garralin.onemap.zbph.service.base.impl.AbstractXmxxManagerServiceImpl;
import com.garralin.onemap.zbph.service.wyhc.BusinessVerifyPushService;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsManageService;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsXmfwService;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsXmxxService;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsXzgdfwService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.service.zgck.ZgckBcgdDkDetailService;
import com.garralin.onemap.zbph.supoort.EasyShpUtil;
import com.garralin.onemap.zbph.supoort.ExceptionCustomUtil;
import com.garralin.onemap.zbph.supoort.PFWHUtil;
import com.garralin.onemap.zbph.supoort.TempFileUtil;
import com.garralin.zhgd.domain.BaseFile;
import com.garralin.zhgd.domain.VerifyTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import jodd.io.FileUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/***
 * 验收项目流转服务类
 */
@Service
public class XfsbcgdYsManageServiceImpl extends AbstractXmxxManagerServiceImpl<XfsbcgdysDTO, XfsbcgdYsXmxx, XfsbcgdYsXmxxService> implements XfsbcgdYsManageService {

    /**
     * Read from the property project.fxfw.service.ys, with a default when the property is unset;
     * it is passed to dataVerifyTaskService.createTask as the service name of every verification
     * task built here.
     */
    @Value("${project.fxfw.service.ys:'GDZBPH_YS'}")
    private String serviceName;

    @Autowired
    private XfsbcgdYsXmxxService xmxxService;
    @Autowired
    private XfsbcgdYsXmfwService xmfwService;
    @Autowired
    private XfsbcgdYsXzgdfwService xzgdfwService;
    @Autowired
    private ProcessInstanceService processInstanceService;
    @Autowired
    private BaseFileService baseFileService;
    @Autowired
    private BaseCheckService baseCheckService;
    @Autowired
    private DataVerifyTaskService dataVerifyTaskService;
    @Autowired
    private ZBKManagerService zbkManagerService;
    /**
     * Generates the serial numbers (lsh) that saveOrUpdate assigns from region code, serial type
     * and acceptance date.
     */
    @Autowired
    private BaseLshService sidService;
    @Autowired
    private ZBKDKDetailService zbkdkDetailService;
    @Autowired
    private ZgckBcgdDkDetailService zgckBcgdDkDetailService;

    @Autowired
    private BusinessVerifyPushService businessVerifyPushService;


    /**
     * Source of the Bxt parcel rows that exportShpForBxt loads per project and rewrites before
     * export.
     */
    @Autowired
    private XfsbcgdYsXzgdfwBxtRepository xfsbcgdYsXzgdfwBxtRepository;


    /**
     * The project service goes to the abstract base class; the same service type is also
     * field-injected as xmxxService for direct use below.
     */
    public XfsbcgdYsManageServiceImpl(XfsbcgdYsXmxxService service) {
        super(service);
    }

    /**
     * Runs in one transaction, so a failure in any child save rolls back the base record too. The
     * order matters: validation and serial numbering come first, then the base save fills xmid,
     * and only then are children stamped with that xmid.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String saveOrUpdate(XfsbcgdysDTO dto, SysUser user) {
        XfsbcgdYsXmxx xmxx = dto.getXmxx();
        //验证批复文号
        if (ConfigConstant.PfwhConfig.verify) {
            // Only runs when the pfwh check is switched on in ConfigConstant; the number is
            // validated against the year of pfrq, and an invalid result aborts with the
            // validator's own message before anything is written.
            PFWHUtil.ValidationResult validationResult = PFWHUtil.validate(xmxx.getPfwh(), DateUtil.year(xmxx.getPfrq()));
            if (!validationResult.isValid()) {
                throw new RuntimeException(validationResult.getMessage());
            }
        }

        xmxx.setUpdateDate(DateUtil.now());
        // Looked up once by name and used for the duplicate-name check in both the create and the
        // edit branch.
        XfsbcgdYsXmxx xfsbcgdYsXmxx = xmxxService.findByName(xmxx.getXmmc());
        //根据流水号id类型和年份生成对应编号
        EnumLshType enumLshType = EnumLshType.fromValue(xmxx.getType());
        // An unrecognised or missing project type falls back to BCGDYS_Q, so generateLsh and the
        // later equals call never get a null type.
        if (enumLshType == null) {
            enumLshType = EnumLshType.BCGDYS_Q;
        }
        // An empty xmid marks a new project: the name must not already exist, and a fresh serial
        // number is always generated.
        if (StringUtils.isEmpty(xmxx.getXmid())) {
            //新增
            ExceptionCustomUtil.isNotNull(xfsbcgdYsXmxx, "项目名称已存在！");
            xmxx.setLsh(sidService.generateLsh(user.getXzqdm(), enumLshType, xmxx.getYsrq()));
        } else {
            //编辑:需要判断流水号
            XfsbcgdYsXmxx ysXmxx = xmxxService.findById(xmxx.getXmid());
            // The duplicate check only applies when the name changed, so resaving a project under
            // its own name does not match itself.
            if (!ysXmxx.getXmmc().equals(xmxx.getXmmc())) {
                ExceptionCustomUtil.isNotNull(xfsbcgdYsXmxx, "项目名称已存在！");
            }
            EnumLshType ysEnumLshType = EnumLshType.fromValue(ysXmxx.getType());
            // The serial number is regenerated only when the type or the year of ysrq changes;
            // otherwise the lsh sent in the DTO is kept. For example, moving ysrq from March to
            // June of the same year keeps the number, while moving it into the next year issues a
            // new one.
            if (!enumLshType.equals(ysEnumLshType) || ysXmxx.getYsrq().getYear() != xmxx.getYsrq().getYear()) {
                xmxx.setLsh(sidService.generateLsh(user.getXzqdm(), enumLshType, xmxx.getYsrq()));
            }
        }

        // Any parcel without an id is new, and it resets iswy to 0. generateFhkGty then skips the
        // reuse shortcut, so the new parcels go through the field-check push again.
        if (dto.getXzgdfwList() != null && dto.getXzgdfwList().stream().anyMatch(f -> StringUtils.isEmpty(f.getId()))) {
            xmxx.setIswy(0D);
        }

        //保存/更新基础信息
        xmxxService.saveOrUpdate(xmxx, user);

        //保存项目范围
        if (dto.getXmfwList() != null) {
            // Children copy the project id, region and serial number after the base save, so xmid
            // is already filled for new projects.
            dto.getXmfwList().stream().forEach(f -> {
                f.setXmid(xmxx.getXmid());
                f.setXzqdm(xmxx.getXmXzqdm());
                f.setXzqmc(xmxx.getXmXzqmc());
                f.setJbxxXmmc(xmxx.getXmmc());
                f.setJbxxXzqdm(xmxx.getXmXzqdm());
                f.setJbxxXzqmc(xmxx.getXmXzqmc());
                f.setYsXmbh(xmxx.getLsh());
            });
            xmfwService.saveCover(dto.getXmfwList());
        }
        //保存 新增耕地范围
        if (dto.getXzgdfwList() != null) {
            // New-farmland parcels get the project id, region, name and serial number, but not the
            // Jbxx region fields that the project-area parcels also receive.
            dto.getXzgdfwList().stream().forEach(f -> {
                f.setXmid(xmxx.getXmid());
                f.setXzqdm(xmxx.getXmXzqdm());
                f.setXzqmc(xmxx.getXmXzqmc());
                f.setJbxxXmmc(xmxx.getXmmc());
                f.setYsXmbh(xmxx.getLsh());
            });

            xzgdfwService.saveCover(dto.getXzgdfwList());
        }

        //保存附件
        if (dto.getFjList() != null) {
            for (BaseFile file : dto.getFjList()) {
                // Attachments that already have an id are left as they are; only new ones are
                // linked to the project and passed through fileManage. All of them, old and new,
                // still go to saveCover.
                if (StringUtils.isNotBlank(file.getId())) continue;
                file.setRelationId(xmxx.getXmid());
                baseFileService.fileManage(file, user);
            }
            baseFileService.saveCover(dto.getFjList());
        }
        // For a new project this is the id filled in by the base save above.
        return dto.getXmxx().getXmid();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByXmid(String id) {
        XfsbcgdYsXmxx xmxx = xmxxService.findById(id);
        //删除核查结果
        baseCheckService.deleteByProcessId(xmxx.getProcessId());
        //删除项目面
        xmfwService.deleteByPid(id);
        //删除新增耕地范围
        xzgdfwService.deleteByPid(id);
        //删除数据查验记录
        dataVerifyTaskService.deleteByPid(id);
        //删除项目基础信息
        xmxxService.deleteByXmid(id);
    }

    @Override
    public XfsbcgdysDTO detailByXmid(String id) {
        XfsbcgdysDTO dto = new XfsbcgdysDTO();

        // 项目基础信息
        XfsbcgdYsXmxx xmxx = xmxxService.findById(id);
        // 项目面
        List<XfsbcgdYsXmfw> xmfws = xmfwService.findByPid(id);
        // 新增耕地范围
        List<XfsbcgdYsXzgdfw> xzgdfws = xzgdfwService.findByPid(id);
        // 附件信息
        List<BaseFile> baseFileList = baseFileService.findByRelationId(id);
        // 核查信息
        List<BaseCheckDetail> checkDetails = baseCheckService.findByProcessId(xmxx.getProcessId());

        dto.setXmxx(xmxx);
        dto.setXmfwList(xmfws);
        dto.setXzgdfwList(xzgdfws);
        dto.setFjList(baseFileList);
        dto.setCheckList(checkDetails);

        return dto;
    }

    @Override
    public void verifyManage(VerifyTask verifyTask) {
        Integer status = verifyTask.getStatus();
        String pid = verifyTask.getPid();
        // 构建登陆用户信息
        XfsbcgdYsXmxx xmxx = xmxxService.findById(pid);
        Integer ruleStatus = verifyTask.getRuleStatus();
        SysUser sysUser = getUser(xmxx.getXzqdm(), "数据校验-系统", xmxx.getProcessId());
        //数据查验结果通过 并且 图形查验结果没有影响
        if (status == 200 && ruleStatus == 1) {
            // The single xmid is split on commas to fit the list-based pass/refuse API; an id
            // without commas gives a one-element list.
            xmxxService.pass(Arrays.asList(xmxx.getXmid().split(",")), sysUser, "数据查验通过", "", "", null);
        } else {
            xmxxService.refuse(Arrays.asList(xmxx.getXmid().split(",")), sysUser, "数据查验不通过", "", "", null);
        }
    }

    /**
     * 流程环节回调：无标记时录入占补库，否则按标记执行外业核查或数据查验
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void notify(ProcessTaskEvent event) {
        XfsbcgdYsXmxx xmxx = xmxxService.findByProcessId(event.getInstance().getId());
        String tag = event.getTag();
        // A missing tag means the step's default action, which records the project's parcels in
        // the ZBK ledger; inputZbk loads the project again from the event.
        if (tag == null) {
            inputZbk(event);
            return;
        }
        // The tag is JSON whose type picks the action: "wy" starts the field check, honouring
        // isReuse, and "cy" starts data verification. Any other type does nothing.
        JSONObject object = JSONObject.parseObject(tag);
        String type = object.getString("type");
        if ("wy".equals(type)) {
            Boolean isReuse = object.getBoolean("isReuse");
            generateFhkGty(xmxx.getXmid(), event.getSysUser(), isReuse);
        } else if ("cy".equals(type)) {
            dataVerify(xmxx.getXmid());
        }
    }

    @Override
    public void notify(List<ProcessTaskEvent> processTaskEvent) {
        // Events are handled in list order through this rather than the Spring proxy, so the
        // single-event @Transactional does not open a separate transaction per event. An exception
        // stops the remaining events.
        processTaskEvent.forEach(f -> {
            this.notify(f);
        });

    }

    @Override
    public Page<OverviewYsDTO> overviews(String filterParam, String sortParam, int page, int rows) {
        // Pages projects by the filter and sort strings, then fetches ledger sums and reference
        // counts for the whole page in two batched calls keyed by xmbh.
        Page<XfsbcgdYsXmxx> pages = xmxxService.findPageByFilter(filterParam, sortParam, null, page, rows);

        List<XfsbcgdYsXmxx> xmxxList = pages.getContent();
        if (!xmxxList.isEmpty()) {
            List<String> xmbhs = xmxxList.stream().map(m -> m.getXmbh()).collect(Collectors.toList());
            List<ZBKDKDetail> details = zbkdkDetailService.sumListByXmbhs(xmbhs);
            // Expects at most one summed row per xmbh; Collectors.toMap throws
            // IllegalStateException if two rows share a key.
            Map<String, ZBKDKDetail> detailMap = details.stream().collect(Collectors.toMap(ZBKDKDetail::getXmbh, Function.identity()));
            Map<String, Integer> countMap = zgckBcgdDkDetailService.countByXmbhs(xmbhs);
            List<OverviewYsDTO> list = xmxxList.stream().map(m -> {
                OverviewYsDTO dto = new OverviewYsDTO();
                dto.setXmid(m.getXmid());
                dto.setXmbh(m.getXmbh());
                dto.setXmmc(m.getXmmc());
                dto.setTime(m.getCreateDate());
                ZBKDKDetail detail = detailMap.get(m.getXmbh());
                // A project without a ledger row leaves detail null, and its ledger fields stay
                // unset.
                if (detail != null) {
                    dto.setRkGdsl(detail.getGdmj());
                    dto.setRkStsl(detail.getStmj());
                    dto.setYyGdsl(detail.getGdmjyy());
                    dto.setYyStsl(detail.getStmjyy());
                    dto.setSyGdsl(detail.getGdmjsy());
                    dto.setSyStsl(detail.getStmjsy());
                }
                // Projects not used by any reference get 0 instead of null.
                dto.setYyGgxm(countMap.get(m.getXmbh()) == null ? 0 : countMap.get(m.getXmbh()));
                return dto;
            }).collect(Collectors.toList());
            // Keeps the original pageable and total count, so the page position reflects the
            // project query.
            Page<OverviewYsDTO> result = new PageImpl(list, pages.getPageable(), pages.getTotalElements());
            return result;
        }
        // An empty page returns an empty PageImpl with no pageable or total from the request.
        return new PageImpl(new ArrayList<>());
    }

    @Override
    public void exportShp(String xmid, HttpServletResponse response) {
        List<XfsbcgdYsXmfw> lxXmfws = xmfwService.findByPid(xmid);
        List<XfsbcgdYsXzgdfw> lxXzgdfws = xzgdfwService.findByPid(xmid);
        if (lxXmfws.size() == 0 || lxXzgdfws.size() == 0) {
            throw new RuntimeException("未上传项目范围或者补充耕地范围！");
        }
        TempFileUtil tempFileUtil = SpringContextUtil.getBean(TempFileUtil.class);
        File tempFile = tempFileUtil.getTempDir();
        EasyShpUtil easyShpUtil = new EasyShpUtil();
        String xmmc = lxXmfws.get(0).getJbxxXmmc();
        try {
            easyShpUtil.write(lxXmfws, xmmc + "项目范围", tempFile.getPath());
            easyShpUtil.write(lxXzgdfws, xmmc + "补充耕地范围范围", tempFile.getPath());
            // Zips the whole temp directory, which holds both shapefile sets, then streams the
            // bytes as an attachment and deletes the directory and the zip afterwards.
            File zipFile = ZipUtil.zip(tempFile.getPath(), tempFile.getPath() + xmmc + ".zip", Charset.forName("UTF-8"), false);
            response.setContentType("application/zip");
            response.setCharacterEncoding("utf-8");
            // The name is URL-encoded so non-ASCII project names survive in the
            // Content-disposition header.
            String utf8fileName = URLEncoder.encode(xmmc, "UTF-8");
            response.setHeader("Content-disposition", "attachment;filename=" + utf8fileName + ".zip");
            OutputStream myout = response.getOutputStream();
            InputStream input = new FileInputStream(zipFile);
            myout.write(IoUtils.toByteArray(input));
            input.close();
            myout.flush();
            myout.close();


            FileUtil.deleteDir(tempFile);
            FileUtil.deleteFile(tempFile.getPath() + xmmc + ".zip");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("写入shp失败");
        }

    }

    @Override
    public File exportShpForBxt(List<Map<String, Object>> ysxmlist) {
        TempFileUtil tempFileUtil = SpringContextUtil.getBean(TempFileUtil.class);
        File tempFile = tempFileUtil.getTempDir();
        if (ysxmlist.size() > 0) {
            for (Map<String, Object> ysxm : ysxmlist) {
                String xmid = ysxm.get("xmid").toString();
                String lsh = ysxm.get("bxt_lsh").toString();
                List<XfsbcgdYsXzgdfwBxt> lxXzgdfws = xfsbcgdYsXzgdfwBxtRepository.findByXmid(xmid);

                if (lxXzgdfws.size() == 0) {
                    throw new RuntimeException("未上传验收耕地地块！");
                }
                // Fills fixed export attributes and copies dkbh into ysdm and tbbh. For tblx 新增
                // the pre-improvement grade gzqpjzldb sets gddb and gddj; other parcels use the
                // post-improvement grade gzhpjzldb. For example, "5" gives 5, and a non-numeric
                // grade throws NumberFormatException outside the try block.
                lxXzgdfws.forEach(obj -> {
                    obj.setXtbsm(lsh);
                    obj.setSftgzlys("是");
                    obj.setSjnf("2024");
                    obj.setGdpdjbStr("3");
                    obj.setYsdm(obj.getDkbh());
                    obj.setTbbh(obj.getDkbh());
                    if (obj.getTblx().equalsIgnoreCase("新增")) {
                        if (obj.getGzqpjzldb() != null) {
                            obj.setGddb(Integer.valueOf(obj.getGzqpjzldb()));
                            obj.setGddj(Integer.valueOf(obj.getGzqpjzldb()));
                        }
                    } else {
                        if (obj.getGzhpjzldb() != null) {
                            obj.setGddb(Integer.valueOf(obj.getGzhpjzldb()));
                            obj.setGddj(Integer.valueOf(obj.getGzhpjzldb()));
                        }
                    }
                    // Converts the land-class code to its name through getDlmc.
                    obj.setDlmc(getDlmc(obj.getDlbm()));
                });

                EasyShpUtil easyShpUtil = new EasyShpUtil();
                try {

                    // The subdirectory is created if absent, so each project's files stay apart
                    // even when serial numbers share prefixes.
                    String lxXzgdfwsDir = tempFile.getPath() + File.separator + "lsh-" + lsh;
                    if(!new File(lxXzgdfwsDir).exists()){
                        new File(lxXzgdfwsDir).mkdirs();
                    }
                    easyShpUtil.write(lxXzgdfws, "lsh-" + lsh, lxXzgdfwsDir);

                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException("写入shp失败");
                }
            }
        }
        File zipFile = ZipUtil.zip(tempFile.getPath(), tempFile.getPath() + ".zip", Charset.forName("UTF-8"), false);
        return zipFile;
    }

    private String getDlmc(String dlbm) {
        // Maps the three cultivated-land codes 0101, 0102 and 0103 to their names; any other code
        // gives an empty string.
        String dlmc = "";
        switch (dlbm) {
            case "0101":
                dlmc = "水田";
                break;
            case "0102":
                dlmc = "水浇地";
                break;
            case "0103":
                dlmc = "旱地";
                break;
            default:
                dlmc = "";
                break;
        }
        return dlmc;
    }

    /**
     * 执行数据查验
     *
     * @param id 项目id
     */
    public void dataVerify(String id) {
        // Builds the project attributes and parcel geometries for a verification task from the
        // full detail. The task records pid, type YS and this class's name as customClass.
        XfsbcgdysDTO detail = detailByXmid(id);
        //构建Task信息
        TaskXmxxDTO xmxx = new TaskXmxxDTO();
        xmxx.setXmlx(detail.getXmxx().getType());
        xmxx.setXmjszgm(detail.getXmxx().getYszgm());
        // Dates are formatted as yyyy-MM-dd; a null pfrq or ysrq stays null rather than failing.
        SimpleDateFormat sbf = new SimpleDateFormat("yyyy-MM-dd");
        xmxx.setLxsj(detail.getXmxx().getPfrq() == null ? null : sbf.format(detail.getXmxx().getPfrq()));
        xmxx.setYssj(detail.getXmxx().getYsrq() == null ? null : sbf.format(detail.getXmxx().getYsrq()));
        xmxx.setXzgdmj(detail.getXmxx().getBcgdmj());
        xmxx.setXzstmj(detail.getXmxx().getBcstmj());
        xmxx.setXzsjdmj(detail.getXmxx().getBcsjdmj());
        xmxx.setTzgzgdmj(detail.getXmxx().getTzgzgdmj());
        xmxx.setTzgzstmj(detail.getXmxx().getTzgzstmj());

        // The Rk-prefixed values are copied to the task's rk_ fields one to one, except the graded
        // quality fields, which come from the tz-named getters.
        xmxx.setRk_bcgdmj(detail.getXmxx().getRkbcgdmj());
        xmxx.setRk_jzgdmj(detail.getXmxx().getRkjzgdmj());
        xmxx.setRk_bcstmj(detail.getXmxx().getRkbcstmj());
        xmxx.setRk_jzstmj(detail.getXmxx().getRkjzstmj());
        xmxx.setRk_bcsjdmj(detail.getXmxx().getRkbcsjdmj());
        xmxx.setRk_jzsjdmj(detail.getXmxx().getRkjzsjdmj());
        xmxx.setRk_bcgdpjzldb(detail.getXmxx().getRkbcgdpjzldb());
        xmxx.setRk_tzgzgdmj(detail.getXmxx().getRktzgzgdmj());
        xmxx.setRk_tzgzstmj(detail.getXmxx().getRktzgzstmj());
        xmxx.setRk_gzqgdzldb(detail.getXmxx().getRktzgzqzldb());
        xmxx.setRk_gzhgdzldb(detail.getXmxx().getRktzgzhzldb());
        xmxx.setRk_tzjzgdmj(detail.getXmxx().getTzjzgdmj());
        xmxx.setRk_tzjzstmj(detail.getXmxx().getTzjzstmj());

        //构建项目面以及新增耕地范围自检信息
        List<TaskBlockDTO> xmq = detail.getXmfwList().stream().map(m -> {
            // Every project-area parcel gets dk_id "1" and the marker xmdklx=xmq, with analysis
            // turned off. The shape is removed from the attribute map because the geometry travels
            // separately as WKT.
            TaskBlockDTO dto = new TaskBlockDTO();
            dto.setWkt(m.getShape().toText());
            dto.setDk_id("1");
            Map<String, Object> map1 = BeanUtil.beanToMap(m);
            map1.put("isAnalysis", false);
            map1.put("xmdklx", "xmq");
            map1.remove("shape");
            dto.setAttributes(map1);
            return dto;
        }).collect(Collectors.toList());

        List<TaskBlockDTO> gdfw = detail.getXzgdfwList().stream().map(m -> {
            TaskBlockDTO dto = new TaskBlockDTO();
            dto.setWkt(m.getShape().toText());
            // New-farmland parcels get a fresh random dk_id each time a task is built, and image
            // checking is turned off for them.
            dto.setDk_id(UUID.randomUUID().toString());
            //图斑不做影像检测
            Map<String, Object> map1 = BeanUtil.beanToMap(m);
            map1.put("isImage", false);
            map1.remove("shape");
            dto.setAttributes(map1);
            return dto;
        }).collect(Collectors.toList());
        // Project-area parcels come first in the combined list, followed by the new-farmland
        // parcels.
        xmq.addAll(gdfw);

        //任务创建
        Map<String, Object> map = BeanUtil.beanToMap(xmxx);

        Class<? extends XfsbcgdYsManageServiceImpl> aClass = this.getClass();
        dataVerifyTaskService.createTask(map, xmq, null, serviceName, VerifyTask.builder().pid(id).type(XmxxType.YS.type).customClass(aClass.getName()).build());
    }

    /**
     * 录入占补库：按项目下的新增耕地地块逐个入库
     */
    private void inputZbk(ProcessTaskEvent event) {
        // Builds one ledger entry per new-farmland parcel and submits them all in a single
        // zbkManagerService.input call; a project with no parcels submits an empty list.
        String pid = event.getInstance().getId();
        SysUser user = event.getSysUser();
        //获取当前验收项目
        XfsbcgdYsXmxx xmxx = xmxxService.findByProcessId(pid);
        List<ZBKInputDTO> zbkInputDTOS = new ArrayList<>();
        //获取该项目下所有的新增地块
        List<XfsbcgdYsXzgdfw> xzgdfws = xzgdfwService.findByPid(xmxx.getXmid());
        for (XfsbcgdYsXzgdfw xzgdfw : xzgdfws) {
            ZBKInputDTO zbkInputDTO = new ZBKInputDTO();
            ZBKInputDetail inputDetail = new ZBKInputDetail();
            // The zb region is the project's own region, while the cz region is the region of the
            // record's owner.
            inputDetail.setZbxzqdm(xmxx.getXmXzqdm());
            inputDetail.setZbxzqmc(xmxx.getXmXzqmc());
            inputDetail.setCzxzqdm(xmxx.getXzqdm());
            inputDetail.setCzxzqmc(xmxx.getXzqmc());
            //入库
            inputDetail.setCzlx(EnumZBKInputType.ZBBBRK.toValue());
            inputDetail.setZblx(EnumZBKType.XFSRKBCGDZB.toValue());

            inputDetail.setXmbh(xmxx.getXmbh());
            inputDetail.setXmmc(xmxx.getXmmc());
            inputDetail.setXmjgysrq(xmxx.getYsrq());

            inputDetail.setDate(new Date());
            inputDetail.setUserid(xmxx.getUserId());
            inputDetail.setUsername(xmxx.getUserName());
            //占补面积
            inputDetail.setGdmj(xzgdfw.getXzgdmj());
            inputDetail.setStmj(xzgdfw.getXzstmj());
            //耕地等别
            inputDetail.setGddb(xzgdfw.getGzhpjzldb() == null ? 0d : Double.valueOf(xzgdfw.getGzhpjzldb()));
            // The parcel's dlbm field is treated as a name: getDlbm turns 水田, 水浇地 or 旱地 into its
            // code, and the raw value is stored as dlmc. Values that are already codes pass
            // through unchanged.
            inputDetail.setDlbm(getDlbm(xzgdfw.getDlbm()));
            inputDetail.setDlmc(xzgdfw.getDlbm());
            inputDetail.setDkbh(xzgdfw.getDkbh());
            inputDetail.setDkid(xzgdfw.getId());
            inputDetail.setDkmc(xzgdfw.getDkmc());
            inputDetail.setDkxzqdm(xzgdfw.getXzqdm());
            inputDetail.setDkxzqmc(xzgdfw.getXzqmc());
            inputDetail.setRklx(EnumZBKInputMethod.XMRK.toValue());
            //产能：(16-改造后等别)*1500*新增耕地面积
            double lscn = (16 - (xzgdfw.getGzhpjzldb() == null ? 0d : Double.valueOf(xzgdfw.getGzhpjzldb()))) * 1500 * xzgdfw.getXzgdmj();
            inputDetail.setCnzb(lscn);

            ZBKSpatialDetail detail = new ZBKSpatialDetail();
            detail.setShape(xzgdfw.getShape());
            detail.setDlmc(xzgdfw.getDlbm());
            // The spatial detail repeats the same name-to-code conversion, but its tbmj comes from
            // dkmj, whereas the ledger area above uses xzgdmj.
            detail.setDlbm(getDlbm(detail.getDlmc()));
            detail.setTbmj(xzgdfw.getDkmj());
            zbkInputDTO.setZbkInputDetail(inputDetail);
            zbkInputDTO.setZbkSpatialDetail(detail);
            zbkInputDTOS.add(zbkInputDTO);
        }
        zbkManagerService.input(zbkInputDTOS);
    }

    /**
     * 外业核查以及验收影响判断
     *
     * @param xmid    项目id
     * @param user    当前环节审批用户
     * @param isReuse 是否复用已有成果
     */
    private void generateFhkGty(String xmid, SysUser user, Boolean isReuse) {
        // When iswy is nonzero and reuse is requested, the project is force-passed with the reason
        // 成果复用 and no push is made. When iswy is nonzero without reuse, it is reset to 0 first. In
        // both other cases the field-check push is started.
        XfsbcgdysDTO detail = detailByXmid(xmid);
        XfsbcgdYsXmxx xmxx = detail.getXmxx();
        Double iswy = xmxx.getIswy();
        if (iswy != 0) {
            if (isReuse) {
                xmxxService.forcePass(Arrays.asList(xmid.split(",")), user, "成果复用", "", "", "");
                return;
            } else {
                xmxxService.updateWy(xmid, 0d);
            }
        }
        //核查影响  调用业务核算
        try {
            //变更影响判断
            businessVerifyPushService.generateStart(BusinessPushDTO.builder().xmid(xmid).type(XmxxType.YS.gtyType).build());
        } catch (Exception e) {
            // Any push failure is rethrown with the original exception text appended, which rolls
            // back the enclosing notify transaction.
            throw new RuntimeException("外业核查失败：" + e);
        }
    }

    private String getDlbm(String dlmc) {
        // The inverse of getDlmc for the three cultivated-land names; any other value, codes
        // included, is returned unchanged.
        if ("水田".equals(dlmc)) {
            return "0101";
        } else if ("水浇地".equals(dlmc)) {
            return "0102";
        } else if ("旱地".equals(dlmc)) {
            return "0103";
        }
        return dlmc;
    }

    private SysUser getUser(String xzqdm, String name, String processId) {
        // Builds a synthetic user whose id, username and alias are all the given name, with one
        // role: the first role linked to the process's current step. A step with no related roles
        // fails on get(0).
        ProcessStep processStep = processInstanceService.getCurrentStep(processId);
        SysUser sysUser = new SysUser();
        sysUser.setAlisname(name);
        sysUser.setUsername(name);
        sysUser.setXzqdm(xzqdm);
        sysUser.setId(name);
        Set<SimpleRole> roles = new HashSet<>();
        SimpleRole simpleRole = new SimpleRole();
        simpleRole.setRolename(processStep.getRelatedRoles().get(0));
        roles.add(simpleRole);
        sysUser.setRoles(roles);
        return sysUser;
    }
}
