/*
 * Integration tests for the analysis workflows, run against FxfwServer on a fixed local port.
 * GeoserverUtil is used for area, ratio split, erase and union of geometries. Verify tasks are
 * created, polled to completion through refreshTasks, and queried for rule and analysis results.
 * Further tests cover overlap analysis, parsing uploaded txt and zipped shapefiles, repeat-block
 * detection, and splitting and restoring a stored block. Tests seed layers by POSTing features to
 * the server, draw their squares at a per-instance random offset, and remove their task rows with
 * deleteByPid.
 */
package com.garralin.onemap.analysis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.stxf.dto.TaskStatDTO;
import com.garralin.onemap.stxf.service.VerifyTaskService;
import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.dto.base.GraphicAnalysisDTO;
import com.garralin.onemap.zbph.service.base.DataVerifyTaskService;
import com.garralin.onemap.zbph.service.base.GraphicAnalysisService;
import com.garralin.onemap.zbph.supoort.EasyShpUtil;
import com.garralin.onemap.zbph.service.base.impl.VerifyTaskManageServiceImpl;
import com.garralin.onemap.zbph.service.zgck.impl.ZgckXmxxServiceImpl;
import com.garralin.onemap.zbph.supoort.GeoserverUtil;
import com.garralin.zhgd.dao.VerifyTaskDao;
import com.garralin.zhgd.domain.VerifyTask;

