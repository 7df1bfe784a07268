/*
 * Integration tests for syncing library changes with the ministry system, run against the Spring
 * Boot application, a real database and local HTTP servers. Each test builds fixtures through the
 * services or plain SQL under a random county code: a front-land layer posted to the analysis
 * server, acceptance projects pushed through their process end, recovered-parcel rows and direct
 * library inputs. It then runs a ZbsyncService job: syncJczbk, insertZbkQdl or inputBjZbk. Results
 * are checked in two places: the database tables filtered by that county code, and the requests
 * the local server recorded, fetched from its /stub/received/<call> endpoint.
 */
package com.garralin.onemap.zbph.sync;

import cn.hutool.core.util.RandomUtil;
import cn.hutool.http.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.core.domain.system.SimpleRole;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.base.ProcessInstance;
import com.garralin.onemap.zbph.domain.base.ProcessTaskEvent;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmxx;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXzgdfw;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail;
import com.garralin.onemap.zbph.dto.xfsbcgdys.XfsbcgdysDTO;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKInputDTO;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsManageService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.service.zbsync.ZbsyncService;
import com.garralin.onemap.zbph.supoort.EasyShpUtil;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKTReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.File;
import java.net.BindException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/**
 * 部系统同步：基础指标库同步与地块图形上传，前地类补录，部结转指标入库。
 */
@SpringBootTest(classes = OnemapApplication.class)
class SyncLibraryJobsTest {

    /**
     * Layer name used in the analysis server's /fxfw/layer/ path; the sync's overlay is expected
     * to read the front-land polygons posted under it.
     */
    private static final String QDL = "GDZBPH_TDLYXZ_SD_LAST";

    @Autowired
    private ZbsyncService zbsyncService;
    @Autowired
    private XfsbcgdYsManageService ysManageService;
    @Autowired
    private ZBKManagerService zbkManagerService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /** 部系统、分析服务替身（另一测试 JVM 可能占着端口，随时可能退出：每个测试开始时再确认一次） */
    @BeforeEach
    void startStubs() throws Exception {
        // Each server is started in its own try block, so a BindException on the first port does
        // not skip starting the second.
        try {
            stubs.server.ZbsyncServer.start(stubs.server.ZbsyncServer.PORT);
        } catch (BindException e) {
            // 已在运行
        }
        try {
            stubs.server.FxfwServer.start(stubs.server.FxfwServer.PORT);
        } catch (BindException e) {
            // 已在运行
        }
    }

    /**
     * Six-character county code, "33" + three random digits + "1" (for example "334561"). It is
     * set per test instance, so the queries filtered by it mostly see only rows this test wrote.
     */
    private final String xzqdm = "33" + RandomUtil.randomNumbers(3) + "1";
    /**
     * Random base longitude in [119, 120), in steps of 0.00001 degrees (for example 42000 gives
     * 119.42). Together with the code above, it keeps each run's geometries apart from other runs.
     */
    private final double x = 119 + RandomUtil.randomInt(0, 100000) * 0.00001;

    /** 一个约 111m×111m 的方块，dx 为经度偏移（0.001 度） */
    private Geometry square(int dx) throws Exception {
        // dx steps of 0.001 degrees equal the square's width. The dx values used (0, 5, 10, 20,
        // 30) therefore give squares that do not touch each other, and the ring repeats its first
        // point to close.
        double a = x + dx * 0.001;
        Geometry g = new WKTReader().read(String.format("MULTIPOLYGON(((%s 31,%s 31,%s 31.001,%s 31.001,%s 31)))", a, a + 0.001, a + 0.001, a, a));
        // WKTReader leaves the SRID unset, so it is set to 4490 here, matching the
        // ST_GeomFromText(?,4490) used for SQL inserts.
        g.setSRID(4490);
        return g;
    }

