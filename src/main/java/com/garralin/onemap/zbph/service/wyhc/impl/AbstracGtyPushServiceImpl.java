package com.garralin.onemap.zbph.service.wyhc.impl;

import cn.hutool.core.io.FileUtil;

import com.garralin.onemap.zbph.constant.base.XmxxType;
import com.garralin.onemap.zbph.domain.base.BaseXmxx;
import com.garralin.onemap.zbph.dto.wyhc.BusinessPushDTO;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxXmxxService;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxXzgdfwService;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsXmxxService;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsXzgdfwService;
import com.garralin.zhgd.dao.OutCheckGtyDao;
import com.garralin.zhgd.domain.OutCheckGty;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * gty处理包抽象类
 */
@Component
public abstract class AbstracGtyPushServiceImpl {
    /**
     * The default value is the literal two-character text of a pair of single quotes, not an empty
     * path, so unset configuration still yields a non-empty directory prefix.
     */
    @Value("${project.gty.dir:''}")
    protected String gtyDir;

    @Autowired
    protected XfsbcgdLxXmxxService lxXmxxService;
    @Autowired
    protected XfsbcgdLxXzgdfwService lxXzgdfwService;
    @Autowired
    protected XfsbcgdYsXmxxService ysXmxxService;
    @Autowired
    protected XfsbcgdYsXzgdfwService ysXzgdfwService;
    @Autowired
    protected OutCheckGtyDao outCheckGtyDao;

    /**
     * gty包处理
     *
     * @param dto 参数
     */
    protected void start(BusinessPushDTO dto) {

        String type = dto.getType();
        String xmid = dto.getXmid();
        String[] ids = xmid.split(",");
        List<Map<String, Object>> xzgdfwList = new ArrayList<>();
        List<OutCheckGty> outCheckGties = new ArrayList<>();

        BaseXmxx xmxx = null;

        // The block and record lists are created once outside the loop and cleared for each
        // project, so each package and import id covers only that project's blocks and records.
        for (String projectId : ids) {
            xzgdfwList.clear();
            outCheckGties.clear();
            File file = null;
            try {
                // The type decides which repository is searched; any type other than the LX one is
                // treated as YS.
                xmxx = type.equals(XmxxType.LX.gtyType) ? lxXmxxService.findById(projectId) : ysXmxxService.findById(projectId);
                // Unknown ids are skipped silently instead of failing the whole batch.
                if (xmxx == null) {
                    continue;
                }
                if (type.equals(XmxxType.LX.gtyType)) {
                    getBlocksLx(projectId, xmxx.getXmmc(), xmxx.getXmbh(), outCheckGties, xzgdfwList);
                } else {
                    getBlocksYs(projectId, xmxx.getXmmc(), xmxx.getXmbh(), outCheckGties, xzgdfwList);
                }
                // Second-precision timestamps keep directory names distinct per run, but two
                // projects handled within the same second share one directory name.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String time = sdf.format(new Date());

                String dir = gtyDir + "/" + type + "/" + type.toUpperCase() + "_" + time;
                file = generateGty(xzgdfwList, dir);
                // The full comma-separated id string is passed, not the current project id.
                String importId = uploadFile(file, xmid, XmxxType.getByGtytype(type).type);
                if (outCheckGties.size() > 0) {
                    outCheckGties.forEach(f -> f.setImportId(importId));
                    outCheckGtyDao.saveAll(outCheckGties);
                }
            } catch (Exception e) {
                // Rethrowing ends the loop, so remaining projects are not processed; if the
                // failure happens before xmxx is first assigned, building this message itself
                // throws a NullPointerException.
                throw new RuntimeException("【" + xmxx.getXmmc() + "】外业核查包处理失败：" + e);
            } finally {
                // Runs for both success and failure so the generated package never stays on disk;
                // file is still null if generation failed.
                FileUtil.del(file);
            }
        }
    }

    /**
     * 根据项目id处理LX类型地块数据
     *
     * @param projectId    项目id
     * @param jbxx_xmmc    项目名称
     * @param ys_xmbh      项目编号
     * @param outCheckGties 附加信息
     * @param xzgdfwList   地块列表
     */
    protected abstract void getBlocksLx(String projectId, String jbxx_xmmc, String ys_xmbh, List<OutCheckGty> outCheckGties, List<Map<String, Object>> xzgdfwList);

    /**
     * 根据项目id处理YS类型地块数据
     *
     * @param projectId    项目id
     * @param jbxx_xmmc    项目名称
     * @param ys_xmbh      项目编号
     * @param outCheckGties 附加信息
     * @param xzgdfwList   地块列表
     */
    protected abstract void getBlocksYs(String projectId, String jbxx_xmmc, String ys_xmbh, List<OutCheckGty> outCheckGties, List<Map<String, Object>> xzgdfwList);

    /**
     * 生成gty压缩包
     *
     * @param XZGDFW 新增耕地分布
     * @param dir    文件存放路径
     * @return 生成后的文件对象
     */
    protected abstract File generateGty(List<Map<String, Object>> XZGDFW, String dir) throws IOException;

    /**
     * 上传gty文件
     *
     * @param file 文件对象
     * @param xmid 项目id
     * @param type 项目类型
     */
    protected abstract String uploadFile(File file, String xmid, String type);
}
