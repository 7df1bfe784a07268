package stubs.server;

/*
 * Stand-in for the spatial analysis service "fxfw" (分析服务) that GeoserverUtil calls
 * (project.fxfw.url, project.fxfw.url.calculate, project.fxfw.url.document). It does the work on the
 * blocks it is sent with JTS and keeps its tasks and reference layers in memory.
 *
 * Paths (under /fxfw; replies {StatusCode, Message, Results} unless noted):
 *   POST   /fxfw/task/{service}              create an analysis task, run in the background -> UniqueTaskID
 *   GET    /fxfw/task/{taskId}/status        status 0 running, 200 finished, 500 failed; message
 *   GET    /fxfw/task/{taskId}/rules         rule rows {ruleItem{code,name,type,limitType},ruleInfo{result,DK_ID,msg}};
 *                                            filters limitType (ruleItem.limitType), result, verify (ruleItem.type)
 *   GET    /fxfw/task/{taskId}/results       analysis items [{serviceId,serviceName,status(0/1/2),result(JSON text)}]
 *   GET    /fxfw/task/{taskId}/subtasks      [{serviceId,serviceName,status(0/200/500),msg}]
 *   POST   /fxfw/analysis/{service}/{type}   synchronous analysis; type yzfx overlays the Blocks on layer {service}
 *   GET    /fxfw/service/{service}/info      analysis items of a service with their chart settings
 *   POST   /fxfw/service/{service}/stat      {analysisResult,statType}: rows grouped by the statType field, sums
 *   POST   /fxfw/calculate/splitByRatios     [{dk_id,splitRatio,wkt}] -> [{DK_ID,ratioPart{wkt},unRatioPart{wkt}}]
 *   POST   /fxfw/calculate/terranArea        [{dk_id,wkt}] -> [{DK_ID,DK_MJ}] (square metres)
 *   POST   /fxfw/document/wordToPdf          body docx bytes -> PDF bytes (text in com.spire.doc.Document's CJK font)
 *   POST   /fxfw/layer/{name}, DELETE ...    load [{wkt,attributes}] into / clear a reference layer (stand-in data)
 * Reference layers: {service} for yzfx and the rule R04, "DLTB" (DLBM, DLMC, KCXS) for the land-class item.
 * Geographic coordinates (wkid 4490) are measured on the CGCS2000 ellipsoid through an equal-area projection;
 * coordinates outside longitude/latitude bounds are taken as metres.
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.spire.doc.Document;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.locationtech.jts.geom.*;
import org.locationtech.jts.io.WKTReader;
import org.locationtech.jts.operation.valid.IsValidOp;
import org.locationtech.jts.operation.valid.TopologyValidationError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class FxfwServer {

    public static final int PORT = 18081;
    static final String DLTB = "DLTB";
    static final String DLMJ_GROUP = "dlmjGroup";
    static final GeometryFactory GF = new GeometryFactory(new PrecisionModel(), 4490);

    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> LAYERS = new ConcurrentHashMap<>();
    private static final ExecutorService RUNNER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "fxfw-task");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicLong SEQ = new AtomicLong();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/fxfw/", FxfwServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server;
    }

    static class Task {
        String id, service;
        volatile int status;
        volatile String message;
        List<JSONObject> blocks;
        final List<JSONObject> items = new ArrayList<>();
        final List<JSONObject> rules = new ArrayList<>();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String[] p = ex.getRequestURI().getPath().substring("/fxfw/".length()).split("/");
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Object out;
            if ("document".equals(p[0]) && p.length == 2 && "wordToPdf".equals(p[1])) {
                ByteArrayOutputStream pdf = new ByteArrayOutputStream();
                PdfConverter.getInstance().convert(new XWPFDocument(new ByteArrayInputStream(body)), pdf, Document.pdfOptions());
                send(ex, 200, "application/pdf", pdf.toByteArray());
                return;
            } else if ("task".equals(p[0]) && p.length == 2 && "POST".equals(method)) {
                out = createTask(p[1], JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            } else if ("task".equals(p[0]) && p.length == 3) {
                out = taskQuery(p[1], p[2], q);
            } else if ("analysis".equals(p[0]) && p.length == 3) {
                out = analysis(p[1], p[2], JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            } else if ("service".equals(p[0]) && p.length == 3 && "info".equals(p[2])) {
                out = ok(serviceInfo());
            } else if ("service".equals(p[0]) && p.length == 3 && "stat".equals(p[2])) {
                out = stat(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            } else if ("calculate".equals(p[0]) && p.length == 2 && "splitByRatios".equals(p[1])) {
                out = ok(splitByRatios(JSON.parseArray(new String(body, StandardCharsets.UTF_8), JSONObject.class)));
            } else if ("calculate".equals(p[0]) && p.length == 2 && "terranArea".equals(p[1])) {
                out = ok(terranArea(JSON.parseArray(new String(body, StandardCharsets.UTF_8), JSONObject.class)));
            } else if ("layer".equals(p[0]) && p.length == 2) {
                if ("DELETE".equals(method)) {
                    LAYERS.remove(p[1]);
                } else {
                    LAYERS.computeIfAbsent(p[1], k -> Collections.synchronizedList(new ArrayList<>()))
                            .addAll(JSON.parseArray(new String(body, StandardCharsets.UTF_8), JSONObject.class));
                }
                out = ok(LAYERS.getOrDefault(p[1], Collections.emptyList()).size());
            } else {
                out = fail(404, "路径不存在：" + ex.getRequestURI().getPath());
            }
            JSONObject reply = (JSONObject) out;
            send(ex, reply.getIntValue("StatusCode") == 404 ? 404 : 200, "application/json;charset=UTF-8",
                    reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "application/json;charset=UTF-8",
                    fail(500, String.valueOf(e.getMessage())).toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) map.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static JSONObject ok(Object results) {
        JSONObject o = new JSONObject(true);
        o.put("StatusCode", 200);
        o.put("Message", "成功");
        o.put("Results", results);
        return o;
    }

    static JSONObject fail(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("StatusCode", code);
        o.put("Message", msg);
        return o;
    }

    // ---------------------------------------------------------------- tasks

    private static JSONObject createTask(String service, JSONObject req) {
        if (req == null || isBlank(req.getString("ApplicationGUID"))) {
            return fail(400, "ApplicationGUID不能为空");
        }
        JSONArray blocks = req.getJSONArray("Blocks");
        if (blocks == null || blocks.isEmpty()) {
            return fail(400, "Blocks不能为空");
        }
        Task task = new Task();
        task.id = System.currentTimeMillis() + "-" + SEQ.incrementAndGet();
        task.service = service;
        task.blocks = blocks.toJavaList(JSONObject.class);
        for (String[] s : ITEMS) {
            JSONObject item = new JSONObject(true);
            item.put("serviceId", s[0]);
            item.put("serviceName", s[1]);
            item.put("status", 0);
            task.items.add(item);
        }
        TASKS.put(task.id, task);
        RUNNER.submit(() -> run(task));
        JSONObject o = ok(null);
        o.put("UniqueTaskID", task.id);
        return o;
    }

    /** Analysis items every service runs: serviceId, serviceName, chart setting. */
    static final String[][] ITEMS = {
            {"rule", "规则检查", "{\"type\":\"table\"}"},
            {"mj", "TerranArea", "{\"type\":\"bar\",\"x\":\"DK_ID\",\"y\":\"DK_MJ\"}"},
            {"dlmj", DLMJ_GROUP, "{\"type\":\"pie\",\"x\":\"DLMC\",\"y\":\"YZMJ\"}"}};

    private static void run(Task task) {
        Map<String, Geometry> geoms = new LinkedHashMap<>();
        String parseError = null;
        for (JSONObject b : task.blocks) {
            try {
                geoms.put(b.getString("dk_id"), read(b.getString("wkt")));
            } catch (Exception e) {
                parseError = "地块【" + b.getString("dk_id") + "】图形无法解析：" + e.getMessage();
                break;
            }
        }
        for (JSONObject item : task.items) {
            try {
                if (parseError != null) throw new IllegalArgumentException(parseError);
                Object result;
                switch (item.getString("serviceId")) {
                    case "rule":
                        task.rules.addAll(rules(task, geoms));
                        result = ok(task.rules.size());
                        break;
                    case "mj":
                        List<JSONObject> rows = new ArrayList<>();
                        for (JSONObject b : task.blocks) {
                            if (analysed(b)) rows.add(areaRow(b.getString("dk_id"), geoms.get(b.getString("dk_id"))));
                        }
                        result = ok(rows);
                        break;
                    default:
                        List<JSONObject> analysed = new ArrayList<>();
                        for (JSONObject b : task.blocks) if (analysed(b)) analysed.add(b);
                        result = ok(overlay(analysed, geoms, DLTB, false));
                }
                item.put("result", JSON.toJSONString(result));
                item.put("status", 1);
            } catch (Exception e) {
                item.put("result", String.valueOf(e.getMessage()));
                item.put("status", 2);
                if (task.message == null) {
                    task.message = "分析项【" + item.getString("serviceName") + "】分析失败，" + e.getMessage();
                }
            }
        }
        task.status = task.message == null ? 200 : 500;
        if (task.message == null) task.message = "分析完成";
    }

    private static boolean analysed(JSONObject block) {
        JSONObject attrs = block.getJSONObject("attributes");
        return attrs == null || !Boolean.FALSE.equals(attrs.getBoolean("isAnalysis"));
    }

    private static boolean isXmq(JSONObject block) {
        JSONObject attrs = block.getJSONObject("attributes");
        return attrs != null && "xmq".equals(attrs.getString("xmdklx"));
    }

    private static JSONObject taskQuery(String taskId, String what, Map<String, String> q) {
        Task task = TASKS.get(taskId);
        if (task == null) {
            return fail(404, "任务不存在：" + taskId);
        }
        switch (what) {
            case "status":
                JSONObject o = ok(null);
                o.put("UniqueTaskID", task.id);
                o.put("status", task.status);
                o.put("message", task.message);
                return o;
            case "rules":
                List<JSONObject> rows = new ArrayList<>();
                synchronized (task.rules) {
                    for (JSONObject r : task.rules) {
                        JSONObject item = r.getJSONObject("ruleItem");
                        JSONObject info = r.getJSONObject("ruleInfo");
                        if (!isBlank(q.get("limitType")) && !q.get("limitType").equals(item.getString("limitType"))) continue;
                        if (!isBlank(q.get("result")) && Boolean.parseBoolean(q.get("result")) != info.getBooleanValue("result")) continue;
                        if (!isBlank(q.get("verify")) && Integer.parseInt(q.get("verify")) != item.getIntValue("type")) continue;
                        rows.add(r);
                    }
                }
                return ok(rows);
            case "results":
                List<JSONObject> results = new ArrayList<>();
                for (JSONObject item : task.items) results.add((JSONObject) item.clone());
                return ok(results);
            case "subtasks":
                List<JSONObject> subs = new ArrayList<>();
                for (JSONObject item : task.items) {
                    JSONObject s = new JSONObject(true);
                    int st = item.getIntValue("status");
                    s.put("serviceId", item.getString("serviceId"));
                    s.put("serviceName", item.getString("serviceName"));
                    s.put("status", st == 0 ? 0 : st == 1 ? 200 : 500);
                    s.put("msg", st == 2 ? item.getString("result") : "");
                    subs.add(s);
                }
                return ok(subs);
            default:
                return fail(404, "路径不存在：" + what);
        }
    }

    private static JSONArray serviceInfo() {
        JSONArray services = new JSONArray();
        for (String[] s : ITEMS) {
            JSONObject o = new JSONObject(true);
            o.put("serviceId", s[0]);
            o.put("serviceName", s[1]);
            o.put("chartData", s[2]);
            services.add(o);
        }
        JSONObject group = new JSONObject(true);
        group.put("groupName", "基础分析");
        group.put("services", services);
        JSONArray arr = new JSONArray();
        arr.add(group);
        return arr;
    }

    // ---------------------------------------------------------------- rules

    /**
     * R01 geometry valid (type 1), R02 no overlap between plots (type 1), R03 plots inside the project area when
     * one is sent (type 1), R04 no overlap with the service's reference layer (type 2, advisory).
     */
    private static List<JSONObject> rules(Task task, Map<String, Geometry> geoms) {
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> plots = new ArrayList<>();
        Geometry xmq = null;
        for (JSONObject b : task.blocks) {
            Geometry g = geoms.get(b.getString("dk_id"));
            if (isXmq(b)) {
                xmq = xmq == null ? g : xmq.union(g);
            } else {
                plots.add(b);
            }
        }
        for (JSONObject b : task.blocks) {
            String id = b.getString("dk_id");
            Geometry g = geoms.get(id);
            TopologyValidationError err = new IsValidOp(g).getValidationError();
            String msg = g.isEmpty() || g.getDimension() != 2 ? "不是面状图形" : err == null ? "" : err.getMessage() + " " + err.getCoordinate();
            rows.add(rule("R01", "图形有效性检查", 1, "TX", id, msg));
        }
        for (JSONObject b : plots) {
            String id = b.getString("dk_id");
            Geometry g = geoms.get(id);
            List<String> hits = new ArrayList<>();
            for (JSONObject o : plots) {
                String oid = o.getString("dk_id");
                if (o != b && g.isValid() && geoms.get(oid).isValid() && g.intersects(geoms.get(oid))
                        && area(g.intersection(geoms.get(oid))) > 0.01) hits.add(oid);
            }
            rows.add(rule("R02", "地块重叠检查", 1, "TX", id, hits.isEmpty() ? "" : "与地块【" + String.join("、", hits) + "】重叠"));
            if (xmq != null) {
                double out = g.isValid() ? area(g.difference(xmq)) : 0;
                rows.add(rule("R03", "项目区范围检查", 1, "KJ", id, out > 0.01 ? String.format("超出项目区%.2f平方米", out) : ""));
            }
            if (analysed(b) && g.isValid()) {
                List<JSONObject> over = overlay(Collections.singletonList(b), geoms, task.service, false);
                rows.add(rule("R04", "限制图层压占检查", 2, "KJ", id, over.isEmpty() ? "" : "压占限制图斑" + over.size() + "个"));
            }
        }
        return rows;
    }

    private static JSONObject rule(String code, String name, int type, String limitType, String dkId, String msg) {
        JSONObject item = new JSONObject(true);
        item.put("code", code);
        item.put("name", name);
        item.put("type", type);
        item.put("limitType", limitType);
        JSONObject info = new JSONObject(true);
        info.put("result", msg.isEmpty());
        info.put("DK_ID", dkId);
        info.put("msg", msg);
        JSONObject row = new JSONObject(true);
        row.put("ruleItem", item);
        row.put("ruleInfo", info);
        return row;
    }

    // ---------------------------------------------------------------- overlays, areas, split

    private static JSONObject analysis(String service, String type, JSONObject req) throws Exception {
        if (req == null || isBlank(req.getString("ApplicationGUID"))) {
            return fail(400, "ApplicationGUID不能为空");
        }
        if (!"yzfx".equals(type)) {
            return fail(400, "不支持的分析类型：" + type);
        }
        List<JSONObject> blocks = req.getJSONArray("Blocks") == null ? Collections.emptyList()
                : req.getJSONArray("Blocks").toJavaList(JSONObject.class);
        Map<String, Geometry> geoms = new HashMap<>();
        for (JSONObject b : blocks) geoms.put(b.getString("dk_id"), read(b.getString("wkt")));
        return ok(overlay(blocks, geoms, service, "true".equals(req.getString("SFFHTX"))));
    }

    /** Overlaps (area above 0.01 m²) of the blocks with the features of a layer: feature attributes, DK_ID, YZMJ. */
    private static List<JSONObject> overlay(List<JSONObject> blocks, Map<String, Geometry> geoms, String layer, boolean withWkt) {
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> features = LAYERS.getOrDefault(layer, Collections.emptyList());
        synchronized (features) {
            for (JSONObject b : blocks) {
                Geometry g = geoms.get(b.getString("dk_id"));
                for (JSONObject f : features) {
                    Geometry fg = read(f.getString("wkt"));
                    if (!g.intersects(fg)) continue;
                    Geometry part = g.intersection(fg);
                    double mj = area(part);
                    if (mj <= 0.01) continue;
                    JSONObject row = new JSONObject(true);
                    if (f.getJSONObject("attributes") != null) row.putAll(f.getJSONObject("attributes"));
                    row.put("DK_ID", b.getString("dk_id"));
                    row.put("YZMJ", round(mj));
                    if (!row.containsKey("KCXS")) row.put("KCXS", 0);
                    if (withWkt) row.put("WKT", part.toText());
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private static JSONObject areaRow(String dkId, Geometry g) {
        JSONObject row = new JSONObject(true);
        row.put("DK_ID", dkId);
        row.put("DK_MJ", round(area(g)));
        return row;
    }

    private static List<JSONObject> terranArea(List<JSONObject> blocks) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : blocks) rows.add(areaRow(b.getString("dk_id"), read(b.getString("wkt"))));
        return rows;
    }

    /**
     * Cuts each block with a north-south line (in an equal-area projection) so that the western part holds
     * splitRatio of the area.
     */
    private static List<JSONObject> splitByRatios(List<JSONObject> blocks) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : blocks) {
            Geometry g = read(b.getString("wkt"));
            double ratio = b.getDoubleValue("splitRatio");
            if (ratio <= 0 || ratio >= 1) throw new IllegalArgumentException("地块【" + b.getString("dk_id") + "】切割比例须在0与1之间");
            EqualArea ea = new EqualArea(g);
            Geometry p = ea.forward(g);
            Envelope env = p.getEnvelopeInternal();
            double target = p.getArea() * ratio, lo = env.getMinX(), hi = env.getMaxX();
            Geometry part = null;
            for (int i = 0; i < 60; i++) {
                double mid = (lo + hi) / 2;
                part = p.intersection(box(env.getMinX() - 1, mid, env.getMinY() - 1, env.getMaxY() + 1));
                if (part.getArea() < target) lo = mid; else hi = mid;
            }
            Geometry rest = p.difference(box(env.getMinX() - 1, (lo + hi) / 2, env.getMinY() - 1, env.getMaxY() + 1));
            JSONObject row = new JSONObject(true);
            row.put("DK_ID", b.getString("dk_id"));
            row.put("ratioPart", Collections.singletonMap("wkt", ea.inverse(part).toText()));
            row.put("unRatioPart", Collections.singletonMap("wkt", ea.inverse(rest).toText()));
            rows.add(row);
        }
        return rows;
    }

    private static Geometry box(double x1, double x2, double y1, double y2) {
        return GF.toGeometry(new Envelope(x1, x2, y1, y2));
    }

    private static JSONObject stat(JSONObject req) {
        if (req == null || isBlank(req.getString("ApplicationGUID"))) {
            return fail(400, "ApplicationGUID不能为空");
        }
        Object ar = req.get("analysisResult");
        if (ar instanceof String) ar = JSON.parse((String) ar);
        if (ar instanceof JSONObject) ar = ((JSONObject) ar).get("Results");
        if (!(ar instanceof JSONArray)) return fail(400, "analysisResult须为结果行或{Results:[...]}");
        String key = req.getString("statType");
        Map<Object, JSONObject> groups = new LinkedHashMap<>();
        for (Object o : (JSONArray) ar) {
            JSONObject row = (JSONObject) o;
            Object k = isBlank(key) ? "合计" : row.get(key);
            JSONObject g = groups.computeIfAbsent(k, x -> {
                JSONObject n = new JSONObject(true);
                n.put(isBlank(key) ? "statType" : key, x);
                n.put("count", 0);
                return n;
            });
            g.put("count", g.getIntValue("count") + 1);
            for (Map.Entry<String, Object> e : row.entrySet()) {
                if (e.getValue() instanceof Number && !e.getKey().equals(key)) {
                    g.put(e.getKey(), round(g.getDoubleValue(e.getKey()) + ((Number) e.getValue()).doubleValue()));
                }
            }
        }
        return ok(new ArrayList<>(groups.values()));
    }

    // ---------------------------------------------------------------- geometry helpers

    static Geometry read(String wkt) {
        try {
            return new WKTReader(GF).read(wkt);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Area in square metres. */
    static double area(Geometry g) {
        return g.isEmpty() ? 0 : new EqualArea(g).forward(g).getArea();
    }

    /**
     * Sinusoidal projection on the authalic sphere of the CGCS2000 ellipsoid (equal-area), centred on the
     * geometry; identity when the coordinates are not longitude/latitude.
     */
    static class EqualArea {
        static final double A = 6378137.0, F = 1 / 298.257222101, E2 = F * (2 - F), E = Math.sqrt(E2);
        static final double QP = q(Math.PI / 2), RQ = A * Math.sqrt(QP / 2);
        final boolean geographic;
        final double lon0;

        EqualArea(Geometry g) {
            Envelope e = g.getEnvelopeInternal();
            geographic = e.getMinX() >= -180 && e.getMaxX() <= 180 && e.getMinY() >= -90 && e.getMaxY() <= 90;
            lon0 = (e.getMinX() + e.getMaxX()) / 2;
        }

        static double q(double phi) {
            double s = Math.sin(phi);
            return (1 - E2) * (s / (1 - E2 * s * s) - Math.log((1 - E * s) / (1 + E * s)) / (2 * E));
        }

        Geometry forward(Geometry g) {
            if (!geographic) return g;
            Geometry c = g.copy();
            c.apply((CoordinateFilter) co -> {
                double beta = Math.asin(q(Math.toRadians(co.y)) / QP);
                co.x = RQ * Math.toRadians(co.x - lon0) * Math.cos(beta);
                co.y = RQ * beta;
            });
            c.geometryChanged();
            return c;
        }

        Geometry inverse(Geometry g) {
            if (!geographic) return g;
            Geometry c = g.copy();
            c.apply((CoordinateFilter) co -> {
                double beta = co.y / RQ;
                double phi = beta + (E2 / 3 + 31 * E2 * E2 / 180 + 517 * E2 * E2 * E2 / 5040) * Math.sin(2 * beta)
                        + (23 * E2 * E2 / 360 + 251 * E2 * E2 * E2 / 3780) * Math.sin(4 * beta)
                        + (761 * E2 * E2 * E2 / 45360) * Math.sin(6 * beta);
                double qv = QP * Math.sin(beta);
                for (int i = 0; i < 3; i++) {
                    double sp = Math.sin(phi), w = 1 - E2 * sp * sp;
                    phi += w * w / (2 * Math.cos(phi)) * (qv / (1 - E2) - sp / w + Math.log((1 - E * sp) / (1 + E * sp)) / (2 * E));
                }
                co.x = lon0 + Math.toDegrees(co.x / (RQ * Math.cos(beta)));
                co.y = Math.toDegrees(phi);
            });
            c.geometryChanged();
            return c;
        }
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