    /** 前地类图层：与地块左半重叠的一块旱地 */
    private void qdlLayer(int dx) throws Exception {
        double a = x + dx * 0.001;
        // The polygon runs from a-0.001 to a+0.0005 in longitude and from 30.9 to 31.1 in
        // latitude. It covers the west half of square(dx) (a to a+0.0005) over the square's full
        // height and misses the east half.
        String wkt = String.format("POLYGON((%s 30.9,%s 30.9,%s 31.1,%s 31.1,%s 30.9))", a - 0.001, a + 0.0005, a + 0.0005, a - 0.001, a - 0.001);
        String body = "[{\"wkt\":\"" + wkt + "\",\"attributes\":{\"DLBM\":\"0103\",\"DLMC\":\"旱地\"}}]";
        // If the first post throws, both servers are started in this JVM and the post is sent once
        // more. A second failure propagates and fails the test.
        try {
            HttpUtil.post("http://localhost:18081/fxfw/layer/" + QDL, body);
        } catch (RuntimeException e) {
            // 占着端口的另一测试 JVM 刚退出：在本 JVM 起替身再送一次
            startStubs();
            HttpUtil.post("http://localhost:18081/fxfw/layer/" + QDL, body);
        }
    }

    private SysUser user() {
        SysUser user = new SysUser();
        // A random id keeps each fixture user distinct; the region code ties every record it saves
        // to this test's county.
        user.setId("syncb-" + RandomUtil.randomString(6));
        user.setUsername("县级用户");
        user.setAlisname("县级用户");
        user.setXzqdm(xzqdm);
        user.setFullXzqmc("测试县");
        SimpleRole r = new SimpleRole();
        r.setRolename("县级用户");
        user.setRoles(new HashSet<>(Collections.singletonList(r)));
        return user;
    }

    /** 验收项目（一块新增耕地），流程结束时入指标库 */
    private String ysProjectInLibrary(int dx) throws Exception {
        SysUser user = user();
        XfsbcgdYsXmxx xmxx = new XfsbcgdYsXmxx();
        xmxx.setXmmc("同步验收-" + RandomUtil.randomString(8));
        xmxx.setYsrq("2024-06-01 00:00:00");
        xmxx.setXmXzqdm(xzqdm);
        xmxx.setXmXzqmc("测试县");
        XfsbcgdYsXzgdfw dk = new XfsbcgdYsXzgdfw();
        dk.setShape(square(dx));
        dk.setDkbh("1");
        dk.setDkmc("地块1");
        dk.setDkmj(12345d);
        dk.setXzgdmj(1.2);
        dk.setXzstmj(0.5);
        dk.setTblx("新增");
        dk.setDlbm("0101");
        dk.setGzqpjzldb("7");
        dk.setGzhpjzldb("6");
        XfsbcgdysDTO dto = new XfsbcgdysDTO();
        dto.setXmxx(xmxx);
        dto.setXzgdfwList(Collections.singletonList(dk));
        // saveOrUpdate returns only the project id. The process instance id is then read from the
        // project row, because notify needs an event carrying that instance.
        String xmid = ysManageService.saveOrUpdate(dto, user);

        ProcessInstance instance = new ProcessInstance();
        instance.setId(jdbcTemplate.queryForObject("select f_processid from tb_zbph_bcgdys_xmxx where f_id=?", String.class, xmid));
        ProcessTaskEvent event = new ProcessTaskEvent();
        event.setInstance(instance);
        event.setSysUser(user);
        // Sends the event as the process end, which is where the project enters the library.
        // Without it the sync jobs would find no library row for this project.
        ysManageService.notify(event);
        return xmid;
    }

