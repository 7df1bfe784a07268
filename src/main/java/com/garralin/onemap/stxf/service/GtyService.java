/*
 * Client for a remote data service configured by the gty.* properties, which stores uploaded files
 * and reports import results. Each request carries a sysToken header from getToken. getToken
 * caches the token JSON in Redis and fetches a new one with the app key and secret once expireTime
 * has passed. uploadFile PUTs the file bytes to a temporary write URL from getTempUrl, then posts
 * a notice with the read URL and the file's MD5 hash. generateGty separately builds a zip of
 * shapefiles and renames it with a .gty extension.
 */
package com.garralin.onemap.stxf.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.support.util.Md5Util;
import com.garralin.onemap.core.support.FileUtil;
import com.garralin.onemap.core.support.HttpsUtil;
import com.garralin.onemap.core.support.ShapeUtil;
import com.garralin.onemap.core.support.Zip4jUtil;
import com.garralin.onemap.core.support.http.HttpConnectionUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 对接广土云服务类
 */
@Service
public class GtyService {

    @Value("${project.zipPass}")
    protected String zipPass;

    @Resource
    RedisTemplate redisTemplate;

    @Value("${gty.base.url}")
    protected String gtyBase;

    @Value("${gty.token.url}")
    protected String gtyTokenUrl;

    @Value("${gty.ak}")
    protected String ak;

    @Value("${gty.sk}")
    protected String sk;

    @Value("${gty.store.url}")
    protected String gtyStore;

    @Value("${gty.notice.url}")
    protected String noticeStore;

    @Value("${gty.queryresult.url}")
    protected String queryResult;

    @Value("${gty.bizId}")
    protected String bizId;

    @Value("${gty.import.log.url}")
    protected String importLog;

    @Value("${gty.sign.url}")
    protected String signUrl;

    /**
     * Redis key for the token response as JSON, holding accessToken and an expireTime compared
     * against epoch milliseconds.
     */
    private final String GTY_TOKEN = "gty_token";

    public String getToken(){
        String token = null;
        Object obj = redisTemplate.opsForValue().get(GTY_TOKEN);
        if(obj != null){
            JSONObject jsonObject = JSON.parseObject(obj.toString());
            Long currTime = System.currentTimeMillis();
            Long expireTime = jsonObject.getLong("expireTime");
            // The cached entry is replaced only once it has expired. No Redis TTL is set, so
            // expiry depends only on expireTime.
            if(currTime > expireTime){
                JSONObject tokenInfo = httpGetToken();
                // If the refresh fails, null is returned and the expired entry stays in Redis.
                if(tokenInfo != null){
                    token = tokenInfo.getString("accessToken");
                    redisTemplate.opsForValue().set(GTY_TOKEN,JSON.toJSONString(tokenInfo));
                }
            }else{
                token = jsonObject.getString("accessToken");
            }
        }else{
            JSONObject tokenInfo = httpGetToken();
            if(tokenInfo != null){
                token = tokenInfo.getString("accessToken");
                redisTemplate.opsForValue().set(GTY_TOKEN,JSON.toJSONString(tokenInfo));
            }
        }
        return token;
    }

    public JSONObject uploadFile(File file) throws Exception {
        // 获取广土云对象存储临时地址，上传文件
        JSONObject tempUrlObj = getTempUrl();
        String writeUrl = tempUrlObj.getString("writeUrl");
        byte[] bytes = FileUtil.fileConvertToByteArray(file);
        // The whole file is read into memory and sent in one PUT. If getTempUrl got a non-true
        // status, its empty object makes writeUrl null.
        HttpsUtil.httpsRequestPost(writeUrl,"PUT",bytes);

        // 获取文件的MD5
        String readUrl = tempUrlObj.getString("readUrl");
        String md5 = Md5Util.getFileMd5Str(file);
        String token = getToken();
        Map headerParams = new HashMap();
        headerParams.put("sysToken",token);

        JSONObject formParams = new JSONObject();
        formParams.put("bizId",bizId);
        String path = readUrl.split("\\?")[0];
        // The full readUrl, query string included, is sent as filePath.
        formParams.put("filePath",readUrl);
        // The file name must contain a dot because the extension is stripped, so data.gty is sent
        // as data.
        String fileName = file.getName().substring(0,file.getName().lastIndexOf("."));
        formParams.put("fileName",fileName);
        formParams.put("hash",md5);
        formParams.put("updateType","0");
        String result = HttpConnectionUtil.doPostOKHttpJson(gtyBase +noticeStore,formParams,headerParams);
        return JSON.parseObject(result);
    }

