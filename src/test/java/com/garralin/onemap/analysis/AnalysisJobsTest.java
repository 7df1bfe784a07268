package com.garralin.onemap.analysis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.stxf.dto.TaskStatDTO;
import com.garralin.onemap.stxf.service.VerifyTaskService;
import com.garralin.onemap.zbph.service.base.DataVerifyTaskService;
import com.garralin.onemap.zbph.service.base.impl.VerifyTaskManageServiceImpl;
import com.garralin.onemap.zbph.supoort.GeoserverUtil;
import com.garralin.zhgd.dao.VerifyTaskDao;
import com.garralin.zhgd.domain.VerifyTask;

import cn.hutool.http.HttpRequest;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Geometry;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import stubs.server.FxfwServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 分析服务：校验任务的创建、完成回调、结果查询，压占分析，按比例切割与面积（对分析服务替身 FxfwServer）。
 */
@SpringBootTest(classes = OnemapApplication.class)
class AnalysisJobsTest {

    static final String FXFW = "http://localhost:18081/fxfw";

    @Autowired
    private GeoserverUtil geoserverUtil;
    @Autowired
    private DataVerifyTaskService dataVerifyTaskService;
    @Autowired
    private VerifyTaskManageServiceImpl verifyTaskManageService;
    @Autowired
    private VerifyTaskService verifyTaskService;
    @Autowired
    private VerifyTaskDao verifyTaskDao;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /** 每个测试的图形放在随机位置，互不重叠 */
    private final double x0 = 100 + ThreadLocalRandom.current().nextInt(0, 2000) * 0.01;
    private final double y0 = 25 + ThreadLocalRandom.current().nextInt(0, 1500) * 0.01;

    @BeforeAll
    static void startFxfw() throws Exception {
        try {
            FxfwServer.start(FxfwServer.PORT);
        } catch (BindException e) {
            // 已在运行
        }
    }

    /** 以 (x0+dx, y0+dy) 为左下角、边长 d 度的正方形 */
    private String square(double dx, double dy, double d) {
        double x = x0 + dx, y = y0 + dy;
        return String.format("POLYGON((%s %s,%s %s,%s %s,%s %s,%s %s))", x, y, x + d, y, x + d, y + d, x, y + d, x, y);
    }

    private TaskBlockDTO block(String id, String wkt, Map<String, Object> attrs) {
        return TaskBlockDTO.builder().dk_id(id).wkt(wkt).wkid("4490").attributes(attrs).build();
    }

    private void loadLayer(String name, String wkt, Map<String, Object> attrs) {
        Map<String, Object> f = new HashMap<>();
        f.put("wkt", wkt);
        f.put("attributes", attrs);
        HttpRequest.post(FXFW + "/layer/" + name).body(JSON.toJSONString(Collections.singletonList(f))).execute().close();
    }