    /** 部补入库（1101）一块地块，返回入库流水号 */
    private String libraryInput(String zblx, String id, Date ysrq, Geometry g) {
        // Builds one library entry of operation type 1101 with 0.8 of cultivated area and a
        // spatial detail carrying the geometry. It returns the serial number from
        // zbkManagerService.input. ysrq may be null; the front-land test relies on that to get the
        // default query year.
        ZBKInputDetail in = new ZBKInputDetail();
        in.setZbxzqdm(xzqdm);
        in.setCzxzqdm(xzqdm);
        in.setDkxzqdm(xzqdm);
        in.setCzlx("1101");
        in.setZblx(zblx);
        in.setGdmj(0.8);
        in.setCnzb(0.0);
        in.setGddb(5d);
        in.setDlbm("0103");
        in.setDlmc("旱地");
        in.setXmbh(id);
        in.setXmmc(id);
        in.setXmjgysrq(ysrq);
        in.setDkbh(id);
        in.setDkid(id);
        in.setRklx("02");
        ZBKSpatialDetail sp = new ZBKSpatialDetail();
        sp.setDlbm("0103");
        sp.setDlmc("旱地");
        sp.setTbmj(0.8);
        sp.setShape(g);
        ZBKInputDTO dto = new ZBKInputDTO();
        dto.setZbkInputDetail(in);
        dto.setZbkSpatialDetail(sp);
        return zbkManagerService.input(Collections.singletonList(dto));
    }

    /** 恢复耕地图斑（tbrk）入库：与入库流程结束时相同的入库明细，rksid 记入库流水号 */
    private String tbrkParcelInLibrary(int dx) throws Exception {
        String id = UUID.randomUUID().toString();
        Geometry g = square(dx);
        // The geometry goes in as WKT through ST_GeomFromText with SRID 4490, so the database
        // holds exactly the square that is later compared with the zip's shapefile.
        jdbcTemplate.update("insert into tb_zbph_tbrk_zbmx (objectid, id, xzqdm, xzqmc, tbbh, tbdlmj, dlbm, dlmc, gddb, gddj, gdpdjb, processgroup, shape) values (?,?,?,?,?,?,?,?,?,?,?,?,ST_GeomFromText(?,4490))",
                id, id, xzqdm, "测试县", "TB" + RandomUtil.randomNumbers(4), 0.8, "0103", "旱地", 5, 5, 2, "SJTCTBRK", g.toText());
        // The library input must come before the update below, because rksid stores the serial
        // number this call returns.
        String rklsh = libraryInput("05", id, new Date(), g);
        jdbcTemplate.update("update tb_zbph_tbrk_zbmx set rksid=?, rklx='05' where id=?", rklsh, id);
        return rklsh;
    }

    private List<JSONObject> received(String call) {
        // Returns every request the local server recorded for the named call, in the order it
        // returns them, each parsed as a JSON object.
        return JSON.parseArray(HttpUtil.get("http://localhost:18084/stub/received/" + call), JSONObject.class);
    }

    /** 部系统收到的地块包中，文件夹 lsh-<lsh> 下 shp 的要素 */
    private List<EasyShpUtil.Feature> readZipFeatures(String lsh) throws Exception {
        for (JSONObject zip : received("readZip")) {
            // The recorded "file" field is URL-encoded Base64, so it is URL-decoded first and then
            // Base64-decoded into the zip bytes.
            byte[] bytes = Base64.getDecoder().decode(URLDecoder.decode(zip.getString("file"), "UTF-8"));
            File f = File.createTempFile("bxt", ".zip");
            Files.write(f.toPath(), bytes);
            try (java.util.zip.ZipFile zf = new java.util.zip.ZipFile(f)) {
                // Zips with no entry under the folder lsh-<lsh>/ are skipped, so the method reads
                // the first recorded package holding this serial number. It returns an empty list
                // when none does.
                if (zf.stream().noneMatch(e -> e.getName().startsWith("lsh-" + lsh + "/"))) {
                    continue;
                }
            }
            List<EasyShpUtil.Feature> features = new ArrayList<>();
            new EasyShpUtil<>().readByFile(f.getPath()).forEachRemaining(features::add);
            return features;
        }
        return Collections.emptyList();
    }

    private Map<String, String> sid2ByZblx() {
        Map<String, String> m = new HashMap<>();
        // Maps indicator type to f_sid_2 for this county's change rows; if two rows share a type,
        // the later one read wins. The tests use these values as the lsh to look for in sent
        // details and zip folders.
        jdbcTemplate.queryForList("select f_zblx, f_sid_2 from tb_zbph_zbk_czmx where f_zbxzqdm=?", xzqdm)
                .forEach(r -> m.put((String) r.get("f_zblx"), (String) r.get("f_sid_2")));
        return m;
    }

