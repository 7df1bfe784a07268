/*
 * Runs one static HTTP server whose handler dispatches on the path suffix. The token call and the
 * /storage/ paths skip the sysToken check, and every other path needs an unexpired token from
 * TOKENS. The calls must come in order: tempurl registers signatures in SIGNS, the signed PUT
 * fills OBJECTS, and taskData/gty then reads that object and adds its rows to ROWS. The static
 * port is set by start, so url() always uses the port of the most recent start.
 */
package stubs.server;

/*
 * Stand-in for the GTY cloud (国土调查云) "GW" API and its object storage, as GtyService and GtyGWApiUtil call it
 * (gty.base.url + gty.*.url). State in memory. Replies {code:200|500, status:"true"|"false", msg, data}
 * (GdbhService reads code, the other callers status).
 *
 *   POST /mdc/v2/auth/tokenByKey             headers appKey/appSecret (a pair of KEYS) -> data{accessToken,expireTime(epoch ms)}
 *   POST /mdc/v2/storage/tempurl             header sysToken; JSON {type} -> data{writeUrl,readUrl} (presigned, on this server)
 *   PUT  /storage/{objectId}?sign=w...       stores the bytes of the object (only with the write signature)
 *   GET  /storage/{objectId}?sign=r...       returns the stored bytes (only with the read signature)
 *   POST /mdc/v2/taskData/gty                header sysToken; JSON {bizId,filePath,fileName,hash,updateType}: the object behind
 *                                            filePath must have been PUT and match hash (md5); it is opened as a .gty package
 *                                            -> data = importId
 *   GET  /mdc/v2/taskData/import/log?id=     header sysToken -> data{id,bizId,fileName,hash,size,files,count,state,createTime}
 *   POST /mdc/v2/taskData/queryDataDetail2   header sysToken; form bizId,bsm -> data{bsm,importId,...attributes} of the
 *                                            package row whose BH/BSM (any case) equals bsm (latest import of the bizId), or null
 *   POST /mdc/v2/storage/signUrl             header sysToken; form url (a storage URL of this server) -> data = signed read URL
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class GtyGwServer {

    public static final int PORT = 18082;
    /** 可用的 appKey → appSecret */
    public static final Map<String, String> KEYS = new ConcurrentHashMap<>(Map.of("onemap-ak", "onemap-sk"));
    /** token 有效期 (ms) */
    public static volatile long tokenTtl = 2 * 3600_000L;

    static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    static final Map<String, String[]> SIGNS = new ConcurrentHashMap<>(); // objectId -> {writeSign, readSign}
    static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    static final Map<String, JSONObject> IMPORTS = new ConcurrentHashMap<>();
    static final List<JSONObject> ROWS = new CopyOnWriteArrayList<>();
    static int port;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    public static HttpServer start(int p) throws IOException {
        port = p;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", p), 0);
        server.createContext("/", GtyGwServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/storage/")) {
                storage(ex, path.substring("/storage/".length()), body);
                return;
            }
            if (path.endsWith("/auth/tokenByKey")) {
                String ak = ex.getRequestHeaders().getFirst("appKey"), sk = ex.getRequestHeaders().getFirst("appSecret");
                if (ak == null || sk == null || !sk.equals(KEYS.get(ak))) {
                    fail(ex, "appKey或appSecret错误");
                    return;
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                long exp = System.currentTimeMillis() + tokenTtl;
                TOKENS.put(token, exp);
                ok(ex, new JSONObject(Map.of("accessToken", token, "expireTime", exp)));
                return;
            }
            Long exp = TOKENS.get(String.valueOf(ex.getRequestHeaders().getFirst("sysToken")));
            if (exp == null || exp < System.currentTimeMillis()) {
                fail(ex, "sysToken无效或已过期");
                return;
            }
            Map<String, String> form = GtyPackage.query(ex.getRequestURI().getRawQuery());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.contains("x-www-form-urlencoded")) form.putAll(GtyPackage.query(new String(body, StandardCharsets.UTF_8)));
            if (path.endsWith("/storage/tempurl")) {
                JSONObject req = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                if (req == null || req.getString("type") == null) {
                    fail(ex, "缺少type");
                    return;
                }
                String id = req.getString("type") + "/" + UUID.randomUUID().toString().replace("-", "");
                String[] s = {"w" + UUID.randomUUID().toString().replace("-", ""), "r" + UUID.randomUUID().toString().replace("-", "")};
                SIGNS.put(id, s);
                ok(ex, new JSONObject(Map.of("writeUrl", url(id, s[0]), "readUrl", url(id, s[1]))));
            } else if (path.endsWith("/taskData/gty")) {
                notice(ex, JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            } else if (path.endsWith("/import/log")) {
                JSONObject log = IMPORTS.get(String.valueOf(form.get("id")));
                if (log == null) fail(ex, "入库日志不存在：" + form.get("id"));
                else ok(ex, log);
            } else if (path.endsWith("/queryDataDetail2")) {
                String bsm = form.get("bsm"), bizId = form.get("bizId");
                JSONObject found = null;
                for (JSONObject row : ROWS) {
                    if (row.getString("bizId").equals(bizId) && bsm != null && row.entrySet().stream().anyMatch(e -> (e.getKey().equalsIgnoreCase("BH") || e.getKey().equalsIgnoreCase("BSM")) && bsm.equals(e.getValue()))) found = row;
                }
                ok(ex, found);
            } else if (path.endsWith("/storage/signUrl")) {
                String u = form.get("url");
                String id = u == null ? null : objectId(u);
                if (id == null || !OBJECTS.containsKey(id)) fail(ex, "对象不存在：" + u);
                else ok(ex, url(id, SIGNS.get(id)[1]));
            } else {
                GtyPackage.json(ex, 404, new JSONObject(Map.of("status", "false", "msg", "no such path " + path)));
            }
        } catch (Exception e) {
            GtyPackage.json(ex, 500, new JSONObject(Map.of("status", "false", "msg", String.valueOf(e))));
        }
    }

    static void storage(HttpExchange ex, String id, byte[] body) throws IOException {
        String[] s = SIGNS.get(id);
        String sign = GtyPackage.query(ex.getRequestURI().getRawQuery()).get("sign");
        boolean put = "PUT".equals(ex.getRequestMethod());
        if (s == null || sign == null || !sign.equals(put ? s[0] : s[1])) {
            GtyPackage.reply(ex, 403, "text/plain", "SignatureDoesNotMatch".getBytes(StandardCharsets.UTF_8));
        } else if (put) {
            OBJECTS.put(id, body);
            GtyPackage.reply(ex, 200, "text/plain", new byte[0]);
        } else if (OBJECTS.containsKey(id)) {
            GtyPackage.reply(ex, 200, "application/octet-stream", OBJECTS.get(id));
        } else {
            GtyPackage.reply(ex, 404, "text/plain", "NoSuchKey".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void notice(HttpExchange ex, JSONObject req) throws Exception {
        String id = req == null ? null : objectId(String.valueOf(req.getString("filePath")));
        byte[] bytes = id == null ? null : OBJECTS.get(id);
        if (bytes == null) {
            fail(ex, "文件未上传：" + (req == null ? null : req.getString("filePath")));
            return;
        }
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        if (!md5.equalsIgnoreCase(String.valueOf(req.getString("hash")))) {
            fail(ex, "文件校验失败，hash不一致");
            return;
        }
        if (req.getString("bizId") == null || req.getString("bizId").isEmpty()) {
            fail(ex, "缺少bizId");
            return;
        }
        GtyPackage pkg;
        try {
            pkg = new GtyPackage(bytes);
        } catch (IOException e) {
            fail(ex, "gty包解析失败：" + e.getMessage());
            return;
        }
        String importId = UUID.randomUUID().toString().replace("-", "");
        List<JSONObject> rows = pkg.records();
        for (JSONObject r : rows) {
            r.put("bizId", req.getString("bizId"));
            r.put("importId", importId);
            ROWS.add(r);
        }
        JSONObject log = new JSONObject(true);
        log.put("id", importId);
        log.put("bizId", req.getString("bizId"));
        log.put("fileName", req.getString("fileName"));
        log.put("filePath", url(id, "").replace("?sign=", ""));
        log.put("hash", md5);
        log.put("size", bytes.length);
        log.put("files", new ArrayList<>(pkg.entries.keySet()));
        log.put("count", rows.size());
        log.put("state", "success");
        log.put("createTime", System.currentTimeMillis());
        IMPORTS.put(importId, log);
        ok(ex, importId);
    }

    static String url(String id, String sign) {
        return "http://localhost:" + port + "/storage/" + id + "?sign=" + sign;
    }

    static String objectId(String url) {
        int i = url.indexOf("/storage/");
        if (i < 0) return null;
        String id = url.substring(i + "/storage/".length());
        return id.contains("?") ? id.substring(0, id.indexOf('?')) : id;
    }

    static void ok(HttpExchange ex, Object data) throws IOException {
        JSONObject r = new JSONObject(true);
        r.put("code", 200);
        r.put("status", "true");
        r.put("msg", "成功");
        r.put("data", data);
        GtyPackage.json(ex, 200, r);
    }

    static void fail(HttpExchange ex, String msg) throws IOException {
        JSONObject r = new JSONObject(true);
        r.put("code", 500);
        r.put("status", "false");
        r.put("msg", msg);
        GtyPackage.json(ex, 200, r);
    }
}
