/*
 * Packages and uploads a project's parcels for the gty-yngcy verification push. Each LX or YS
 * parcel becomes an attribute map with lower-case f_ field names and WKT geometry, paired through
 * a shared UUID with an OutCheckGty record. generateGty writes the maps to a shapefile, zips the
 * folder and renames the archive to .gty. uploadFile asks GtyGWApiUtil for temporary write and
 * read URLs, PUTs the file bytes to the write URL, then reports the read URL, base name and MD5
 * back through GtyGWApiUtil. generateStart runs the inherited start inside a Spring transaction.
 */
package com.garralin.onemap.zbph.service.wyhc.impl;

import com.alibaba.fastjson.JSONObject;
import com.garralin.base.support.util.Md5Util;
import com.garralin.onemap.core.support.FileUtil;
import com.garralin.onemap.core.support.HttpsUtil;
import com.garralin.onemap.core.support.ShapeUtil;
import com.garralin.onemap.core.support.Zip4jUtil;
import com.garralin.onemap.zbph.constant.base.XmxxType;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXzgdfw;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXzgdfw;
import com.garralin.onemap.zbph.dto.wyhc.BusinessPushDTO;
import com.garralin.onemap.zbph.service.wyhc.BusinessVerifyPushService;
import com.garralin.onemap.zbph.supoort.GtyGWApiUtil;
import com.garralin.zhgd.domain.OutCheckGty;

import java.io.File;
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
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring registers this bean only when business.verify.type equals gty-yngcy.
 */
@Service
@ConditionalOnProperty(name = "business.verify.type",havingValue = "gty-yngcy")
public class GtyYngcyVerifyPushServiceImpl extends AbstracGtyPushServiceImpl implements BusinessVerifyPushService {

    /**
     * Supplies the temporary storage URLs and receives the upload notice.
     */
    @Autowired
    private GtyGWApiUtil gtyGWApiUtil;

    /**
     * rollbackFor = Exception.class extends rollback beyond runtime exceptions to every Exception
     * type that escapes start.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void generateStart(BusinessPushDTO dto) {
        start(dto);
    }

    /**
     * 生成gty文件
     */
    @Override
    protected File generateGty(List<Map<String, Object>> XZGDFW, String dir) throws IOException {
        // Runs the same directory, shapefile, zip, rename and delete sequence as the gty-yn
        // variant, but writes no .cpg encoding file beside the shapefile.
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        if (XZGDFW.size() > 0) {

            String path = dir + "/XZGDFW.shp";
            // Columns come from the first map's keys minus WKT, in HashMap iteration order; both
            // block builders give every map of a phase the same key set, so this schema fits all
            // rows.
            List<String> attrKeys = new ArrayList<>(XZGDFW.get(0).keySet());
            attrKeys.remove("WKT");
            ShapeUtil.write2Shape(path, "UTF-8", "MultiPolygon", "WKT", attrKeys, XZGDFW);
        }
        String zipUrl = dir;
        zipUrl = Zip4jUtil.zip(zipUrl, false, "");
        File zipFile = new File(zipUrl);
        // Text after the last dot of the archive path is replaced with gty, so out/pkg.zip would
        // become out/pkg.gty.
        String gtyPath = zipUrl.substring(0, zipUrl.lastIndexOf(".")) + ".gty";
        File gtyFile = new File(gtyPath);
        zipFile.renameTo(gtyFile);
        FileUtils.forceDelete(dirFile);
        return gtyFile;
    }

    @Override
    protected String uploadFile(File file, String xmid, String type) {
        // The base name without its extension, so pkg.gty gives pkg, is sent with the notice as
        // the file name.
        String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
        // A fresh URL pair is fetched for each upload: the bytes go to writeUrl, and the notice
        // reports readUrl.
        JSONObject tempUrlObj = gtyGWApiUtil.getTempUrl();
        String writeUrl = tempUrlObj.getString("writeUrl");
        byte[] bytes=new byte[0];
        try {
            bytes=FileUtil.fileConvertToByteArray(file);
            // The scheme prefix picks the HTTPS or plain HTTP helper; either one sends the whole
            // file as a single PUT body.
            if(writeUrl.startsWith("https")){
                HttpsUtil.httpsRequestPost(writeUrl,"PUT",bytes);
            }else{
                HttpsUtil.httpRequestPost(writeUrl,"PUT",bytes);
            }
        } catch (Exception e) {
            // Read and transfer failures become unchecked, so they propagate out of this override,
            // which declares no checked exceptions.
            throw new RuntimeException(e);
        }
        String readUrl = tempUrlObj.getString("readUrl");
        // The MD5 of the local file goes with the notice, and the notice reply becomes this
        // method's result.
        String filemd5= Md5Util.getFileMd5Str(file);
        return gtyGWApiUtil.notice(readUrl,fileName,filemd5);
    }

