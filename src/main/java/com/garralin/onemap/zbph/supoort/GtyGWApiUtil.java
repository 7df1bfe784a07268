/*
 * Client for a remote HTTP API. It gets an access token using the configured app key and secret,
 * caches it in Redis, and attaches it as the sysToken header to every data request. Each public
 * request method builds its request through getRequest, which calls getToken before the request is
 * sent. The response then goes to getRes, which checks the status field and unwraps data. The
 * cached JSON carries its own expireTime and is written without a Redis TTL, so freshness is
 * judged each time it is read.
 */
package com.garralin.onemap.zbph.supoort;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class GtyGWApiUtil {

    private static final Logger log = LoggerFactory.getLogger(GtyGWApiUtil.class);
    @Autowired
    private RedisTemplate redisTemplate;
    /**
     * Redis key holding the whole token JSON (accessToken plus expireTime), not just the token
     * string.
     */
    private final String GTY_TOKEN = "gty_token";

    @Value(value = "${project.gty.dir:''}")
    protected String gtyDir;
    @Value(value = "${gty.base.url:https://www.landcloud.org.cn:9553}")
    protected String gtyUrl;
    @Value(value = "${gty.token.url:/mdc/v2/auth/tokenByKey}")
    protected String gtyTokenUrl;
    @Value(value = "${gty.store.url:/mdc/v2/storage/tempurl}")
    protected String gtyStore;
    @Value(value = "${gty.notice.url:/mdc/v2/taskData/gty}")
    protected String noticeStore;
    @Value(value = "${gty.import.log.url:/mdc/v2/taskData/import/log}")
    protected String importLog;
    @Value(value = "${gty.queryresult.url:/mdc/v2/taskData/queryDataDetail2}")
    protected String queryResult;
    @Value(value = "${gty.ak:'YOUR_APP_KEY'}")
    protected String appKey;
    @Value(value = "${gty.sk:'YOUR_APP_SECRET'}")
    protected String appSecret;
    @Value(value = "${gty.bizId:'YOUR_BIZ_ID'}")
    protected String bizId;

    /**
     * Reads the cached token JSON and reuses its accessToken until it is judged stale; otherwise
     * fetches a new token and overwrites the cache.
     */
    public String getToken() {
        String token = null;
        Object obj = redisTemplate.opsForValue().get(GTY_TOKEN);
        if (obj != null) {
            JSONObject jsonObject = JSON.parseObject(obj.toString());
            Long currTime = System.currentTimeMillis();
            Long expireTime = jsonObject.getLong("expireTime");
            // Refresh happens only once now is more than 5000 ms past expireTime. With expireTime
            // 100000, at now 104000 the check is 99000 > 100000, which is false, so the cached
            // token is still used; at 106000 the check is 101000 > 100000, so it refreshes.
            if ((currTime - 5000) > expireTime) {
                //重新获取token并更新redis
                JSONObject tokenInfo = httpGetToken();
                // If no token info comes back, the method returns null and the stale cache entry
                // is left as it is.
                if (tokenInfo != null) {
                    token = tokenInfo.getString("accessToken");
                    redisTemplate.opsForValue().set(GTY_TOKEN, JSON.toJSONString(tokenInfo));
                }
            } else {
                token = jsonObject.getString("accessToken");
            }
        } else {
            //重新获取token并更新redis
            JSONObject tokenInfo = httpGetToken();
            token = tokenInfo.getString("accessToken");
            redisTemplate.opsForValue().set(GTY_TOKEN, JSON.toJSONString(tokenInfo));
        }
        return token;
    }

    /**
     * Sends the key and secret as headers on a POST; the returned data object must hold
     * accessToken and expireTime (milliseconds, compared with currentTimeMillis).
     */
    private JSONObject httpGetToken() {
        HttpRequest post = HttpUtil.createPost(gtyUrl + gtyTokenUrl);
        post.header("appKey", appKey);
        post.header("appSecret", appSecret);
        return (JSONObject) getRes(post.execute(), gtyTokenUrl, null);
    }

    /**
     * Every response must carry status "true" (compared ignoring case); a missing or other status
     * throws RuntimeException naming the path and the server's msg. With clazz null, data comes
     * back as a JSONObject; otherwise data is converted to clazz.
     */
    private Object getRes(HttpResponse execute, String path, Class clazz) {
        //判断请求是否成功
        JSONObject jsonObject = JSONObject.parseObject(execute.body());
        String status = jsonObject.getString("status");
        if (!"true".equalsIgnoreCase(status)) {
            throw new RuntimeException("gty接口【" + path + "】请求异常，" + jsonObject.getString("msg"));
        }
        return null == clazz ? jsonObject.getJSONObject("data") : jsonObject.getObject("data", clazz);
    }

    /**
     * Calling getToken here may itself make a token request before the caller's request is even
     * sent.
     */
    private HttpRequest getRequest(String path, Method method) {
        HttpRequest request = HttpUtil.createRequest(method, gtyUrl + path);
        request.header("sysToken", getToken());
        log.info("请求地址:{}", gtyUrl + path);
        return request;
    }

    /**
     * Sends bizId and bsm as form fields.
     */
    public JSONObject queryResult(String bsm) {
        HttpRequest request = getRequest(queryResult, Method.POST);
        request.form("bizId", bizId);
        request.form("bsm", bsm);
        return (JSONObject) getRes(request.execute(), queryResult, null);
    }

    public JSONObject getImportResult(String id) {
        HttpRequest request = getRequest(importLog, Method.GET);
        request.form("id", id);
        return (JSONObject) getRes(request.execute(), importLog, null);
    }

    public JSONObject getTempUrl() {
        HttpRequest request = getRequest(gtyStore, Method.POST);
        // Fixed JSON body; the endpoint takes no other parameters.
        request.body("{\"type\":\"gty\"}");
        return (JSONObject) getRes(request.execute(), gtyStore, null);
    }

    /**
     * Posts the file location, name and hash as a JSON body with updateType "0". The data field is
     * read back as a String.
     */
    public String notice(String readUrl, String fileName, String filemd5) {
        HttpRequest request = getRequest(noticeStore, Method.POST);
        HashMap<String, String> map = new HashMap<>();
        map.put("bizId", bizId);
        map.put("filePath", readUrl);
        map.put("fileName", fileName);
        map.put("hash", filemd5);
        map.put("updateType", "0");
        request.body(JSON.toJSONString(map));
        return (String) getRes(request.execute(), noticeStore, String.class);
    }

}
