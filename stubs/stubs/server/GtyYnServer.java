/*
 * Splits the path after /jw/zbph/ into segments and dispatches on the first one, and only the
 * token call skips the token header check. An upload must succeed first, because the info, survey
 * and self-check calls look up LOGS and PACKAGES by the id it returns. Replies with code 401 go
 * out with HTTP status 200, and the 401 appears only in the body.
 */
package stubs.server;

/*
 * Stand-in for the GTY "YN" special-supervision API (专项监管) that GtyYnApiUtil calls (gty.yn.url). State in memory.
 * Replies {code:200|4xx, msg, data}.
 *
 *   POST /jw/zbph/token                               JSON {appKey,appSecret} (a pair of KEYS) -> data{token,expireTime(epoch ms)}
 *   POST /jw/zbph/upload-file                         header token; multipart file (a .gty package), projectId -> data{id}
 *   GET  /jw/zbph/upload/info/{logId}                 header token -> data{id,projectId,fileName,size,files,count,state}
 *   GET  /jw/zbph/survey/files/{logId}/{bsm}/{projectId}  header token -> data[{name,size}]: package files under a folder
 *                                                     or with a name holding bsm (the field-survey attachments of that block)
 *   GET  /jw/zbph/self-check/{projectId}/{logId}      header token -> data[{bsm,dkbh,pass,msg}], one per package row:
 *                                                     BH, DIKUAI_NO and XZQDM must be filled and the row must have a geometry
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class GtyYnServer {

    public static final int PORT = 18083;
    /** 可用的 appKey → appSecret */
    public static final Map<String, String> KEYS = new ConcurrentHashMap<>(Map.of("onemap-yn-key", "onemap-yn-secret"));
    public static volatile long tokenTtl = 2 * 3600_000L;

    static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    static final Map<String, JSONObject> LOGS = new ConcurrentHashMap<>();
    static final Map<String, GtyPackage> PACKAGES = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/jw/zbph/", GtyYnServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String[] p = ex.getRequestURI().getPath().substring("/jw/zbph/".length()).split("/");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (p[0].equals("token")) {
                JSONObject req = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                String ak = req == null ? null : req.getString("appKey"), sk = req == null ? null : req.getString("appSecret");
                if (ak == null || sk == null || !sk.equals(KEYS.get(ak))) {
                    reply(ex, 401, "appKey或appSecret错误", null);
                    return;
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                long exp = System.currentTimeMillis() + tokenTtl;
                TOKENS.put(token, exp);
                reply(ex, 200, "成功", new JSONObject(Map.of("token", token, "expireTime", exp)));
                return;
            }
            Long exp = TOKENS.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
            if (exp == null || exp < System.currentTimeMillis()) {
                reply(ex, 401, "token无效或已过期", null);
                return;
            }
            if (p[0].equals("upload-file")) {
                upload(ex, body);
            } else if (p[0].equals("upload") && p.length == 3) {
                JSONObject log = LOGS.get(p[2]);
                if (log == null) reply(ex, 404, "上传记录不存在：" + p[2], null);
                else reply(ex, 200, "成功", log);
            } else if (p[0].equals("survey") && p.length == 5) {
                JSONObject log = LOGS.get(p[2]);
                if (log == null || !p[4].equals(log.getString("projectId"))) {
                    reply(ex, 404, "上传记录不存在：" + p[2], null);
                    return;
                }
                JSONArray files = new JSONArray();
                PACKAGES.get(p[2]).entries.forEach((name, bytes) -> {
                    if (name.contains(p[3])) files.add(new JSONObject(Map.of("name", name, "size", bytes.length)));
                });
                reply(ex, 200, "成功", files);
            } else if (p[0].equals("self-check") && p.length == 3) {
                JSONObject log = LOGS.get(p[2]);
                if (log == null || !p[1].equals(log.getString("projectId"))) {
                    reply(ex, 404, "上传记录不存在：" + p[2], null);
                    return;
                }
                GtyPackage pkg = PACKAGES.get(p[2]);
                JSONArray res = new JSONArray();
                List<JSONObject> rows = pkg.records();
                Map<String, Integer> shapes = new LinkedHashMap<>();
                for (JSONObject r : rows) {
                    String layer = r.getString("_layer");
                    int seen = shapes.merge(layer + "#", 1, Integer::sum);
                    List<String> msg = new ArrayList<>();
                    for (String f : new String[]{"BH", "DIKUAI_NO", "XZQDM"}) {
                        if (r.getString(f) == null || r.getString(f).isEmpty()) msg.add(f + "为空");
                    }
                    if (seen > shapes.computeIfAbsent(layer, pkg::shapeCount)) msg.add("缺少图形");
                    JSONObject o = new JSONObject(true);
                    o.put("bsm", r.getString("BH"));
                    o.put("dkbh", r.getString("DIKUAI_NO"));
                    o.put("pass", msg.isEmpty());
                    o.put("msg", String.join("；", msg));
                    res.add(o);
                }
                reply(ex, 200, "成功", res);
            } else {
                reply(ex, 404, "no such path " + ex.getRequestURI().getPath(), null);
            }
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e), null);
        }
    }

    static void upload(HttpExchange ex, byte[] body) throws IOException {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = ct.indexOf("boundary=");
        if (!ct.startsWith("multipart/form-data") || b < 0) {
            reply(ex, 400, "需要multipart/form-data", null);
            return;
        }
        byte[] sep = ("--" + ct.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        Map<String, String> fileNames = new LinkedHashMap<>();
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = attr(head, "name");
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            parts.put(name, data);
            if (attr(head, "filename") != null) fileNames.put(name, attr(head, "filename"));
            pos = next;
        }
        byte[] file = parts.get("file");
        String projectId = parts.containsKey("projectId") ? new String(parts.get("projectId"), StandardCharsets.UTF_8) : null;
        if (file == null || projectId == null || projectId.isEmpty()) {
            reply(ex, 400, "缺少file或projectId", null);
            return;
        }
        GtyPackage pkg;
        try {
            pkg = new GtyPackage(file);
        } catch (IOException e) {
            reply(ex, 400, "gty包解析失败：" + e.getMessage(), null);
            return;
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        JSONObject log = new JSONObject(true);
        log.put("id", id);
        log.put("projectId", projectId);
        log.put("fileName", fileNames.get("file"));
        log.put("size", file.length);
        log.put("files", new ArrayList<>(pkg.entries.keySet()));
        log.put("count", pkg.records().size());
        log.put("state", "success");
        LOGS.put(id, log);
        PACKAGES.put(id, pkg);
        reply(ex, 200, "成功", new JSONObject(Map.of("id", id)));
    }

    static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int s = i + name.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    static int indexOf(byte[] a, byte[] t, int from) {
        outer:
        for (int i = from; i <= a.length - t.length; i++) {
            for (int j = 0; j < t.length; j++) if (a[i + j] != t[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void reply(HttpExchange ex, int code, String msg, Object data) throws IOException {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data);
        GtyPackage.json(ex, code == 401 ? 200 : code, r);
    }
}