    private JSONObject sentDetail(String lsh) {
        // Takes the first mxData element of each recorded syncJczbk request and keeps those whose
        // lsh matches. reduce((a, b) -> b) keeps the last match, so a retried send returns its
        // latest body; null if never sent.
        return received("syncJczbk").stream().map(r -> r.getJSONArray("mxData").getJSONObject(0))
                .filter(mx -> lsh.equals(mx.getString("lsh"))).reduce((a, b) -> b).orElse(null);
    }

    private int count(String sql, Object... args) {
        return jdbcTemplate.queryForObject(sql, Integer.class, args);
    }

    @Test
    void libraryChangesSyncedWithFrontLandAndParcelZips() throws Exception {
        qdlLayer(0);
        ysProjectInLibrary(0);
        String tbLsh = tbrkParcelInLibrary(5);
        Map<String, String> sid2 = sid2ByZblx();

        // Fixtures: the front-land layer over square 0, an acceptance project on square 0, and a
        // recovered parcel on square 5. These give two change rows for the county, so two results
        // are expected.
        JSONArray result = zbsyncService.syncJczbk(xzqdm);

        assertEquals(2, result.size());
        result.forEach(r -> assertEquals(10000, ((JSONObject) r).getIntValue("code")));
        assertEquals(2, count("select count(*) from tb_zbph_zbk_czmx where f_zbxzqdm=? and f_sync_flag='2' and f_sync_time is not null", xzqdm));
        // One sync call leaves one row in the sync log table for the county, even though it sent
        // two details.
        assertEquals(1, count("select count(*) from tb_zbph_sync_jczbk where f_xzqdm=?", xzqdm));
        // 验收入库的前地类：无已存前地类时取叠加分析（与地块重叠一半的旱地），并记入同步前地类表
        JSONObject ys = sentDetail(sid2.get("01"));
        assertEquals("01", ys.getString("zblx"));
        JSONObject qdl = ys.getJSONArray("qdlData").getJSONObject(0);
        assertEquals("0103", qdl.getString("qdldm"));
        // Expected overlay area for the half-covered parcel, within 0.01.
        assertEquals(0.53, qdl.getDoubleValue("rkzbgm"), 0.01);
        // The same value sent in qdlData must be stored in tb_zbph_sync_qdlxx for the type-01
        // entry.
        assertEquals(qdl.getDouble("rkzbgm"), jdbcTemplate.queryForObject("select f_rkzbgm from tb_zbph_sync_qdlxx where f_zbxzqdm=? and f_rkzblx='01'", Double.class, xzqdm));
        // The recovered parcel was entered with type "05", but its detail is expected to be sent
        // with zblx "01".
        assertEquals("01", sentDetail(sid2.get("05")).getString("zblx"));

        // 地块包：每个部系统流水号一个 lsh-<流水号> 文件夹，shp 为入库地块
        List<EasyShpUtil.Feature> ysShp = readZipFeatures(sid2.get("01"));
        assertEquals(1, ysShp.size());
        assertEquals(sid2.get("01"), ysShp.get(0).getAttrs().get("LSH"));
        assertEquals(1.2, ((Number) ysShp.get(0).getAttrs().get("BCGDMJ")).doubleValue(), 1e-9);
        // A symmetric difference of zero area means the shapefile geometry round-tripped to the
        // same square.
        assertEquals(0, ysShp.get(0).getGeometry().symDifference(square(0)).getArea(), 1e-12);
        List<EasyShpUtil.Feature> tbShp = readZipFeatures(sid2.get("05"));
        assertEquals(1, tbShp.size(), "恢复耕地图斑包");
        assertEquals(sid2.get("05"), tbShp.get(0).getAttrs().get("LSH"));
        // SSHDLBM is expected to carry the recovered parcel's land-class code 0103 from its
        // tb_zbph_tbrk_zbmx row.
        assertEquals("0103", tbShp.get(0).getAttrs().get("SSHDLBM"));
        assertEquals(0, tbShp.get(0).getGeometry().symDifference(square(5)).getArea(), 1e-12);
        assertNotNull(tbLsh);
    }

