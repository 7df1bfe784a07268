/*
 * Builds one package per project id and pushes it to a remote service; the bean exists only when
 * business.verify.type is gty. For each id, generateStart loads the project, and getBlocksLx or
 * getBlocksYs turns its blocks into attribute maps plus OutCheckGty records linked by a random
 * bsm. generateGty writes the maps to a shapefile and archives them as a .gty file. uploadFile
 * PUTs the file to a temporary URL and posts a notice whose returned data becomes the import id
 * stamped on the saved records. Every request made through getRequest carries a token that
 * getToken caches in Redis.
 */
package com.garralin.onemap.zbph.service.wyhc.impl;

import cn.hutool.core.io.FileUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.support.util.Md5Util;
import com.garralin.onemap.core.support.HttpsUtil;
import com.garralin.onemap.core.support.ShapeUtil;
import com.garralin.onemap.core.support.Zip4jUtil;
import com.garralin.onemap.zbph.constant.base.XmxxType;
import com.garralin.onemap.zbph.domain.base.BaseXmxx;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXzgdfw;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXzgdfw;
import com.garralin.onemap.zbph.dto.wyhc.BusinessPushDTO;
import com.garralin.onemap.zbph.service.wyhc.BusinessVerifyPushService;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxXmxxService;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxXzgdfwService;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsXmxxService;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsXzgdfwService;
import com.garralin.zhgd.dao.OutCheckGtyDao;
import com.garralin.zhgd.domain.OutCheckGty;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 外业核查推送实现类
 * gty包推送类
 */
@Service
@ConditionalOnProperty(name = "business.verify.type", havingValue = "gty")
public class GtyVerifyPushServiceImpl implements BusinessVerifyPushService {

    /**
     * Redis key holding the whole token response as JSON, including accessToken and expireTime,
     * which getToken reads back.
     */
    private final String GTY_TOKEN = "gty_token";
    @Value("${project.gty.dir:''}")
    protected String gtyDir;
    /**
     * Base address; each path property below is appended to it to form the request URL.
     */
    @Value("${gty.base.url:https://www.landcloud.org.cn:9553}")
    protected String gtyUrl;
    @Value("${gty.token.url:/mdc/v2/auth/tokenByKey}")
    protected String gtyTokenUrl;
    @Value("${gty.store.url:/mdc/v2/storage/tempurl}")
    protected String gtyStore;
    @Value("${gty.notice.url:/mdc/v2/taskData/gty}")
    protected String noticeStore;
    /**
     * The key and secret are sent only as headers of the token request in httpGetToken.
     */
    @Value("${gty.ak:'YOUR_APP_KEY'}")
    protected String appKey;
    @Value("${gty.sk:'YOUR_APP_SECRET'}")
    protected String appSecret;
    /**
     * Sent in every notice body in uploadFile.
     */
    @Value("${gty.bizId:'YOUR_BIZ_ID'}")
    protected String bizId;
    @Autowired
    private XfsbcgdLxXmxxService lxXmxxService;
    @Autowired
    private XfsbcgdLxXzgdfwService lxXzgdfwService;
    @Autowired
    private XfsbcgdYsXmxxService ysXmxxService;
    @Autowired
    private XfsbcgdYsXzgdfwService ysXzgdfwService;
    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private OutCheckGtyDao outCheckGtyDao;

