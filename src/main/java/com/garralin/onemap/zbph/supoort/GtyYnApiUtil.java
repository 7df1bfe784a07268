/*
 * Client for a second remote API that uploads files and reads back upload info, attachments and
 * self-check results. httpGetToken swaps appKey/appSecret for a token cached in Redis under
 * "gty-yn-token", with a TTL taken from the server's expireTime. Every other public method puts
 * that token in a "token" header through createHttp, sends the request, then unwraps it with
 * getResult or getResultArray. The type argument chooses the project id: XmxxType.LX's type
 * selects projectIdLx and any other value selects projectIdYs.
 */
package com.garralin.onemap.zbph.supoort;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.zbph.constant.base.XmxxType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.BoundValueOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class GtyYnApiUtil {
    @Autowired
    private RedisTemplate redisTemplate;

    @Value(value = "${gty.yn.url:''}")
    public String gtyUrl;
    @Value(value = "${gty.yn.appKey:''}")
    private String appKey;
    @Value(value = "${gty.yn.appSecret:''}")
    private String appSecret;
    @Value(value = "${gty.yn.projectId.lx:20240600000000006}")
    private Long projectIdLx;
    @Value(value = "${gty.yn.projectId.ys:20241200000000001}")
    private Long projectIdYs;
    @Value(value = "${gty.yn.download.url:''}")
    public String downloadUrl;
    @Value(value = "${gty.yn.download.userKey:username:password}")
    public String downloadUserKey;
    @Value(value = "${gty.yn.download.index:survey-paas-file}")
    public String downloadIndex;

    /**
     * Returns the cached token while the Redis key exists; the key's TTL is what makes it expire,
     * so there is no timestamp check here.
     */
    public String httpGetToken() {
        //获取缓存的token，过期再更新
        BoundValueOperations ops = redisTemplate.boundValueOps("gty-yn-token");
        if(ops.get() != null){
            return (String) ops.get();
        }

        Map<String, String> map = new HashMap<String, String>() {{
            put("appKey", appKey);
            put("appSecret", appSecret);
        }};
        // No headers are passed, because this is the call that produces the token.
        HttpRequest request = createHttp("/jw/zbph/token", Method.POST, null);
        request.body(JSON.toJSONString(map));
        JSONObject result = getResult(request.execute());
        String token = result.getString("token");
        Long expireTime = result.getLong("expireTime");
        Long nowTime = System.currentTimeMillis();
        // Example: an expireTime 600000 ms from now gives times = 600000, so the token is cached
        // for 595000 ms, 5 s before the server expiry.
        Long times = expireTime - nowTime;
        // A token that has already expired is returned but not cached, so the next call asks for a
        // new one.
        if(times < 0){
            return token;
        }
        //缓存时长
        ops.set(token);
        ops.expire(times - 5000, TimeUnit.MILLISECONDS);
        return token;
    }

    /**
     * 上传至gty
     */
    public String httpPushGty(File file, String type) {
        HttpRequest request = createHttp("/jw/zbph/upload-file", Method.POST, new HashMap<String, String>() {{
            put("token", httpGetToken());
        }});
        request.form("file", file);
        // type must be non-null, because equals is called on it.
        request.form("projectId", type.equals(XmxxType.LX.type) ? projectIdLx : projectIdYs);
        JSONObject result = getResult(request.execute());
        // Returns the id from the data object of the upload response.
        return result.getString("id");
    }

    /**
     * 获取gty标识信息
     */
    public JSONObject httpGetInfo(String logId) {
        String path = String.format("/jw/zbph/upload/info/%s", logId);
        HttpRequest request = createHttp(path, Method.GET, new HashMap<String, String>() {{
            put("token", httpGetToken());
        }});
        return getResult(request.execute());
    }

    /**
     * 获取图斑附件列表
     */
    public JSONArray httpGetFj(String logId, String bsm, String type) {
        // Path order is logId, bsm, then project id; the self-check path below puts the project id
        // first.
        String path = String.format("/jw/zbph/survey/files/%s/%s/%s", logId, bsm, type.equals(XmxxType.LX.type) ? projectIdLx : projectIdYs);
        HttpRequest request = createHttp(path, Method.GET, new HashMap<String, String>() {{
            put("token", httpGetToken());
        }});
        return getResultArray(request.execute());
    }

    /**
     * 获取自检结果
     */
    public JSONArray httpGetSuccess(String logId, String type) {
        String path = String.format("/jw/zbph/self-check/%s/%s", type.equals(XmxxType.LX.type) ? projectIdLx : projectIdYs, logId);
        HttpRequest request = createHttp(path, Method.GET, new HashMap<String, String>() {{
            put("token", httpGetToken());
        }});
        return getResultArray(request.execute());
    }

    /**
     * headers may be null; the base URL is simply prefixed to path.
     */
    private HttpRequest createHttp(String path, Method method, Map<String, String> headers) {
        HttpRequest request = HttpUtil.createRequest(method, gtyUrl + path);
        if (headers != null) {
            request.addHeaders(headers);
        }
        return request;
    }

    /**
     * Two checks must both pass: HTTP status 200, and a JSON code of 200. A missing code reads as
     * 0 and fails. Either failure throws RuntimeException carrying the body or msg.
     */
    private JSONObject getResult(HttpResponse execute) {
        if (execute.getStatus() != 200) {
            throw new RuntimeException("专项监管接口调用失败：" + execute.body());
        }
        JSONObject object = JSON.parseObject(execute.body());
        if (object.getIntValue("code") != 200) {
            throw new RuntimeException("专项监管接口调用失败：" + object.getString("msg"));
        }
        return object.getJSONObject("data");
    }

    /**
     * Same checks as getResult, but returns data as a JSON array.
     */
    private JSONArray getResultArray(HttpResponse execute) {
        if (execute.getStatus() != 200) {
            throw new RuntimeException("专项监管接口调用失败：" + execute.body());
        }
        JSONObject object = JSON.parseObject(execute.body());
        if (object.getIntValue("code") != 200) {
            throw new RuntimeException("专项监管接口调用失败：" + object.getString("msg"));
        }
        return object.getJSONArray("data");
    }
}