    /** 轮询至任务结束 */
    private VerifyTask finish(String id) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            verifyTaskManageService.refreshTasks();
            VerifyTask task = verifyTaskDao.findById(id).get();
            if (task.getStatus() != 0) return task;
            Thread.sleep(100);
        }
        throw new AssertionError("任务未结束");
    }

    private static double area(GeoserverUtil util, String wkt) {
        JSONArray a = util.httpTerranArea(Collections.singletonList(TaskBlockDTO.builder().dk_id("m").wkt(wkt).build()));
        return a.getJSONObject(0).getDoubleValue("DK_MJ");
    }

    @Test
    void analysis8_clientAreasSplitEraseStatAndPdf() throws Exception {
        String wkt = square(0, 0, 0.01);
        double mj = area(geoserverUtil, wkt);
        // 与 PostGIS 椭球面积一致
        Double geodesic = jdbcTemplate.queryForObject("select st_area(geography(st_geomfromtext(?,4326)))", Double.class, wkt);
        assertEquals(geodesic, mj, 0.05);

        TaskBlockDTO b = block("s1", wkt, null);
        b.setSplitRatio(0.3);
        JSONObject split = geoserverUtil.httpSplitByRatios(Collections.singletonList(b)).getJSONObject(0);
        assertEquals("s1", split.getString("DK_ID"));
        String part = split.getJSONObject("ratioPart").getString("wkt");
        String rest = split.getJSONObject("unRatioPart").getString("wkt");
        assertEquals(0.3, area(geoserverUtil, part) / mj, 1e-4);
        assertEquals(0.7, area(geoserverUtil, rest) / mj, 1e-4);

        Geometry erased = geoserverUtil.KjccByFxfw(GeoserverUtil.wktToGeo(wkt), GeoserverUtil.wktToGeo(part));
        assertEquals(4490, erased.getSRID());
        assertEquals(GeoserverUtil.wktToGeo(rest).getArea(), erased.getArea(), 1e-9);
        Geometry union = GeoserverUtil.unionGeometry(GeoserverUtil.wktToGeo(part), GeoserverUtil.wktToGeo(rest));
        assertEquals(GeoserverUtil.wktToGeo(wkt).getArea(), union.getArea(), 1e-9);

        TaskStatDTO stat = new TaskStatDTO();
        stat.setServiceName("GDZBPH_CK");
        stat.setTableType("DLBM");
        stat.setResult("{\"Results\":[{\"DLBM\":\"0101\",\"YZMJ\":10.5},{\"DLBM\":\"0101\",\"YZMJ\":2},{\"DLBM\":\"0103\",\"YZMJ\":3}]}");
        JSONArray rows = (JSONArray) verifyTaskService.stat(stat);
        assertEquals(2, rows.size());
        assertEquals("0101", rows.getJSONObject(0).getString("DLBM"));
        assertEquals(12.5, rows.getJSONObject(0).getDoubleValue("YZMJ"));
        assertEquals(2, rows.getJSONObject(0).getIntValue("count"));

        Path dir = Files.createTempDirectory("fxfw");
        Path docx = dir.resolve("a.docx");
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx.toFile())) {
            doc.createStyles();
            org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageSz size = doc.getDocument().getBody().addNewSectPr().addNewPgSz();
            size.setW(java.math.BigInteger.valueOf(11906));
            size.setH(java.math.BigInteger.valueOf(16838));
            doc.createParagraph().createRun().setText("onemap");
            doc.write(out);
        }
        try (InputStream pdf = geoserverUtil.httpWordToPdf(docx.toString(), dir.resolve("a.pdf").toString())) {
            assertEquals("%PDF", new String(pdf.readNBytes(4)));
        }
    }

    @Test
    void analysis1_3_4_createTaskCallbackResultsDelete() throws Exception {
        loadLayer("DLTB", square(0, 0, 0.02), Map.of("DLBM", "0103", "DLMC", "旱地", "KCXS", 0.1));
        List<TaskBlockDTO> blocks = Arrays.asList(block("a", square(0, 0, 0.005), null), block("b", square(0.01, 0, 0.005), null));
        String id = dataVerifyTaskService.createTask(null, blocks, null, "GDZBPH_CK", null);
        VerifyTask task = verifyTaskDao.findById(id).get();
        assertEquals(0, task.getStatus());
        assertEquals(id, task.getPid());
        assertNotNull(task.getTaskId());
        assertEquals(VerifyTaskManageServiceImpl.class.getName(), task.getCustomClass());

        task = finish(id);
        assertEquals(200, task.getStatus());
        assertEquals(1, task.getRuleStatus());
        assertNotNull(task.getEndTime());
        assertEquals(task.getTaskId(), dataVerifyTaskService.getTaskById(id).getTaskId());

        List<JSONObject> rules = dataVerifyTaskService.queryResult(id, null, null, null, null);
        assertTrue(rules.stream().allMatch(r -> r.getJSONObject("ruleInfo").getBooleanValue("result")));
        assertEquals(2, rules.stream().filter(r -> "R01".equals(r.getJSONObject("ruleItem").getString("code"))).count());

        List<JSONObject> results = dataVerifyTaskService.queryAnalysResult(id, null);
        JSONObject dlmj = results.stream().filter(r -> "dlmjGroup".equals(r.getString("serviceName"))).findFirst().get();
        JSONArray rows = dlmj.getJSONObject("result").getJSONArray("Results");
        assertEquals(2, rows.size());
        assertEquals("0103", rows.getJSONObject(0).getString("DLBM"));
        assertEquals(0.1, rows.getJSONObject(0).getDoubleValue("KCXS"));
        assertNotNull(dlmj.getString("charJson"));

        dataVerifyTaskService.deleteByPid(id);
        assertNull(dataVerifyTaskService.getTaskById(id));
        assertThrows(RuntimeException.class, () -> dataVerifyTaskService.queryResult(id, null, null, null, null));
    }

    @Test
    void analysis4_failedTaskAndOverlappingPlots() throws Exception {
        // 图形无法解析：任务失败 500，消息指明分析项
        String bad = dataVerifyTaskService.createTask(null, Collections.singletonList(block("x", "POLYGON((1 1,2 2", null)), null, "GDZBPH_CK", null);
        VerifyTask failed = finish(bad);
        assertEquals(500, failed.getStatus());
        assertNull(failed.getRuleStatus());
        assertTrue(failed.getMessage().contains("分析失败"), failed.getMessage());

        // 地块互相重叠、超出项目区：强制性规则不通过，ruleStatus 2
        String pid = UUID.randomUUID().toString();
        Map<String, Object> xmq = new HashMap<>();
        xmq.put("xmdklx", "xmq");
        xmq.put("isAnalysis", false);
        List<TaskBlockDTO> blocks = Arrays.asList(block("xmq", square(0, 0, 0.01), xmq),
                block("p1", square(0.001, 0.001, 0.004), null), block("p2", square(0.003, 0.001, 0.004), null),
                block("p3", square(0.009, 0.005, 0.004), null));
        String id = dataVerifyTaskService.createTask(null, blocks, null, "GDZBPH_CK",
                VerifyTask.builder().pid(pid).type("CY").customClass(VerifyTaskManageServiceImpl.class.getName()).build());
        VerifyTask task = finish(id);
        assertEquals(200, task.getStatus());
        assertEquals(2, task.getRuleStatus());

        List fails = (List) verifyTaskService.queryResult(pid, "CY", null, false, null);
        List<String> failing = new ArrayList<>();
        for (Object o : fails) {
            JSONObject r = (JSONObject) o;
            failing.add(r.getJSONObject("ruleItem").getString("code") + ":" + r.getJSONObject("ruleInfo").getString("DK_ID"));
        }
        failing.sort(null);
        assertEquals(Arrays.asList("R02:p1", "R02:p2", "R03:p3"), failing);
        // 限制类型过滤
        assertEquals(1, ((List) verifyTaskService.queryResult(pid, "CY", "KJ", false, 1)).size());

        // 同一项目同一类型再次分析时复用原任务行
        String again = dataVerifyTaskService.createTask(null, blocks.subList(0, 2), null, "GDZBPH_CK",
                VerifyTask.builder().pid(pid).type("CY").customClass(VerifyTaskManageServiceImpl.class.getName()).build());
        assertEquals(id, again);
        assertEquals(1, finish(id).getRuleStatus());

        dataVerifyTaskService.deleteByPid(bad);
        dataVerifyTaskService.deleteByPid(pid);
    }

    @Test
    void analysisV1_V2_projectTaskResultsWithCharts() throws Exception {
        String pid = UUID.randomUUID().toString();
        loadLayer("DLTB", square(0, 0, 0.02), Map.of("DLBM", "0101", "DLMC", "水田"));
        dataVerifyTaskService.createTask(null, Collections.singletonList(block("a", square(0.001, 0.001, 0.002), null)), null, "GDZBPH_LX",
                VerifyTask.builder().pid(pid).type("LX").customClass(VerifyTaskManageServiceImpl.class.getName()).build());
        String id = verifyTaskDao.findByPidAndType(pid, "LX").getId();
        finish(id);

        List rules = (List) verifyTaskService.queryResult(pid, "LX", null, true, null);
        assertEquals(3, rules.size());
        JSONArray results = (JSONArray) verifyTaskService.queryAnalysResult(pid, "LX");
        assertEquals(3, results.size());
        JSONObject mj = results.stream().map(o -> (JSONObject) o).filter(o -> "mj".equals(o.getString("serviceId"))).findFirst().get();
        assertEquals(1, mj.getIntValue("status"));
        assertTrue(mj.getJSONObject("result").getJSONArray("Results").getJSONObject(0).getDoubleValue("DK_MJ") > 0);
        assertTrue(mj.getString("charJson").contains("DK_MJ"));
        assertThrows(RuntimeException.class, () -> verifyTaskService.queryResult(pid, "YS", null, null, null));
        dataVerifyTaskService.deleteByPid(pid);
    }

    @Test
    void analysis2_overlapAnalysisYzfx() {
        String service = "YZFX_" + UUID.randomUUID().toString().substring(0, 8);
        loadLayer(service, square(0, 0, 0.01), Map.of("F_XMID", "xm1", "F_DKBH", "DK001"));
        Map<String, Object> param = new HashMap<>();
        param.put("SFFHTB", "false");
        JSONObject result = dataVerifyTaskService.createYzfx(Arrays.asList(block("in", square(0.005, 0.005, 0.01), null),
                block("out", square(0.05, 0.05, 0.01), null)), param, service);
        assertEquals(200, result.getIntValue("StatusCode"));
        JSONArray rows = result.getJSONArray("Results");
        assertEquals(1, rows.size());
        JSONObject row = rows.getJSONObject(0);
        assertEquals("in", row.getString("DK_ID"));
        assertEquals("xm1", row.getString("F_XMID"));
        // 重叠部分为 0.005° 见方，约四分之一个 0.01° 见方
        double quarter = area(geoserverUtil, square(0, 0, 0.01)) / 4;
        assertEquals(quarter, row.getDoubleValue("YZMJ"), quarter * 0.01);
        assertNotNull(row.getString("WKT"));
    }
}