    @Override
    protected void getBlocksLx(String projectId, String jbxx_xmmc, String ys_xmbh, List<OutCheckGty> outCheckGties, List<Map<String, Object>> xzgdfwList) {
        // Each LX parcel yields one map and one OutCheckGty sharing the UUID held in f_bsm and
        // bsm; an empty query leaves both lists unchanged.
        List<XfsbcgdLxXzgdfw> xzgdfws = lxXzgdfwService.findByPid(projectId);
        for (XfsbcgdLxXzgdfw xzgdfw : xzgdfws) {
            Map<String, Object> map = new HashMap<>();
            String bsm = UUID.randomUUID().toString();
            map.put("f_bsm", bsm);
            map.put("f_xzqdm", xzgdfw.getXzqdm());
            map.put("f_dkh", xzgdfw.getDkbh());
            // f_dkh and f_tbbh both receive the parcel number.
            map.put("f_tbbh", xzgdfw.getDkbh());
            map.put("f_dkmc", xzgdfw.getDkmc());
            map.put("f_dkmj", xzgdfw.getDkmj());
            map.put("f_yt", xzgdfw.getDkyt());
            map.put("f_tfh", xzgdfw.getTfh());
            map.put("f_tblx", xzgdfw.getTblx());
            map.put("f_dl", xzgdfw.getDlbm());
            map.put("f_gdpjzldj", xzgdfw.getGzqpjzldb());
            map.put("f_gzhpjzld", xzgdfw.getGzhpjzldb());
            map.put("f_xmmc", xzgdfw.getJbxxXmmc());
            // A parcel with a null shape throws here, before anything is added for it.
            map.put("WKT", xzgdfw.getShape().toText());
            // The map's f_xmjd uses XmxxType.LX.type, while the record below uses LX.gtyType, so
            // the two fields need not match.
            map.put("f_xmjd", XmxxType.LX.type);
            map.put("f_xmid", xzgdfw.getYsXmbh());
            map.put("f_xzqmc", xzgdfw.getXzqmc());

            xzgdfwList.add(map);
            // The record's yxxmbh takes the project-level ys_xmbh argument rather than the parcel
            // value used for f_xmid. State starts at 1 and source is gty.
            OutCheckGty outCheckGty = OutCheckGty.builder().bsm(bsm)
                    .yxxmbh(ys_xmbh)
                    .dikuaiNO(xzgdfw.getDkbh())
                    .projectId(projectId)
                    .xmjd(XmxxType.LX.gtyType)
                    .state(1)
                    .createTime(new Date())
                    .dkId(xzgdfw.getId()).source("gty").build();
            outCheckGties.add(outCheckGty);
        }
    }

    @Override
    protected void getBlocksYs(String projectId, String jbxx_xmmc, String ys_xmbh, List<OutCheckGty> outCheckGties, List<Map<String, Object>> xzgdfwList) {
        // Writes the same key set as getBlocksLx with YS phase values; the region code is copied
        // whole, with no slicing, so short codes pass through unchanged.
        List<XfsbcgdYsXzgdfw> xzgdfws = ysXzgdfwService.findByPid(projectId);
        for (XfsbcgdYsXzgdfw xzgdfw : xzgdfws) {
            Map<String, Object> map = new HashMap<>();
            String bsm = UUID.randomUUID().toString();
            map.put("f_bsm", bsm);
            map.put("f_dkh", xzgdfw.getDkbh());
            map.put("f_tbbh", xzgdfw.getDkbh());
            map.put("f_dkmc", xzgdfw.getDkmc());
            map.put("f_dkmj", xzgdfw.getDkmj());
            map.put("f_yt", xzgdfw.getDkyt());
            map.put("f_tfh", xzgdfw.getTfh());
            map.put("f_tblx", xzgdfw.getTblx());
            map.put("f_dl", xzgdfw.getDlbm());
            map.put("f_gdpjzldj", xzgdfw.getGzqpjzldb());
            map.put("f_gzhpjzld", xzgdfw.getGzhpjzldb());
            map.put("f_xmmc", xzgdfw.getJbxxXmmc());
            map.put("WKT", xzgdfw.getShape().toText());
            map.put("f_xmjd", XmxxType.YS.type);
            map.put("f_xmid", xzgdfw.getYsXmbh());
            map.put("f_xzqdm", xzgdfw.getXzqdm());
            map.put("f_xzqmc", xzgdfw.getXzqmc());
            xzgdfwList.add(map);
            OutCheckGty outCheckGty = OutCheckGty.builder().bsm(bsm)
                    .yxxmbh(ys_xmbh)
                    .dikuaiNO(xzgdfw.getDkbh())
                    .projectId(projectId)
                    .xmjd(XmxxType.YS.gtyType)
                    .state(1)
                    .createTime(new Date())
                    .dkId(xzgdfw.getId()).source("gty").build();
            outCheckGties.add(outCheckGty);
        }
    }

}