    @Test
    void failedDetailStaysUnsyncedThenRetried_nothingLeftSkipsTheCall() throws Exception {
        ysProjectInLibrary(10);
        String lsh = sid2ByZblx().get("01");
        // AopTestUtils unwraps any Spring proxy, so ReflectionTestUtils sets the field on the
        // actual bean. Pointing url at port 1 makes the sync's HTTP call fail to connect.
        Object target = org.springframework.test.util.AopTestUtils.getTargetObject(zbsyncService);
        Object url = org.springframework.test.util.ReflectionTestUtils.getField(target, "url");
        org.springframework.test.util.ReflectionTestUtils.setField(target, "url", "http://localhost:1");
        JSONArray failed;
        try {
            failed = zbsyncService.syncJczbk(xzqdm);
        } finally {
            // The URL is restored in finally, so later calls in this and other tests reach the
            // local server even if the failing call throws.
            org.springframework.test.util.ReflectionTestUtils.setField(target, "url", url);
        }
        assertEquals(500, failed.getJSONObject(0).getIntValue("code"));
        // A failed send leaves the change row at flag "0", stores no front-land row and uploads no
        // zip, which lets the next call pick the row up again.
        assertEquals("0", jdbcTemplate.queryForObject("select f_sync_flag from tb_zbph_zbk_czmx where f_sid_2=?", String.class, lsh));
        assertEquals(0, count("select count(*) from tb_zbph_sync_qdlxx where f_zbxzqdm=?", xzqdm));
        assertTrue(readZipFeatures(lsh).isEmpty());

        assertEquals(10000, zbsyncService.syncJczbk(xzqdm).getJSONObject(0).getIntValue("code"));
        assertEquals("2", jdbcTemplate.queryForObject("select f_sync_flag from tb_zbph_zbk_czmx where f_sid_2=?", String.class, lsh));
        assertEquals(1, readZipFeatures(lsh).size());

        // With nothing left to send, the message contains 没有变化. Across the three calls, the county
        // ends with two rows in the sync log table.
        JSONArray none = zbsyncService.syncJczbk(xzqdm);
        assertTrue(none.getJSONObject(0).getString("msg").contains("没有变化"), none.toJSONString());
        assertEquals(2, count("select count(*) from tb_zbph_sync_jczbk where f_xzqdm=?", xzqdm));
    }

    @Test
    void frontLandRowsFilledFromOverlayOnce_andPreferredBySync() throws Exception {
        qdlLayer(20);
        ysProjectInLibrary(20);
        ysProjectInLibrary(30);
        // A type-01 library entry on square 20 with no acceptance date, used to check the default
        // query year.
        String noYear = libraryInput("01", UUID.randomUUID().toString(), null, square(20));
        // Excluding the no-date entry, two entries remain, ordered by f_sid. The test treats the
        // first as the project on square 20, which overlaps the layer, and the second as the one
        // on square 30, which does not.
        List<Map<String, Object>> rk = jdbcTemplate.queryForList("select r.f_sid, r.f_id from tb_zbph_zbk_rkmx r where r.f_zbxzqdm=? and r.f_sid<>? order by r.f_sid", xzqdm, noYear);
        String withQdl = (String) rk.get(0).get("f_sid");
        String without = (String) rk.get(1).get("f_sid");

        zbsyncService.insertZbkQdl();
        // Running the job twice must still leave one front-land row per entry: a second run does
        // not duplicate rows.
        zbsyncService.insertZbkQdl();

        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select * from tb_zbph_zbk_rkmx_qdl where f_sid=?", withQdl);
        assertEquals(1, rows.size());
        assertEquals("0103", rows.get(0).get("f_qdlbm"));
        assertEquals("旱地", rows.get(0).get("f_qdlmc"));
        assertEquals(rk.get(0).get("f_id"), rows.get(0).get("f_zbid"));
        // Query year expected for the entry whose acceptance date is 2024-06-01.
        assertEquals("2023", rows.get(0).get("f_querytime"));
        assertEquals(0.53, ((Number) rows.get(0).get("f_rkzbgm")).doubleValue(), 0.01);
        assertEquals(0, count("select count(*) from tb_zbph_zbk_rkmx_qdl where f_sid=?", without));
        // 无验收日期的入库：查询年份取缺省 2019
        assertEquals("2019", jdbcTemplate.queryForObject("select f_querytime from tb_zbph_zbk_rkmx_qdl where f_sid=?", String.class, noYear));

        // 同步时优先用已存的前地类
        jdbcTemplate.update("update tb_zbph_zbk_rkmx_qdl set f_rkzbgm=0.1234 where f_sid=?", withQdl);
        // The stored area is overwritten with 0.1234 before syncing. Sending 0.1234 instead of the
        // overlay's ~0.53 shows the sync uses the stored front-land row when one exists.
        zbsyncService.syncJczbk(xzqdm);
        String lsh = jdbcTemplate.queryForObject("select f_sid_2 from tb_zbph_zbk_czmx where f_sid=?", String.class, withQdl);
        assertEquals(0.1234, sentDetail(lsh).getJSONArray("qdlData").getJSONObject(0).getDoubleValue("rkzbgm"), 1e-9);
    }

