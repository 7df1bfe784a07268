/*
 * Manages one project from start to finish. It saves the xmxx master together with its xmfw and
 * xzgdfw geometry rows and files, deletes it along with its dependents, builds detail views and
 * exports the geometry as a zipped shapefile download. Workflow events arrive through notify,
 * which either starts a data-verify task or pushes a wy run. When the verify task finishes,
 * verifyManage passes or refuses the project under a synthetic system user. saveOrUpdate and
 * deleteByXmid each run in one transaction, so master and child rows change together.
 */
package com.garralin.onemap.zbph.service.xfsbcgdlx.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ZipUtil;

import com.alibaba.excel.util.IoUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.metadata.service.ModelFieldsService;
import com.garralin.onemap.core.domain.system.SimpleRole;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.SpringContextUtil;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.stxf.dto.TaskXmxxDTO;
import com.garralin.onemap.stxf.service.BaseFileService;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.constant.base.XmxxType;
import com.garralin.onemap.zbph.domain.base.BaseCheckDetail;
import com.garralin.onemap.zbph.domain.base.ProcessStep;
import com.garralin.onemap.zbph.domain.base.ProcessTaskEvent;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmfw;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmxx;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXzgdfw;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmxx;
import com.garralin.onemap.zbph.dto.wyhc.BusinessPushDTO;
import com.garralin.onemap.zbph.dto.xfsbcgdlx.XfsbcgdlxDTO;
import com.garralin.onemap.zbph.service.base.BaseCheckService;
import com.garralin.onemap.zbph.service.base.BaseLshService;
import com.garralin.onemap.zbph.service.base.DataVerifyTaskService;
import com.garralin.onemap.zbph.service.base.ProcessInstanceService;
import com.garralin.onemap.zbph.service.base.impl.AbstractXmxxManagerServiceImpl;
import com.garralin.onemap.zbph.service.wyhc.BusinessVerifyPushService;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxManageService;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxXmfwService;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxXmxxService;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxXzgdfwService;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsXmxxService;
import com.garralin.onemap.zbph.supoort.EasyShpUtil;
import com.garralin.onemap.zbph.supoort.ExceptionCustomUtil;
import com.garralin.onemap.zbph.supoort.PFWHUtil;
import com.garralin.onemap.zbph.supoort.TempFileUtil;
import com.garralin.zhgd.domain.BaseFile;
import com.garralin.zhgd.domain.VerifyTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import jodd.io.FileUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class XfsbcgdLxManageServiceImpl extends AbstractXmxxManagerServiceImpl<XfsbcgdlxDTO, XfsbcgdLxXmxx, XfsbcgdLxXmxxService> implements XfsbcgdLxManageService {
    /**
     * Service name sent with every verify task created in dataVerify. It is read from
     * configuration, with a fallback when the property is absent.
     */
    @Value("${project.fxfw.service.lx:'GDZBPH_LX'}")
    private String serviceName;
    @Autowired
    private XfsbcgdLxXmxxService xmxxService;

    @Autowired
    private XfsbcgdLxXmfwService xmfwService;
    @Autowired
    private XfsbcgdLxXzgdfwService xzgdfwService;
    @Autowired
    private BaseFileService baseFileService;
    @Autowired
    private BusinessVerifyPushService businessVerifyPushService;
    @Autowired
    private DataVerifyTaskService dataVerifyTaskService;

    @Autowired
    private ProcessInstanceService processInstanceService;
    @Autowired
    private BaseCheckService baseCheckService;
    @Autowired
    private XfsbcgdYsXmxxService ysXmxxService;

    /**
     * Generates the lsh serial for new projects and for projects whose pfrq year changes.
     */
    @Autowired
    private BaseLshService sidService;

    @Autowired
    private ModelFieldsService modelFieldsService;

    public XfsbcgdLxManageServiceImpl(XfsbcgdLxXmxxService service) {
        super(service);
    }

    /**
     * Returns the saved xmid. The master is saved first so that its xmid and lsh can be copied
     * onto every child row and new file. A null child list leaves those rows untouched, while a
     * non-null list replaces them through saveCover.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String  saveOrUpdate(XfsbcgdlxDTO dto, SysUser sysUser) {
        // When the config flag is on, the pfwh year must match the pfrq year. A mismatch aborts
        // with the validator's message before anything is written.
        if (ConfigConstant.PfwhConfig.verify) {
            /**
             * 判断批复年份与批复文号年份是否一致
             */
            PFWHUtil.ValidationResult validationResult = PFWHUtil.validate(dto.getXmxx().getPfwh(), DateUtil.year(dto.getXmxx().getPfrq()));

            if (!validationResult.isValid()) {
                throw new RuntimeException(validationResult.getMessage());
            }
        }
        XfsbcgdLxXmxx xmxx = dto.getXmxx();
        xmxx.setUpdateDate(DateUtil.now());
        // This one name lookup serves both branches. A new project may not take an existing name,
        // while an existing project is checked only when its name changes, so re-saving under its
        // own name passes.
        XfsbcgdLxXmxx xfsbcgdLxXmxx = xmxxService.findByName(xmxx.getXmmc());
        if (StringUtils.isEmpty(xmxx.getXmid())) {
            ExceptionCustomUtil.isNotNull(xfsbcgdLxXmxx, "项目名称已存在！");
            xmxx.setLsh(sidService.generateLsh(sysUser.getXzqdm(), EnumLshType.BCGDLX, xmxx.getPfrq()));
        } else {
            XfsbcgdLxXmxx lxXmxx = xmxxService.findById(xmxx.getXmid());
            if (!lxXmxx.getXmmc().equals(xmxx.getXmmc())) {
                ExceptionCustomUtil.isNotNull(xfsbcgdLxXmxx, "项目名称已存在！");
            }
            // The lsh is regenerated only when the year changes. Moving pfrq to another month of
            // the same year keeps the old lsh.
            if (lxXmxx.getPfrq().getYear() != xmxx.getPfrq().getYear()) {
                xmxx.setLsh(sidService.generateLsh(sysUser.getXzqdm(), EnumLshType.BCGDLX, xmxx.getPfrq()));
            }
        }
        //有新增的补充耕地范围时重置外业标记
        if(dto.getXzgdfwList() != null && dto.getXzgdfwList().stream().anyMatch(f->StringUtils.isEmpty(f.getId()))){
            xmxx.setIswy(0d);
        }
        // Must run before the child loops, which read xmid and lsh from this same object.
        xmxxService.saveOrUpdate(xmxx, sysUser);
        if (dto.getXmfwList() != null) {
            dto.getXmfwList().stream().forEach(f -> {
                f.setXmid(xmxx.getXmid());
                f.setXzqdm(xmxx.getXmXzqdm());
                f.setXzqmc(xmxx.getXmXzqmc());
                f.setJbxxXmmc(xmxx.getXmmc());
                f.setJbxxXzqdm(xmxx.getXmXzqdm());
                f.setJbxxXzqmc(xmxx.getXmXzqmc());
                f.setYsXmbh(xmxx.getLsh());
            });
            // Replaces the stored xmfw rows for this xmid. An empty list returns early and keeps
            // the existing rows.
            xmfwService.saveCover(dto.getXmfwList());
        }
        if (dto.getXzgdfwList() != null) {
            dto.getXzgdfwList().stream().forEach(f -> {
                f.setXmid(xmxx.getXmid());
                f.setXzqdm(xmxx.getXmXzqdm());
                f.setXzqmc(xmxx.getXmXzqmc());
                f.setJbxxXmmc(xmxx.getXmmc());
                f.setYsXmbh(xmxx.getLsh());
            });
            xzgdfwService.saveCover(dto.getXzgdfwList());
        }
        if (dto.getFjList() != null) {
            //处理另存的文件
            for (BaseFile file : dto.getFjList()) {
                // Files with an id are already stored. Only new uploads are linked to the project
                // and passed to fileManage, then the whole list is saved.
                if (StringUtils.isNotBlank(file.getId())) {
                    continue;
                }
                file.setRelationId(xmxx.getXmid());
                baseFileService.fileManage(file, sysUser);
            }
            //将文件存入数据库
            baseFileService.saveCover(dto.getFjList());
        }
        return xmxx.getXmid();
    }

    /**
     * Deletes a project and its dependents. processId is read before any delete, and check
     * records, child rows and verify tasks go before the master row.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)

    public void deleteByXmid(String id) {

        XfsbcgdLxXmxx xmxx = xmxxService.findById(id);
        XfsbcgdYsXmxx one = ysXmxxService.findOne("Q_f_lx_code_S_EQ=" + xmxx.getXmbh());
        if (one != null) {
            // Reached only when a ys project references this xmbh; the message names that project
            // and says the delete cannot proceed.
            ExceptionCustomUtil.isNotNull(one, "该项目已挂接至验收项目【" + one.getXmmc() + "】中，无法删除！");
        }
        baseCheckService.deleteByProcessId(xmxx.getProcessId());
        xmfwService.deleteByPid(id);
        xzgdfwService.deleteByPid(id);
        dataVerifyTaskService.deleteByPid(id);

        xmxxService.deleteByXmid(id);
    }

    /**
     * 数据检查完成后的回调，根据检查结果通过或退回项目
     *
     * @param verifyTask
     */
    @Override
    public void verifyManage(VerifyTask verifyTask) {
        Integer status = verifyTask.getStatus();
        String pid = verifyTask.getPid();
        XfsbcgdLxXmxx xmxx = xmxxService.findById(pid);
        // The acting user is synthetic. It is named for the system check and holds the role of the
        // current workflow step.
        SysUser sysUser = getUser(xmxx.getXzqdm(), "数据校验-系统", xmxx.getProcessId());
        Integer ruleStatus = verifyTask.getRuleStatus();
        //接口调用成功且规则检查通过
        if (status == 200 && ruleStatus == 1) {
            // Splitting the single xmid on commas yields the one-element list that pass and refuse
            // take.
            xmxxService.pass(Arrays.asList(xmxx.getXmid().split(",")), sysUser, "数据查验通过", "", "", null);

        } else {
            xmxxService.refuse(Arrays.asList(xmxx.getXmid().split(",")), sysUser, "数据查验不通过", "", "", null);

        }
    }

    /**
     * Writes the xmfw and xzgdfw rows as two shapefile sets into a temp directory, zips it and
     * streams the zip to the response. Both lists must be non-empty. Any failure, including a
     * rejected name, is rethrown as a generic write failure.
     */
    @Override
    public void exportShp(String xmid, HttpServletResponse response) {

        List<XfsbcgdLxXmfw> lxXmfws = xmfwService.findByPid(xmid);
        List<XfsbcgdLxXzgdfw> lxXzgdfws = xzgdfwService.findByPid(xmid);
        if (lxXmfws.size() == 0 || lxXzgdfws.size() == 0) {
            throw new RuntimeException("未上传项目范围或者补充耕地范围！");
        }
        TempFileUtil tempFileUtil = SpringContextUtil.getBean(TempFileUtil.class);

        File tempFile = tempFileUtil.getTempDir();

        EasyShpUtil easyShpUtil = new EasyShpUtil();
        String xmmc = lxXmfws.get(0).getJbxxXmmc();
        try {
            // No separator is added, so the zip sits beside the temp directory rather than inside
            // it. For example, temp dir /tmp/abc and name X give /tmp/abcX.zip, whose parent is
            // /tmp. This keeps the zip out of the directory being zipped.
            String zipPath = tempFile.getPath() + xmmc + ".zip";
            // Each path is checked before writing, so a name containing separators or '..' cannot
            // place files outside its directory. The zip is checked against the temp directory's
            // parent.
            requireDirectChild(tempFile, new File(tempFile, xmmc + "项目范围"));
            requireDirectChild(tempFile, new File(tempFile, xmmc + "补充耕地范围范围"));
            requireDirectChild(tempFile.getAbsoluteFile().getParentFile(), new File(zipPath));
            easyShpUtil.write(lxXmfws, xmmc + "项目范围", tempFile.getPath());
            easyShpUtil.write(lxXzgdfws, xmmc + "补充耕地范围范围", tempFile.getPath());
            // The false argument leaves the temp directory's own name out of the archive, so the
            // shapefiles sit at the zip root.
            File zipFile = ZipUtil.zip(tempFile.getPath(), zipPath, Charset.forName("UTF-8"), false);
            response.setContentType("application/zip");
            response.setCharacterEncoding("utf-8");
            // URL-encoding lets non-ASCII project names survive in the Content-disposition header.
            String utf8fileName = URLEncoder.encode(xmmc, "UTF-8");
            response.setHeader("Content-disposition", "attachment;filename=" + utf8fileName + ".zip");
            OutputStream myout = response.getOutputStream();
            InputStream input = new FileInputStream(zipFile);
            myout.write(IoUtils.toByteArray(input));
            input.close();
            myout.flush();
            myout.close();

            FileUtil.deleteDir(tempFile);
            FileUtil.deleteFile(zipPath);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("写入shp失败");
        }
    }

    /**
     * Throws unless the target's canonical parent equals the canonical dir, with '..' and links
     * resolved. For dir /tmp/abc, the name '../x' resolves to parent /tmp and is rejected. A null
     * dir or a parentless target is rejected too.
     */
    private static void requireDirectChild(File dir, File target) throws IOException {
        File parent = target.getCanonicalFile().getParentFile();
        if (dir == null || parent == null || !parent.equals(dir.getCanonicalFile())) {
            throw new IOException("非法的文件名称：" + target.getName());
        }
    }

    /**
     * Children and files are fetched by xmid, but check details are fetched by the master's
     * processId. The master must therefore exist, or the check lookup fails.
     */
    @Override
    public XfsbcgdlxDTO detailByXmid(String id) {
        XfsbcgdlxDTO dto = new XfsbcgdlxDTO();
        XfsbcgdLxXmxx xmxx = xmxxService.findById(id);
        List<XfsbcgdLxXmfw> xmfws = xmfwService.findByPid(id);
        List<XfsbcgdLxXzgdfw> xzgdfws = xzgdfwService.findByPid(id);
        List<BaseFile> baseFileList = baseFileService.findByRelationId(id);
        List<BaseCheckDetail> checkDetails = baseCheckService.findByProcessId(xmxx.getProcessId());

        dto.setXmxx(xmxx);
        dto.setXmfwList(xmfws);
        dto.setXzgdfwList(xzgdfws);
        dto.setFjList(baseFileList);
        dto.setCheckList(checkDetails);

        return dto;
    }

    @Override
    public void dataVerify(String id) {
        XfsbcgdlxDTO detail = detailByXmid(id);
        TaskXmxxDTO xxmx = new TaskXmxxDTO();
        xxmx.setXmlx(detail.getXmxx().getType());
        xxmx.setXmjszgm(detail.getXmxx().getJhjszgm());
        SimpleDateFormat sbf = new SimpleDateFormat("yyyy-MM-dd");
        xxmx.setLxsj(sbf.format(detail.getXmxx().getPfrq()));
        xxmx.setXzgdmj(detail.getXmxx().getJhxzgdmj());
        xxmx.setXzstmj(detail.getXmxx().getJhxzstmj());
        xxmx.setXzsjdmj(detail.getXmxx().getJhxzsjdmj());
        xxmx.setTzgzgdmj(detail.getXmxx().getJhtzgzgdmj());
        xxmx.setTzgzstmj(detail.getXmxx().getJhtzgzstmj());
        // Every xmfw block shares dk_id "1" and is marked xmdklx xmq with isAnalysis false.
        List<TaskBlockDTO> xmq = detail.getXmfwList().stream().map(m -> {
            TaskBlockDTO dto = new TaskBlockDTO();
            dto.setWkt(m.getShape().toText());
            dto.setDk_id("1");

            Map<String, Object> map1 = BeanUtil.beanToMap(m);
            map1.put("isAnalysis", false);
            map1.put("xmdklx", "xmq");
            // The shape is dropped from the attributes because the geometry already travels as
            // WKT.
            map1.remove("shape");
            dto.setAttributes(map1);
            return dto;
        }).collect(Collectors.toList());

        List<TaskBlockDTO> gdfw = detail.getXzgdfwList().stream().map(m -> {
            TaskBlockDTO dto = new TaskBlockDTO();
            dto.setWkt(m.getShape().toText());
            // Each xzgdfw block gets a fresh random dk_id, so ids differ between runs.
            dto.setDk_id(UUID.randomUUID().toString());

            Map<String, Object> map1 = BeanUtil.beanToMap(m);
            map1.put("isImage", false);
            map1.remove("shape");
            dto.setAttributes(map1);
            return dto;
        }).collect(Collectors.toList());

        xmq.addAll(gdfw);

        Map<String, Object> map = BeanUtil.beanToMap(xxmx);

        Class<? extends XfsbcgdLxManageServiceImpl> aClass = getClass();
        dataVerifyTaskService.createTask(map, xmq, null, serviceName, VerifyTask.builder().pid(id).type(XmxxType.LX.type).customClass(aClass.getName()).build());

    }

    @Override
    public XfsbcgdlxDTO detailByXmbh(String  xmbh) {
        XfsbcgdLxXmxx xmxx=xmxxService.findByXmbh(xmbh);
        return detailByXmid(xmxx.getXmid());
    }

    @Override
    public void notify(ProcessTaskEvent event) {
        XfsbcgdLxXmxx xmxx = xmxxService.findByProcessId(event.getInstance().getId());
        String tag = event.getTag();
        JSONObject object = JSON.parseObject(tag);
        String type = object == null ? "cy" : object.getString("type");
        //判断项目是否为外业，外业为一种，其余为一种
        if ("wy".equals(type)) {
            Boolean isReuse = object.getBoolean("isReuse");
            generateJhkGty(xmxx.getXmid(), event.getSysUser(), isReuse);
        } else {
            String comemnt = event.getComemnt();
            if (comemnt == null || comemnt.equals("数据查验")) {
                dataVerify(xmxx.getXmid());
            }
        }
    }

    @Override
    public void notify(List<ProcessTaskEvent> processTaskEvent) {
        processTaskEvent.forEach(f -> notify(f));
    }

    /**
     * If iswy is non-zero and isReuse is true, the project is force-passed as reused and nothing
     * is pushed. If iswy is non-zero without reuse, the flag is reset to 0 before the push. A
     * failed push becomes a RuntimeException carrying the cause's text.
     */
    private void generateJhkGty(String id, SysUser user, Boolean isReuse) {

        XfsbcgdlxDTO detail = detailByXmid(id);
        XfsbcgdLxXmxx xmxx = detail.getXmxx();
        Double iswy = xmxx.getIswy();

        if (iswy != 0) {
            //复用上个阶段的成果
            if (isReuse) {
                xmxxService.forcePass(Arrays.asList(id.split(",")), user, "成果复用", "", "", "");

                return;
            }
            xmxxService.updateWy(id, 0d);
        }
        try {
            businessVerifyPushService.generateStart(BusinessPushDTO.builder().xmid(id).type(XmxxType.LX.gtyType).build());
        } catch (Exception e) {
            throw new RuntimeException("外业核查失败：" + e);
        }
    }

    /**
     * The name fills alias, username and id. The only role is the first related role of the
     * process's current step, so a step with no related roles fails at get(0).
     */
    private SysUser getUser(String xzqdm, String name, String processId) {
        ProcessStep processStep = processInstanceService.getCurrentStep(processId);
        SysUser sysUser = new SysUser();
        sysUser.setAlisname(name);
        sysUser.setUsername(name);
        sysUser.setXzqdm(xzqdm);
        sysUser.setId(name);
        Set<SimpleRole> roles = new HashSet<>();
        SimpleRole simpleRole = new SimpleRole();
        simpleRole.setRolename((String) processStep.getRelatedRoles().get(0));
        roles.add(simpleRole);
        sysUser.setRoles(roles);
        return sysUser;
    }
}