    /**
     * 获取入库日志详情
     * @param id
     * @return
     */
    public JSONObject getImportResult(String id) {
        String token = getToken();
        Map headerParams = new HashMap();
        headerParams.put("sysToken",token);

        JSONObject formParams = new JSONObject();
        formParams.put("id",id);
        // Sent as a GET with id among the parameters. An empty object is returned unless status
        // equals "true", ignoring case.
        String result = HttpConnectionUtil.doGetOKHttp(gtyBase +importLog,formParams, headerParams);
        JSONObject jsonObject = JSONObject.parseObject(result);
        String status = jsonObject.getString("status");
        if("true".equalsIgnoreCase(status)){
            return jsonObject.getJSONObject("data");
        }
        return new JSONObject();
    }

    /**
     * 查询入库结果
     * @param bsm
     */
    public JSONObject queryResult(String bsm){
        String token = getToken();
        Map headerParams = new HashMap();
        headerParams.put("sysToken",token);
        Map formParams = new HashMap();
        formParams.put("bizId",bizId);
        formParams.put("bsm",bsm);
        // The whole response is returned without checking its status.
        String result = HttpConnectionUtil.doPostOKHttp(gtyBase +queryResult,formParams,headerParams);
        JSONObject jsonObject = JSONObject.parseObject(result);
        return jsonObject;
    }

    /**
     * 订阅获取数据
     * @param url
     * @return
     */
    public JSONObject getSignUrl(String url){
        String token = getToken();
        Map headerParams = new HashMap();
        headerParams.put("sysToken",token);
        Map formParams = new HashMap();
        formParams.put("url",url);
        String result = HttpConnectionUtil.doPostOKHttp(gtyBase +signUrl,formParams,headerParams);
        JSONObject jsonObject = JSONObject.parseObject(result);
        return jsonObject;
    }

    /**
     * 获取临时地址
     * @return
     */
    private JSONObject getTempUrl(){
        String token = getToken();
        Map headerParams = new HashMap();
        headerParams.put("sysToken",token);
        JSONObject formParams = new JSONObject();
        formParams.put("type","gty");
        String result = HttpConnectionUtil.doPostOKHttpJson(gtyBase +gtyStore,formParams,headerParams);
        JSONObject jsonObject = JSONObject.parseObject(result);
        String status = jsonObject.getString("status");
        if("true".equalsIgnoreCase(status)){
            return jsonObject.getJSONObject("data");
        }
        return new JSONObject();
    }

    /**
     * 获取token
     * @return
     */
    private JSONObject httpGetToken(){
        // 获取token的参数放在header中
        Map headerParams = new HashMap();
        headerParams.put("appKey",ak);
        headerParams.put("appSecret",sk);
        // The credentials go in headers with no form body. A null return tells getToken that
        // fetching failed.
        String result = HttpConnectionUtil.doPostOKHttp(gtyBase +gtyTokenUrl,null,headerParams);
        JSONObject jsonObject = JSONObject.parseObject(result);
        String status = jsonObject.getString("status");
        if("true".equalsIgnoreCase(status)){
            return jsonObject.getJSONObject("data");
        }
        return null;
    }

    /**
     * 广土云生成 gty文件，是一个zip文件
     * @param XZGDFW
     * @param PZD
     * @return
     * @throws IOException
     */
    public File generateGty(List<Map<String,Object>> XZGDFW,List<Map<String,Object>> PZD, String dir) throws IOException, SQLException {
        File dirFile = new File(dir);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }

        // XZGDFW must not be null, while PZD may be. An empty list produces no shapefile.
        if(XZGDFW.size()>0){
            String path = dir + "/XZGDFW.shp";
            // Attribute columns come from the first row's keys, so all rows are expected to share
            // them. WKT holds the geometry and is passed separately.
            List<String> attrKeys = new ArrayList<>(XZGDFW.get(0).keySet());
            attrKeys.remove("WKT"); //绘制时需要删除掉此字段
            ShapeUtil.write2Shape(path,"UTF-8","MultiPolygon","WKT",attrKeys,XZGDFW);
        }

        if(PZD != null && PZD.size()>0){
            String path = dir + "/PZD.shp";
            List<String> attrKeys = new ArrayList<>(PZD.get(0).keySet());
            attrKeys.remove("WKT"); //绘制时需要删除掉此字段
            ShapeUtil.write2Shape(path,"UTF-8","Point","WKT",attrKeys,PZD);
        }

        String zipUrl = dir;
        zipUrl = Zip4jUtil.zip(zipUrl,false,"");
        File zipFile = new File(zipUrl);
        // Only the text after the last dot changes; for example, out.zip becomes out.gty.
        String gtyPath = zipUrl.substring(0,zipUrl.lastIndexOf(".")) + ".gty";
        File gtyFile = new File(gtyPath);
        zipFile.renameTo(gtyFile);

        //清除临时文件
        FileUtils.forceDelete(dirFile);
        return gtyFile;
    }


}