    @Test
    void latestCarryOverPerCountyInput_positiveTypesOnly_citySkipped() {
        // County codes end in "1" and city codes end in "00"; only the county's carry-over rows
        // are expected to enter the library.
        String county = "34" + RandomUtil.randomNumbers(3) + "1";
        String city = "34" + RandomUtil.randomNumbers(2) + "00";
        String sql = "insert into tb_zbph_sync_jzzb (f_id, f_xzqdm, f_jzsd, f_ycbkslzb, f_ycbkstzb, f_ygjtcslzb, f_ygjtcstzb, f_cnslzb, f_cnstzb) values (?,?,?::timestamp,?,?,?,?,?,?)";
        jdbcTemplate.update(sql, UUID.randomUUID().toString(), county, "2023-12-31", 100, 100, 100, 100, 100, 100);
        // The latest county row's pairs are (2.5, 1), (-1, 0.3) and (0, -2). The assertions expect
        // type 02 at 2.5/1.0 and type 03 at 0.0/0.3, and no row for the last pair. The 2023 row of
        // 100s must not be used.
        jdbcTemplate.update(sql, UUID.randomUUID().toString(), county, "2024-12-31", 2.5, 1, -1, 0.3, 0, -2);
        jdbcTemplate.update(sql, UUID.randomUUID().toString(), city, "2024-12-31", 5, 5, 5, 5, 5, 5);

        zbsyncService.inputBjZbk();

        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select * from tb_zbph_zbk_rkmx where f_zbxzqdm=? order by f_zblx", county);
        assertEquals(2, rows.size(), rows.toString());
        assertEquals("02", rows.get(0).get("f_zblx"));
        assertEquals(2.5, ((Number) rows.get(0).get("f_gdmj")).doubleValue(), 1e-9);
        assertEquals(1.0, ((Number) rows.get(0).get("f_stmj")).doubleValue(), 1e-9);
        assertEquals("03", rows.get(1).get("f_zblx"));
        assertEquals(0.0, ((Number) rows.get(1).get("f_gdmj")).doubleValue(), 1e-9);
        assertEquals(0.3, ((Number) rows.get(1).get("f_stmj")).doubleValue(), 1e-9);
        rows.forEach(r -> {
            assertEquals("03", r.get("f_rklx"));
            assertEquals("1101", r.get("f_czlx"));
            assertEquals("部结转指标入库", r.get("f_xmmc"));
            // Both rows share the first row's f_sid, so one carry-over run writes a single serial
            // number for the county.
            assertEquals(rows.get(0).get("f_sid"), r.get("f_sid"));
        });
        assertEquals(0, count("select count(*) from tb_zbph_zbk_rkmx where f_zbxzqdm=?", city));
    }
}
