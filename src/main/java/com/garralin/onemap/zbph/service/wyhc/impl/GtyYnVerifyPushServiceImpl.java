/*
 * Packages a project's parcels for the gty-yn verification push. Each LX or YS parcel becomes an
 * attribute map with upper-case field names and WKT geometry, paired through a shared random UUID
 * with an OutCheckGty tracking record. generateGty writes the maps into a UTF-8 shapefile, zips
 * the folder, renames the archive to .gty and removes the folder. uploadFile then sends the
 * archive through GtyYnApiUtil. generateStart only hands the DTO to the inherited start, while the
 * protected overrides fill the lists and build the file their caller supplies.
 */
package com.garralin.onemap.zbph.service.wyhc.impl;

import com.garralin.onemap.core.support.ShapeUtil;
import com.garralin.onemap.core.support.Zip4jUtil;
import com.garralin.onemap.zbph.constant.base.XmxxType;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXzgdfw;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXzgdfw;
import com.garralin.onemap.zbph.dto.wyhc.BusinessPushDTO;
import com.garralin.onemap.zbph.service.wyhc.BusinessVerifyPushService;
import com.garralin.onemap.zbph.supoort.GtyYnApiUtil;
import com.garralin.zhgd.domain.OutCheckGty;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

/**
 * Spring registers this bean only when business.verify.type equals gty-yn, so it is never active
 * alongside the gty-yngcy class in this package.
 */
@Service
@ConditionalOnProperty(name = "business.verify.type",havingValue = "gty-yn")
public class GtyYnVerifyPushServiceImpl extends AbstracGtyPushServiceImpl implements BusinessVerifyPushService {

    /**
     * Client that carries the finished .gty archive to the remote service in uploadFile.
     */
    @Autowired
    private GtyYnApiUtil gtyYnApiUtil;
    @Override
    public void generateStart(BusinessPushDTO dto) {
        // Unlike the gty-yngcy variant, this entry point carries no @Transactional annotation.
        start(dto);
    }

    @Override
    protected void getBlocksLx(String projectId, String jbxx_xmmc, String ys_xmbh, List<OutCheckGty> outCheckGties, List<Map<String, Object>> xzgdfwList) {
        // One attribute map and one OutCheckGty are appended per LX parcel; an empty query result
        // leaves both lists unchanged.
        List<XfsbcgdLxXzgdfw> xzgdfws = lxXzgdfwService.findByPid(projectId);
        for (XfsbcgdLxXzgdfw xzgdfw : xzgdfws) {
            Map<String, Object> map = new HashMap<>();
            // The same UUID goes into the map's BH field and the record's bsm, which links each
            // shapefile feature to its tracking row.
            String bsm = UUID.randomUUID().toString();
            map.put("BH", bsm);
            map.put("XZQDM", xzgdfw.getXzqdm());
            map.put("DIKUAI_NO", xzgdfw.getDkbh());
            map.put("PL_NAME", xzgdfw.getDkmc());
            map.put("DIKUAIAREA", xzgdfw.getDkmj());
            map.put("PURPOSE", xzgdfw.getDkyt());
            map.put("MAP_NO", xzgdfw.getTfh());
            map.put("PATCHTYPE", xzgdfw.getTblx());
            map.put("LANDTYPE", xzgdfw.getDlbm());
            map.put("AVGGRADE1", xzgdfw.getGzqpjzldb());
            map.put("AVGGRADE2", xzgdfw.getGzhpjzldb());
            map.put("JBXX_XMMC", xzgdfw.getJbxxXmmc());
            // Geometry travels as WKT text under the WKT key, which generateGty turns into the
            // shape column; a parcel with a null shape throws here.
            map.put("WKT", xzgdfw.getShape().toText());
            map.put("xmjd", XmxxType.LX.type);
            map.put("YS_XMBH", xzgdfw.getYsXmbh());
            map.put("XZQMC", xzgdfw.getXzqmc());
            // ZSDM keeps the first four characters of the region code, so 123456 gives 1234; a
            // code shorter than four characters throws StringIndexOutOfBoundsException, and a null
            // code throws NullPointerException.
            map.put("ZSDM",xzgdfw.getXzqdm().substring(0,4));
            // The name fields stay empty strings, while XZDM and ZLDWDM repeat the full region
            // code.
            map.put("ZSMC","");
            map.put("XZDM",xzgdfw.getXzqdm());
            map.put("XZMC","");
            map.put("ZLDWDM",xzgdfw.getXzqdm());
            map.put("ZLDWMC","");

            xzgdfwList.add(map);
            // The record takes the project-level ys_xmbh argument, whereas the map uses each
            // parcel's own getYsXmbh. State starts at 1 and source is YnGty.
            OutCheckGty outCheckGty = OutCheckGty.builder().bsm(bsm)
                    .yxxmbh(ys_xmbh)
                    .dikuaiNO(xzgdfw.getDkbh())
                    .projectId(projectId)
                    .xmjd(XmxxType.LX.type)
                    .state(1)
                    .createTime(new Date())
                    .dkId(xzgdfw.getId()).source("YnGty").build();
            outCheckGties.add(outCheckGty);
        }
    }