import cn.hutool.http.HttpRequest;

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

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Geometry;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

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

    /**
     * loadLayer posts layer features under this base URL; it assumes FxfwServer listens on the
     * port written here.
     */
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
    @Autowired
    private GraphicAnalysisService graphicAnalysisService;

    /** 每个测试的图形放在随机位置，互不重叠 */
    private final double x0 = 100 + ThreadLocalRandom.current().nextInt(0, 2000) * 0.01;
    /**
     * JUnit makes a new instance for each test method by default, so each test gets its own
     * offset. x0 falls in 100 to 119.99 and y0 in 25 to 39.99, in steps of 0.01 degree.
     */
    private final double y0 = 25 + ThreadLocalRandom.current().nextInt(0, 1500) * 0.01;

    @BeforeAll
    static void startFxfw() throws Exception {
        // A BindException is treated as the server already being up, for example started by
        // another test class in the same JVM, so it is ignored.
        try {
            FxfwServer.start(FxfwServer.PORT);
        } catch (BindException e) {
            // 已在运行
        }
    }

    /** 以 (x0+dx, y0+dy) 为左下角、边长 d 度的正方形 */
    private String square(double dx, double dy, double d) {
        double x = x0 + dx, y = y0 + dy;
        // Corners are listed counter-clockwise and the ring is closed by repeating the first
        // corner; all coordinates are offset by x0 and y0.
        return String.format("POLYGON((%s %s,%s %s,%s %s,%s %s,%s %s))", x, y, x + d, y, x + d, y + d, x, y + d, x, y);
    }

    private TaskBlockDTO block(String id, String wkt, Map<String, Object> attrs) {
        // Every block is tagged with wkid 4490, the SRID the erase check later expects on its
        // result.
        return TaskBlockDTO.builder().dk_id(id).wkt(wkt).wkid("4490").attributes(attrs).build();
    }

    private void loadLayer(String name, String wkt, Map<String, Object> attrs) {
        Map<String, Object> f = new HashMap<>();
        f.put("wkt", wkt);
        f.put("attributes", attrs);
        // The single feature is sent as a one-element JSON array. The response status is not
        // checked, so a failed load shows up only as later assertion failures.
        HttpRequest.post(FXFW + "/layer/" + name).body(JSON.toJSONString(Collections.singletonList(f))).execute().close();
    }

    /** 轮询至任务结束 */
    private VerifyTask finish(String id) throws InterruptedException {
        // Polls up to 50 times with 100 ms sleeps, about five seconds in all. refreshTasks runs
        // before each read. Status 0 means the task is still running; any other value ends the
        // wait.
        for (int i = 0; i < 50; i++) {
            verifyTaskManageService.refreshTasks();
            VerifyTask task = verifyTaskDao.findById(id).get();
            if (task.getStatus() != 0) return task;
            Thread.sleep(100);
        }
        throw new AssertionError("任务未结束");
    }

    private static double area(GeoserverUtil util, String wkt) {
        // Area comes from the DK_MJ field of a one-block request. The first test checks it against
        // the PostGIS geodesic area in square metres.
        JSONArray a = util.httpTerranArea(Collections.singletonList(TaskBlockDTO.builder().dk_id("m").wkt(wkt).build()));
        return a.getJSONObject(0).getDoubleValue("DK_MJ");
    }

    @Test
    void clientAreasSplitEraseStatAndPdf() throws Exception {
        String wkt = square(0, 0, 0.01);
        double mj = area(geoserverUtil, wkt);
        // 与 PostGIS 椭球面积一致
        Double geodesic = jdbcTemplate.queryForObject("select st_area(geography(st_geomfromtext(?,4326)))", Double.class, wkt);
        // A 0.01-degree square at these latitudes covers roughly a million square metres, so a
        // 0.05 tolerance means the service must match the geodesic result almost exactly.
        assertEquals(geodesic, mj, 0.05);

        TaskBlockDTO b = block("s1", wkt, null);
        // A ratio of 0.3 must yield a ratioPart holding 30% of the area and an unRatioPart holding
        // the other 70%, each within 1e-4.
        b.setSplitRatio(0.3);
        JSONObject split = geoserverUtil.httpSplitByRatios(Collections.singletonList(b)).getJSONObject(0);
        assertEquals("s1", split.getString("DK_ID"));
        String part = split.getJSONObject("ratioPart").getString("wkt");
        String rest = split.getJSONObject("unRatioPart").getString("wkt");
        assertEquals(0.3, area(geoserverUtil, part) / mj, 1e-4);
        assertEquals(0.7, area(geoserverUtil, rest) / mj, 1e-4);

        // Erasing part from the whole must leave a geometry in SRID 4490 with the planar area of
        // rest. Uniting part and rest must give back the whole. Both checks compare planar areas
        // in square degrees to 1e-9.
        Geometry erased = geoserverUtil.KjccByFxfw(GeoserverUtil.wktToGeo(wkt), GeoserverUtil.wktToGeo(part));
        assertEquals(4490, erased.getSRID());
        assertEquals(GeoserverUtil.wktToGeo(rest).getArea(), erased.getArea(), 1e-9);
        Geometry union = GeoserverUtil.unionGeometry(GeoserverUtil.wktToGeo(part), GeoserverUtil.wktToGeo(rest));
        assertEquals(GeoserverUtil.wktToGeo(wkt).getArea(), union.getArea(), 1e-9);

        TaskStatDTO stat = new TaskStatDTO();
        stat.setServiceName("GDZBPH_CK");
        stat.setTableType("DLBM");
        stat.setResult("{\"Results\":[{\"DLBM\":\"0101\",\"YZMJ\":10.5},{\"DLBM\":\"0101\",\"YZMJ\":2},{\"DLBM\":\"0103\",\"YZMJ\":3}]}");
        // stat groups rows by the DLBM column. The two 0101 rows merge into one with YZMJ 10.5 + 2
        // = 12.5 and count 2. 0103 stays alone, so there are two rows, with 0101 first.
        JSONArray rows = (JSONArray) verifyTaskService.stat(stat);
        assertEquals(2, rows.size());
        assertEquals("0101", rows.getJSONObject(0).getString("DLBM"));
        assertEquals(12.5, rows.getJSONObject(0).getDoubleValue("YZMJ"));
        assertEquals(2, rows.getJSONObject(0).getIntValue("count"));

        Path dir = Files.createTempDirectory("fxfw");
        Path docx = dir.resolve("a.docx");
        // The Word template is copied out of the classpath into a temp dir so the converter is
        // given a real file path.
        try (InputStream in = getClass().getResourceAsStream("/template/恢复耕地补充信息确认单-模板.docx")) {
            Files.copy(in, docx);
        }
        try (InputStream pdf = geoserverUtil.httpWordToPdf(docx.toString(), dir.resolve("a.pdf").toString())) {
            // Success is judged only by the returned stream starting with the PDF signature bytes
            // %PDF.
            assertEquals("%PDF", new String(pdf.readNBytes(4)));
        }
    }

    @Test
    void createTaskCallbackResultsDelete() throws Exception {
        // The 0.02-degree DLTB square covers both blocks below, so each dlmjGroup row carries its
        // DLBM 0103 and KCXS 0.1.
        loadLayer("DLTB", square(0, 0, 0.02), Map.of("DLBM", "0103", "DLMC", "旱地", "KCXS", 0.1));
        List<TaskBlockDTO> blocks = Arrays.asList(block("a", square(0, 0, 0.005), null), block("b", square(0.01, 0, 0.005), null));
        // When no VerifyTask is passed, the new row uses its own id as pid and
        // VerifyTaskManageServiceImpl as customClass, and it starts with status 0.
        String id = dataVerifyTaskService.createTask(null, blocks, null, "GDZBPH_CK", null);
        VerifyTask task = verifyTaskDao.findById(id).get();
        assertEquals(0, task.getStatus());
        assertEquals(id, task.getPid());
        assertNotNull(task.getTaskId());
        assertEquals(VerifyTaskManageServiceImpl.class.getName(), task.getCustomClass());

        task = finish(id);
        // A task that finishes successfully has status 200, ruleStatus 1 and an end time, and
        // getTaskById returns the same remote taskId.
        assertEquals(200, task.getStatus());
        assertEquals(1, task.getRuleStatus());
        assertNotNull(task.getEndTime());
        assertEquals(task.getTaskId(), dataVerifyTaskService.getTaskById(id).getTaskId());

        List<JSONObject> rules = dataVerifyTaskService.queryResult(id, null, null, null, null);
        // Every rule passes, and rule R01 appears once per block, giving two entries for blocks a
        // and b.
        assertTrue(rules.stream().allMatch(r -> r.getJSONObject("ruleInfo").getBooleanValue("result")));
        assertEquals(2, rules.stream().filter(r -> "R01".equals(r.getJSONObject("ruleItem").getString("code"))).count());

        List<JSONObject> results = dataVerifyTaskService.queryAnalysResult(id, null);
        JSONObject dlmj = results.stream().filter(r -> "dlmjGroup".equals(r.getString("serviceName"))).findFirst().get();
        JSONArray rows = dlmj.getJSONObject("result").getJSONArray("Results");
        assertEquals(2, rows.size());
        assertEquals("0103", rows.getJSONObject(0).getString("DLBM"));
        assertEquals(0.1, rows.getJSONObject(0).getDoubleValue("KCXS"));
        assertNotNull(dlmj.getString("charJson"));

        // Once deleteByPid has run, the task is gone and querying its results throws instead of
        // returning an empty list.
        dataVerifyTaskService.deleteByPid(id);
        assertNull(dataVerifyTaskService.getTaskById(id));
        assertThrows(RuntimeException.class, () -> dataVerifyTaskService.queryResult(id, null, null, null, null));
    }

    @Test
    void failedTaskAndOverlappingPlots() throws Exception {
        // 图形无法解析：任务失败 500，消息指明分析项
        // 结果交给 customClass 指定的 bean（占补查验项目的子任务检查）
        String bad = dataVerifyTaskService.createTask(null, Collections.singletonList(block("x", "POLYGON((1 1,2 2", null)), null, "GDZBPH_CK",
                VerifyTask.builder().customClass(ZgckXmxxServiceImpl.class.getName()).build());
        VerifyTask failed = finish(bad);
        assertEquals(500, failed.getStatus());
        assertNull(failed.getRuleStatus());
        assertTrue(failed.getMessage().contains("分析失败"), failed.getMessage());

        // 地块互相重叠、超出项目区：强制性规则不通过，ruleStatus 2
        String pid = UUID.randomUUID().toString();
        Map<String, Object> xmq = new HashMap<>();
        xmq.put("xmdklx", "xmq");
        xmq.put("isAnalysis", false);
        // The xmq block is the project area, 0.01 degree wide, with isAnalysis false. p1 spans x
        // 0.001 to 0.005 and p2 spans x 0.003 to 0.007 at the same y, so they overlap each other.
        // p3 spans x 0.009 to 0.013, crossing the project edge at 0.01.
        List<TaskBlockDTO> blocks = Arrays.asList(block("xmq", square(0, 0, 0.01), xmq),
                block("p1", square(0.001, 0.001, 0.004), null), block("p2", square(0.003, 0.001, 0.004), null),
                block("p3", square(0.009, 0.005, 0.004), null));
        String id = dataVerifyTaskService.createTask(null, blocks, null, "GDZBPH_CK",
                VerifyTask.builder().pid(pid).type("CY").customClass(VerifyTaskManageServiceImpl.class.getName()).build());
        VerifyTask task = finish(id);
        assertEquals(200, task.getStatus());
        assertEquals(2, task.getRuleStatus());

        // Results are looked up by the caller's pid and type CY, not by the task id. With false
        // the list here holds just the failing rules, each reduced to code:DK_ID.
        List fails = (List) verifyTaskService.queryResult(pid, "CY", null, false, null);
        List<String> failing = new ArrayList<>();
        for (Object o : fails) {
            JSONObject r = (JSONObject) o;
            failing.add(r.getJSONObject("ruleItem").getString("code") + ":" + r.getJSONObject("ruleInfo").getString("DK_ID"));
        }
        // A null comparator sorts in natural String order, so the check does not depend on the
        // order in which results come back.
        failing.sort(null);
        assertEquals(Arrays.asList("R02:p1", "R02:p2", "R03:p3"), failing);
        // 限制类型过滤
        assertEquals(1, ((List) verifyTaskService.queryResult(pid, "CY", "KJ", false, 1)).size());

        // 同一项目同一类型再次分析时复用原任务行
        String again = dataVerifyTaskService.createTask(null, blocks.subList(0, 2), null, "GDZBPH_CK",
                VerifyTask.builder().pid(pid).type("CY").customClass(VerifyTaskManageServiceImpl.class.getName()).build());
        // For the same pid and type, createTask returns the existing row id. With only xmq and p1
        // left, p1 lies inside the project and nothing overlaps, so the rerun ends with ruleStatus
        // 1.
        assertEquals(id, again);
        assertEquals(1, finish(id).getRuleStatus());

        dataVerifyTaskService.deleteByPid(bad);
        dataVerifyTaskService.deleteByPid(pid);
    }

    @Test
    void projectTaskResultsWithCharts() throws Exception {
        String pid = UUID.randomUUID().toString();
        loadLayer("DLTB", square(0, 0, 0.02), Map.of("DLBM", "0101", "DLMC", "水田"));
        dataVerifyTaskService.createTask(null, Collections.singletonList(block("a", square(0.001, 0.001, 0.002), null)), null, "GDZBPH_LX",
                VerifyTask.builder().pid(pid).type("LX").customClass(VerifyTaskManageServiceImpl.class.getName()).build());
        // The LX task id is looked up by pid and type rather than taken from createTask's return
        // value.
        String id = verifyTaskDao.findByPidAndType(pid, "LX").getId();
        finish(id);

        // For this GDZBPH_LX run, both the rule list queried with true and the analysis results
        // have three entries.
        List rules = (List) verifyTaskService.queryResult(pid, "LX", null, true, null);
        assertEquals(3, rules.size());
        JSONArray results = (JSONArray) verifyTaskService.queryAnalysResult(pid, "LX");
        assertEquals(3, results.size());
        JSONObject mj = results.stream().map(o -> (JSONObject) o).filter(o -> "mj".equals(o.getString("serviceId"))).findFirst().get();
        // The mj entry has status 1, a positive DK_MJ, and chart JSON that mentions DK_MJ.
        assertEquals(1, mj.getIntValue("status"));
        assertTrue(mj.getJSONObject("result").getJSONArray("Results").getJSONObject(0).getDoubleValue("DK_MJ") > 0);
        assertTrue(mj.getString("charJson").contains("DK_MJ"));
        // No YS task exists for this pid, so the query throws rather than returning empty.
        assertThrows(RuntimeException.class, () -> verifyTaskService.queryResult(pid, "YS", null, null, null));
        dataVerifyTaskService.deleteByPid(pid);
    }

    @Test
    void overlapAnalysisYzfx() {
        // A random layer name keeps this test's features apart from other runs on the same server.
        String service = "YZFX_" + UUID.randomUUID().toString().substring(0, 8);
        loadLayer(service, square(0, 0, 0.01), Map.of("F_XMID", "xm1", "F_DKBH", "DK001"));
        Map<String, Object> param = new HashMap<>();
        param.put("SFFHTB", "false");
        // The in block overlaps the layer square only on x and y from 0.005 to 0.01. The out block
        // lies 0.05 degree away, so only one result row is expected.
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
        // The tolerance is 1% of the quarter, because geodesic area varies with latitude across
        // the square.
        assertEquals(quarter, row.getDoubleValue("YZMJ"), quarter * 0.01);
        assertNotNull(row.getString("WKT"));
    }

    /**
     * Builds a ModelFields with only a name and a type, which is all the shapefile writer is given
     * here.
     */
    private static ModelFields field(String name, String type) {
        ModelFields f = new ModelFields();
        f.setFieldName(name);
        f.setFieldType(type);
        return f;
    }

    @Test
    void uploadedTxtAndZippedShapefile() throws Exception {
        // The txt has an attribute section, then a block header naming DK01, then five J points
        // that trace the 0.001-degree square at (x0, y0) and close back on J1.
        String txt = "[属性描述]\n坐标系=地理坐标系\n几度分带=3\n[地块坐标]\n5,1.2,DK01,地块一,面,H50,耕地,,@\n"
                + String.format("J1,1,%s,%s\nJ2,1,%s,%s\nJ3,1,%s,%s\nJ4,1,%s,%s\nJ1,1,%s,%s\n",
                x0, y0, x0 + 0.001, y0, x0 + 0.001, y0 + 0.001, x0, y0 + 0.001, x0, y0);
        GraphicAnalysisDTO dto = graphicAnalysisService.analysis(new MockMultipartFile("file", "地块.txt", "text/plain",
                txt.getBytes(java.nio.charset.StandardCharsets.UTF_8)), "xzgd");
        assertEquals("txt", dto.getFileType());
        List<Map> geometries = (List<Map>) dto.getGeoJsonMap().get("geometries");
        assertEquals("DK01", geometries.get(0).get("dkbh"));
        // The parsed ring must have the same planar area as square(0, 0, 0.001), to 1e-12 square
        // degrees.
        assertEquals(GeoserverUtil.wktToGeo(square(0, 0, 0.001)).getArea(),
                GeoserverUtil.wktToGeo(geometries.get(0).get("wkt").toString()).getArea(), 1e-12);
        // The upload is also kept on disk: uploadDir plus the returned createPath must name an
        // existing file.
        assertTrue(new java.io.File(ConfigConstant.FileConfig.uploadDir + dto.getCreatePath()).isFile());

        Map<String, Object> row = new HashMap<>();
        row.put("wkt", square(0, 0, 0.001));
        row.put("DIKUAI_NO", "DK02");
        row.put("PL_NAME", "地块二");
        row.put("LANDTYPE", "0101");
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The writer puts the shapefile into the mock response, using the wkt column as geometry.
        // Those response bytes are then uploaded as blocks.zip.
        new EasyShpUtil<Map<String, Object>>().write(Collections.singletonList(row), "wkt",
                Arrays.asList(field("wkt", "geometry"), field("DIKUAI_NO", "varchar"), field("PL_NAME", "varchar"), field("LANDTYPE", "varchar")),
                new HashMap<>(), "blocks", response);
        dto = graphicAnalysisService.analysis(new MockMultipartFile("file", "blocks.zip", "application/zip", response.getContentAsByteArray()), "xzgd");
        geometries = (List<Map>) dto.getGeoJsonMap().get("geometries");
        assertEquals(1, geometries.size());
        // The source fields DIKUAI_NO, PL_NAME and LANDTYPE come back as dkbh, dkmc and dlbm.
        assertEquals("DK02", geometries.get(0).get("dkbh"));
        assertEquals("地块二", geometries.get(0).get("dkmc"));
        assertEquals("0101", geometries.get(0).get("dlbm"));
        assertEquals(GeoserverUtil.wktToGeo(square(0, 0, 0.001)).getArea(),
                GeoserverUtil.wktToGeo(geometries.get(0).get("wkt").toString()).getArea(), 1e-12);

        // A .dwg upload is refused with a RuntimeException that carries exactly the message
        // checked below.
        RuntimeException e = assertThrows(RuntimeException.class, () -> graphicAnalysisService.analysis(
                new MockMultipartFile("file", "a.dwg", "application/octet-stream", new byte[]{1}), "xzgd"));
        assertEquals("暂不支持该文件类型！", e.getMessage());
    }

    @Test
    void overlappingBlocksRefused() {
        String layer = ConfigConstant.GeoServerConfig.Block_verify_zgck;
        // The feature goes into the layer named by Block_verify_zgck. Its F_XMID is built from x0
        // so the row found can be told apart as this test's own.
        loadLayer(layer, square(0, 0, 0.01), Map.of("F_XMID", "xm-" + x0, "F_DKBH", "DK9"));
        List<String> wkts = Arrays.asList(square(0.005, 0.005, 0.01), square(0.5, 0.5, 0.01));
        // blockRepeatVerify is a static switch shared by the whole JVM, so the finally block puts
        // the old value back for other tests.
        Boolean verify = ConfigConstant.TbrkConfig.blockRepeatVerify;
        try {
            ConfigConstant.TbrkConfig.blockRepeatVerify = false;
            // With the switch off, the one-argument queryRepeatBlocks returns nothing, even though
            // the first square overlaps the layer.
            assertTrue(graphicAnalysisService.queryRepeatBlocks(wkts).isEmpty());
            ConfigConstant.TbrkConfig.blockRepeatVerify = true;
            List<JSONObject> rows = graphicAnalysisService.queryRepeatBlocks(wkts, "zygd");
            // Only the first WKT overlaps the layer; the second lies 0.5 degree away.
            assertEquals(1, rows.size());
            assertEquals("xm-" + x0, rows.get(0).getString("F_XMID"));
            assertEquals("DK9", rows.get(0).getString("F_DKBH"));
            assertEquals("2", rows.get(0).getString("DK_ID"));
        } finally {
            ConfigConstant.TbrkConfig.blockRepeatVerify = verify;
        }
    }

    @Autowired
    private com.garralin.onemap.zbph.service.base.BlockSplitService blockSplitService;
    @Autowired
    private com.garralin.onemap.zbph.service.zbkmanager.ZBKDKSpatialDetailService spatialDetailService;
    @Autowired
    private com.garralin.onemap.zbph.service.base.TempBlockService tempBlockService;

    @Test
    void splitByRatioAndReduction() throws Exception {
        String zbid = UUID.randomUUID().toString();
        com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail detail = new com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail();
        detail.setId(UUID.randomUUID().toString());
        detail.setDkid(zbid);
        // The stored block has tbmj 90 over a 0.01-degree square in SRID 4490.
        detail.setTbmj(90.0);
        org.locationtech.jts.geom.Geometry whole = new org.locationtech.jts.io.WKTReader().read(square(0, 0, 0.01));
        whole.setSRID(4490);
        detail.setShape(whole);
        spatialDetailService.saveOrUpdate(detail);
        // A tb_zbph_zbk_rkmx row is inserted directly, using the block id as both f_id and f_dkid.
        jdbcTemplate.update("insert into tb_zbph_zbk_rkmx (f_id, f_dkid) values (?, ?)", zbid, zbid);

        com.garralin.onemap.zbph.dto.base.SplitDTO part = new com.garralin.onemap.zbph.dto.base.SplitDTO();
        part.setZbId(zbid);
        part.setArea(30.0);
        org.locationtech.jts.geom.Geometry cut = blockSplitService.blockSplit(Collections.singletonList(part)).get(zbid).getWkt();
        // Asking for 30 of the 90 cuts a piece with one third of the planar area.
        assertEquals(1.0 / 3, cut.getArea() / whole.getArea(), 1e-3);
        com.garralin.onemap.zbph.domain.base.TempBlock rest = tempBlockService.findTempByZbids(Collections.singletonList(zbid)).get(0);
        // The temp block left behind keeps symj 90 - 30 = 60 and the other two thirds of the
        // shape.
        assertEquals(60.0, rest.getSymj(), 1e-9);
        assertEquals(2.0 / 3, rest.getShape().getArea() / whole.getArea(), 1e-3);

        part.setWkt(cut);
        // Passing the cut piece back to blockReduction restores it: symj returns to 90 and the
        // shape regains the whole area, within one millionth.
        blockSplitService.blockReduction(Collections.singletonList(part));
        rest = tempBlockService.findTempByZbids(Collections.singletonList(zbid)).get(0);
        assertEquals(90.0, rest.getSymj(), 1e-9);
        assertEquals(whole.getArea(), rest.getShape().getArea(), whole.getArea() * 1e-6);
        tempBlockService.deletes(Collections.singletonList(zbid));
    }
}
