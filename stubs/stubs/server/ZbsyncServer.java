package stubs.server;

/*
 * Stand-in for the ministry indicator system (部系统) that ZbsyncServiceImpl#createHttp calls (project.zbsync.url).
 * POST /index/<name>: body = Base64 of the AES-encrypted JSON (key project.zbsync.key, as UsermanageServiceImpl
 * encrypts it), header Token-Auth must equal project.zbsync.token. Reply {code:10000,msg,data}; errors code 401/500.
 *   up-link calls (syncJczbk, syncZbgx, cxggZbgx, updateIndicatorIssuance, readZip): the request is kept; data = it.
 *   down-link calls (getZbsx, hxZbgx -> one object; getAllzbczmx, getHistoryDetails, getCarryoverIndex -> array):
 *   answered from the ministry rows put in with POST /stub/seed/<name> (JSON array), those whose fields equal every
 *   request field; startTime (getAllzbczmx) keeps the rows whose czrq ("yyyy-MM-dd HH:mm:ss") is not earlier.
 *   getAllzb: a county code (xzqdm not ending in 00) -> that county's row, one object; a province or city code
 *   (ending in 00) -> the rows of every region under it (code starting with it, trailing 00s cut), an array.
 * GET /stub/received/<name>: the requests kept for that call, decrypted.
 * Key and token are read from system properties project.zbsync.key / project.zbsync.token, else the defaults below.
 */

import cn.hutool.crypto.SecureUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class ZbsyncServer {

    public static final int PORT = 18084;

    private static final List<String> SINGLE = Arrays.asList("getZbsx", "hxZbgx");
    private static final List<String> DOWN = Arrays.asList("getZbsx", "hxZbgx", "getAllzb", "getAllzbczmx", "getHistoryDetails", "getCarryoverIndex");
    private static final List<String> UP = Arrays.asList("syncJczbk", "syncZbgx", "cxggZbgx", "updateIndicatorIssuance", "readZip");

    private static final Map<String, JSONArray> SEEDED = new ConcurrentHashMap<>();
    private static final Map<String, JSONArray> RECEIVED = new ConcurrentHashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/index/", ZbsyncServer::index);
        server.createContext("/stub/seed/", ex -> {
            JSONArray rows = JSON.parseArray(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            SEEDED.computeIfAbsent(name(ex, "/stub/seed/"), k -> new JSONArray()).addAll(rows);
            reply(ex, envelope(10000, "成功", rows.size()));
        });
        server.createContext("/stub/received/", ex -> reply(ex, RECEIVED.getOrDefault(name(ex, "/stub/received/"), new JSONArray())));
        server.start();
        return server;
    }

    private static void index(HttpExchange ex) throws IOException {
        String name = name(ex, "/index/");
        String key = System.getProperty("project.zbsync.key", "onemap-zbsync-k1");
        String token = System.getProperty("project.zbsync.token", "onemap-zbsync-token");
        if (!token.equals(ex.getRequestHeaders().getFirst("Token-Auth"))) {
            reply(ex, envelope(401, "登录信息无效", null));
            return;
        }
        JSONObject param;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            param = JSON.parseObject(SecureUtil.aes(key.getBytes(StandardCharsets.UTF_8)).decryptStr(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(ex, envelope(500, "请求体解密失败", null));
            return;
        }
        if (!UP.contains(name) && !DOWN.contains(name)) {
            reply(ex, envelope(500, "接口不存在：" + name, null));
            return;
        }
        RECEIVED.computeIfAbsent(name, k -> new JSONArray()).add(param);
        if (UP.contains(name)) {
            reply(ex, envelope(10000, "成功", param));
            return;
        }
        String xzqdm = param.getString("xzqdm");
        boolean area = "getAllzb".equals(name) && xzqdm != null && xzqdm.endsWith("00");
        List<Object> rows = SEEDED.getOrDefault(name, new JSONArray()).stream()
                .filter(r -> param.entrySet().stream().allMatch(e -> matches(e.getKey(), String.valueOf(e.getValue()), (JSONObject) r, area)))
                .collect(Collectors.toList());
        if (SINGLE.contains(name) || ("getAllzb".equals(name) && !area)) {
            reply(ex, rows.isEmpty() ? envelope(500, "未查询到数据", null) : envelope(10000, "成功", rows.get(rows.size() - 1)));
        } else {
            reply(ex, envelope(10000, "成功", new JSONArray(rows)));
        }
    }

    private static boolean matches(String field, String value, JSONObject row, boolean area) {
        if ("startTime".equals(field)) {
            return row.getString("czrq") == null || row.getString("czrq").compareTo(value) >= 0;
        }
        if (area && "xzqdm".equals(field)) {
            return String.valueOf(row.get(field)).startsWith(value.replaceAll("(00)+$", ""));
        }
        return value.equals(String.valueOf(row.get(field)));
    }

    private static String name(HttpExchange ex, String prefix) {
        return ex.getRequestURI().getPath().substring(prefix.length());
    }

    private static JSONObject envelope(int code, String msg, Object data) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    private static void reply(HttpExchange ex, Object body) throws IOException {
        byte[] bytes = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