    /**
     * Records are saved inside the loop, so a failure on a later id rolls back records saved for
     * earlier ids, while their uploads and notices have already reached the remote service.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void generateStart(BusinessPushDTO dto) {

        String type = dto.getType();
        String xmid = dto.getXmid();
        // Each comma-separated id gets its own package and import id; for example "a,b" runs the
        // loop twice.
        String[] ids = xmid.split(",");
        List<Map<String, Object>> xzgdfwList = new ArrayList<>();
        List<OutCheckGty> outCheckGties = new ArrayList<>();

        BaseXmxx xmxx = null;

        // Both lists are cleared for each project, so every package carries only its own blocks.
        for (String projectId : ids) {
            File file = null;
            xzgdfwList.clear();
            outCheckGties.clear();
            try {
                // Only an exact match with the LX gtyType uses the LX services; any other type
                // value goes to the YS services.
                xmxx = type.equals(XmxxType.LX.gtyType) ? lxXmxxService.findById(projectId) : ysXmxxService.findById(projectId);
                if (xmxx == null) {
                    // An id with no project is skipped; the finally block still runs, with file
                    // still null.
                    continue;
                }
                if (type.equals(XmxxType.LX.gtyType)) {
                    getBlocksLx(projectId, xmxx.getXmmc(), xmxx.getXmbh(), outCheckGties, xzgdfwList);
                } else {
                    getBlocksYs(projectId, xmxx.getXmmc(), xmxx.getXmbh(), outCheckGties, xzgdfwList);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String time = sdf.format(new Date());

                // For type "lx" this gives gtyDir/lx/LX_ followed by a timestamp to the second.
                String dir = gtyDir + "/" + type + "/" + type.toUpperCase() + "_" + time;
                // The file is assigned before uploading, so the finally block can remove the .gty
                // file even when the upload or the save fails.
                file = generateGty(xzgdfwList, dir);
                String importId = uploadFile(file);
                // A project without blocks still has an empty package generated and uploaded, but
                // no records are saved.
                if (outCheckGties.size() > 0) {
                    outCheckGties.forEach(f -> f.setImportId(importId));
                    outCheckGtyDao.saveAll(outCheckGties);
                }
            } catch (Exception e) {
                // Any failure is rethrown unchecked with the project's getXmmc(), which ends the
                // loop and triggers the rollback.
                throw new RuntimeException("【" + xmxx.getXmmc() + "】外业核查包处理失败：" + e);
            } finally {
                FileUtil.del(file);
            }
        }
    }

    /**
     * Requires a name with a dot: "LX_1.gty" yields "LX_1". generateGty always produces such a
     * name.
     */
    public String uploadFile(File file) throws Exception {
        String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));

        // The temporary URL pair comes from one call: the bytes go to writeUrl, and readUrl is
        // then reported as filePath.
        JSONObject tempUrlObj = getTempUrl();

        String writeUrl = tempUrlObj.getString("writeUrl");

        byte[] bytes = com.garralin.onemap.core.support.FileUtil.fileConvertToByteArray(file);

        HttpsUtil.httpsRequestPost(writeUrl, "PUT", bytes);

        HttpRequest request = getRequest(noticeStore, Method.POST);
        HashMap<String, String> map = new HashMap<>();
        map.put("bizId", bizId);
        map.put("filePath", tempUrlObj.getString("readUrl"));
        map.put("fileName", fileName);
        // The MD5 of the file contents goes with the notice alongside the file's location and
        // name.
        map.put("hash", Md5Util.getFileMd5Str(file));
        map.put("updateType", "0");

        request.body(JSON.toJSONString(map));

        // 返回通知接口的data，作为导入id
        String importId = (String) getRes(request.execute(), noticeStore, String.class);

        return importId;
    }

    /**
     * The attribute columns come from the first map's keys without WKT. This works because
     * getBlocksLx and getBlocksYs put the same sixteen keys in every map, giving fifteen columns
     * whose order follows that map's iteration.
     */
    public File generateGty(List<Map<String, Object>> XZGDFW, String dir) throws Exception {

        File dirFile = new File(dir);

        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // An empty list writes no shapefile, so only the empty directory is archived.
        if (XZGDFW.size() > 0) {
            String path = dir + "/XZGDFW.shp";
            List<String> attrKeys = new ArrayList<>(XZGDFW.get(0).keySet());
            attrKeys.remove("WKT");
            ShapeUtil.write2Shape(path, "UTF-8", "MultiPolygon", "WKT", attrKeys, XZGDFW);
        }

        String zipUrl = dir;

        // The text after the last dot of the returned archive path is replaced, for example
        // ".../LX_1.zip" becomes ".../LX_1.gty".
        zipUrl = Zip4jUtil.zip(zipUrl, false, "");
        File zipFile = new File(zipUrl);
        String gtyPath = zipUrl.substring(0, zipUrl.lastIndexOf(".")) + ".gty";
        File gtyFile = new File(gtyPath);
        zipFile.renameTo(gtyFile);

        // The directory and shapefile are removed once archived, so only the .gty file remains;
        // generateStart deletes that file after uploading.
        FileUtils.forceDelete(dirFile);
        return gtyFile;
    }

    /**
     * Each block yields one attribute map and one record sharing a fresh UUID bsm, so a saved
     * record can be matched to its feature in the package; dkId keeps the block's own id.
     */
    private void getBlocksLx(String projectId, String jbxx_xmmc, String ys_xmbh, List<OutCheckGty> outCheckGties, List<Map<String, Object>> xzgdfwList) {
        List<XfsbcgdLxXzgdfw> xzgdfws = lxXzgdfwService.findByPid(projectId);
        for (XfsbcgdLxXzgdfw xzgdfw : xzgdfws) {
            Map<String, Object> map = new HashMap<>();
            String bsm = UUID.randomUUID().toString();
            map.put("f_bsm", bsm);
            map.put("f_xzqdm", xzgdfw.getXzqdm());
            map.put("DIKUAI_NO", xzgdfw.getDkbh());
            map.put("PL_NAME", xzgdfw.getDkmc());
            map.put("DIKUAIAREA", xzgdfw.getDkmj());
            map.put("PURPOSE", xzgdfw.getDkyt());
            map.put("MAP_NO", xzgdfw.getTfh());
            map.put("PATCHTYPE", xzgdfw.getTblx());
            map.put("LANDTYPE", xzgdfw.getDlbm());
            map.put("AVGGRADE1", xzgdfw.getGzqpjzldb());
            map.put("AVGGRADE2", xzgdfw.getGzhpjzldb());
            map.put("JBXX_XMMC", jbxx_xmmc);
            // The geometry is stored as WKT text under the key that generateGty passes to
            // write2Shape as the geometry field.
            map.put("WKT", xzgdfw.getShape().toText());
            map.put("xmjd", XmxxType.LX.gtyType);
            map.put("YS_XMBH", ys_xmbh);
            map.put("xzqmc", xzgdfw.getXzqmc());
            xzgdfwList.add(map);

            OutCheckGty outCheckGty = OutCheckGty.builder()
                    .bsm(bsm)
                    .yxxmbh(ys_xmbh)
                    .dikuaiNO(xzgdfw.getDkbh())
                    .projectId(projectId)
                    .xmjd(XmxxType.LX.gtyType)
                    .state(1)
                    .createTime(new Date())
                    .dkId(xzgdfw.getId())
                    .source("gty")
                    .build();

            outCheckGties.add(outCheckGty);
        }
    }

    /**
     * Mirrors getBlocksLx with the YS block service and YS gtyType; field changes must be made in
     * both methods to keep the map keys identical.
     */
    private void getBlocksYs(String projectId, String jbxx_xmmc, String ys_xmbh, List<OutCheckGty> outCheckGties, List<Map<String, Object>> xzgdfwList) {
        List<XfsbcgdYsXzgdfw> xzgdfws = ysXzgdfwService.findByPid(projectId);
        for (XfsbcgdYsXzgdfw xzgdfw : xzgdfws) {
            Map<String, Object> map = new HashMap<>();
            String bsm = UUID.randomUUID().toString();
            map.put("f_bsm", bsm);
            map.put("f_xzqdm", xzgdfw.getXzqdm());
            map.put("DIKUAI_NO", xzgdfw.getDkbh());
            map.put("PL_NAME", xzgdfw.getDkmc());
            map.put("DIKUAIAREA", xzgdfw.getDkmj());
            map.put("PURPOSE", xzgdfw.getDkyt());
            map.put("MAP_NO", xzgdfw.getTfh());
            map.put("PATCHTYPE", xzgdfw.getTblx());
            map.put("LANDTYPE", xzgdfw.getDlbm());
            map.put("AVGGRADE1", xzgdfw.getGzqpjzldb());
            map.put("AVGGRADE2", xzgdfw.getGzhpjzldb());
            map.put("JBXX_XMMC", jbxx_xmmc);
            map.put("WKT", xzgdfw.getShape().toText());
            map.put("xmjd", XmxxType.YS.gtyType);
            map.put("YS_XMBH", ys_xmbh);
            map.put("xzqmc", xzgdfw.getXzqmc());
            xzgdfwList.add(map);

            OutCheckGty outCheckGty = OutCheckGty.builder()
                    .bsm(bsm)
                    .yxxmbh(ys_xmbh)
                    .dikuaiNO(xzgdfw.getDkbh())
                    .projectId(projectId)
                    .xmjd(XmxxType.YS.gtyType)
                    .state(1)
                    .createTime(new Date())
                    .dkId(xzgdfw.getId())
                    .source("gty")
                    .build();

            outCheckGties.add(outCheckGty);
        }
    }

    private JSONObject getTempUrl() {
        HttpRequest request = getRequest(gtyStore, Method.POST);
        // The request body is fixed; the returned data object supplies the writeUrl and readUrl
        // used by uploadFile.
        request.body("{\"type\":\"gty\"}");
        return (JSONObject) getRes(request.execute(), gtyStore, null);
    }

    /**
     * 获取token，优先使用redis中缓存的token
     */
    public String getToken() {
        String token = null;
        // The cached value is stored with no Redis expiry, so staleness is judged only by the
        // expireTime inside it, compared as epoch milliseconds.
        Object obj = redisTemplate.opsForValue().get(GTY_TOKEN);
        if (obj != null) {
            JSONObject jsonObject = JSON.parseObject(obj.toString());
            Long currTime = System.currentTimeMillis();
            Long expireTime = jsonObject.getLong("expireTime");
            // 如果当前时间大于过期时间，重新获取token
            if (currTime > expireTime) {
                JSONObject tokenInfo = httpGetToken();
                // If the refresh returns no data, the old cache entry is kept and null is returned
                // as the token.
                if (tokenInfo != null) {
                    token = tokenInfo.getString("accessToken");
                    redisTemplate.opsForValue().set(GTY_TOKEN, JSON.toJSONString(tokenInfo));
                }
            } else {
                token = jsonObject.getString("accessToken");
            }
        } else {
            JSONObject tokenInfo = httpGetToken();
            token = tokenInfo.getString("accessToken");
            redisTemplate.opsForValue().set(GTY_TOKEN, JSON.toJSONString(tokenInfo));
        }
        return token;
    }

    private JSONObject httpGetToken() {
        // A plain request without sysToken, because getRequest calls getToken and would otherwise
        // recurse back here.
        HttpRequest post = HttpUtil.createPost(gtyUrl + gtyTokenUrl);

        // 注入请求头参数，固定参数
        post.header("appKey", appKey);
        post.header("appSecret", appSecret);

        return (JSONObject) getRes(post.execute(), gtyTokenUrl, null);
    }

    /**
     * Any status other than "true", in any case, throws with the path and the service's msg. A
     * null clazz returns data as a JSONObject, and a class converts it, as with String in
     * uploadFile.
     */
    private Object getRes(HttpResponse execute, String path, Class clazz) {
        JSONObject jsonObject = JSONObject.parseObject(execute.body());
        String status = jsonObject.getString("status");
        if (!"true".equalsIgnoreCase(status)) {
            throw new RuntimeException("gty接口【" + path + "】请求异常，" + jsonObject.getString("msg"));
        }
        return clazz == null ? jsonObject.getJSONObject("data") : jsonObject.getObject("data", clazz);
    }

    private HttpRequest getRequest(String path, Method method) {
        HttpRequest request = HttpUtil.createRequest(method, gtyUrl + path);
        // Every request made here calls getToken, so each one reads Redis and may refresh the
        // token first.
        request.header("sysToken", this.getToken());
        return request;
    }

}