    /**
     * Builds the same map and record pairs as getBlocksLx with the YS phase, but writes no XZDM,
     * XZMC, ZLDWDM or ZLDWMC keys.
     */
    @Override
    protected void getBlocksYs(String projectId, String jbxx_xmmc, String ys_xmbh, List<OutCheckGty> outCheckGties, List<Map<String, Object>> xzgdfwList) {
        List<XfsbcgdYsXzgdfw> xzgdfws = ysXzgdfwService.findByPid(projectId);
        for (XfsbcgdYsXzgdfw xzgdfw : xzgdfws) {
            Map<String, Object> map = new HashMap<>();
            String bsm = UUID.randomUUID().toString();
            map.put("BH", bsm);
            map.put("DIKUAI_NO", xzgdfw.getDkbh());
            map.put("PL_NAME", xzgdfw.getDkmc());
            map.put("DIKUAIAREA", xzgdfw.getDkmj());
            map.put("PURPOSE", xzgdfw.getDkyt());
            map.put("MAP_NO", xzgdfw.getTfh());
            map.put("PATCHTYPE", xzgdfw.getTblx());
            map.put("LANDTYPE", xzgdfw.getDlbm());
            map.put("AVGGRADE1", xzgdfw.getGzqpjzldb());
            map.put("AVGGRADE2", xzgdfw.getGzhpjzldb());
            map.put("JBXX_XMMC", xzgdfw.getJbxxXmmc());
            map.put("WKT", xzgdfw.getShape().toText());
            map.put("xmjd", XmxxType.YS.type);
            map.put("YS_XMBH", xzgdfw.getYsXmbh());
            map.put("XZQDM", xzgdfw.getXzqdm());
            map.put("XZQMC", xzgdfw.getXzqmc());
            // Here ZSDM and ZSMC both hold the first four region-code characters followed by 00,
            // so 123456 gives 123400; short or null codes fail as in getBlocksLx.
            map.put("ZSDM",xzgdfw.getXzqdm().substring(0,4)+"00");
            map.put("ZSMC",xzgdfw.getXzqdm().substring(0,4)+"00");
            xzgdfwList.add(map);
            OutCheckGty outCheckGty = OutCheckGty.builder().bsm(bsm)
                    .yxxmbh(ys_xmbh)
                    .dikuaiNO(xzgdfw.getDkbh())
                    .projectId(projectId)
                    .xmjd(XmxxType.YS.type)
                    .state(1)
                    .createTime(new Date())
                    .dkId(xzgdfw.getId()).source("YnGty").build();
            outCheckGties.add(outCheckGty);
        }
    }

    /**
     * 生成gty文件
     */
    @Override
    protected File generateGty(List<Map<String, Object>> XZGDFW, String dir) throws IOException {
        // The working directory is created when missing and force-deleted after zipping, together
        // with the shapefile parts written into it.
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // An empty list skips both the shapefile and the .cpg, so the archive is built from an
        // empty folder.
        if (XZGDFW.size() > 0) {
            String path = dir + "/XZGDFW.shp";
            // Column names come from the first map only, which works because every map built for
            // one phase has the same keys; HashMap iteration, not insertion order, decides column
            // order. WKT is removed because it feeds the geometry rather than an attribute.
            List<String> attrKeys = new ArrayList<>(XZGDFW.get(0).keySet());
            attrKeys.remove("WKT");
            ShapeUtil.write2Shape(path, "UTF-8", "MultiPolygon", "WKT", attrKeys, XZGDFW);
            File cpgFile = new File(dir + "/XZGDFW.cpg");
            // The .cpg sidecar holding UTF-8 tells shapefile readers how the .dbf attribute text
            // is encoded; a write failure here is printed and otherwise ignored.
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(dir + "/XZGDFW.cpg"))) {
                bw.write("UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String zipUrl = dir;
        zipUrl = Zip4jUtil.zip(zipUrl, false, "");
        File zipFile = new File(zipUrl);
        // Text after the last dot of the returned archive path is replaced with gty, so
        // out/pkg.zip would become out/pkg.gty before the rename.
        String gtyPath = zipUrl.substring(0, zipUrl.lastIndexOf(".")) + ".gty";
        File gtyFile = new File(gtyPath);
        zipFile.renameTo(gtyFile);
        FileUtils.forceDelete(dirFile);
        return gtyFile;
    }

    /**
     * Sends the file and type through GtyYnApiUtil.httpPushGty and returns its string reply
     * unchanged.
     */
    @Override
    protected String uploadFile(File file, String xmid, String type) {
        return gtyYnApiUtil.httpPushGty(file,type);
    }
}
