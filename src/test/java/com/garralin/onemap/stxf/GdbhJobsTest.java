/*
 * Exercises the project-library service end to end against the application's real database and
 * Redis, booting the full Spring context. Helpers build inputs: shapefiles written with GBK
 * attributes, GeoJSON attachments, Redis upload keys and quota-library rows. Each test then calls
 * the service and checks the resulting rows through JdbcTemplate. The class has no transactional
 * rollback, so rows persist between tests. Tests keep apart by using fresh uid()-based codes, and
 * several drop their occupation projects in finally blocks. An upload key must be written to Redis
 * before the import call that names it, because the service resolves attachment paths from those
 * keys.
 */
package com.garralin.onemap.stxf;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSON;
import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.ShapeUtil;
import com.garralin.onemap.stxf.dto.FLZygdDTO;
import com.garralin.onemap.stxf.dto.FNZygdDTO;
import com.garralin.onemap.stxf.dto.UploadAttach;
import com.garralin.onemap.stxf.service.GdbhService;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdYjk;
import com.garralin.zhgd.dto.GdBlockDTO;
import com.garralin.zhgd.dto.XmqBlockDTO;
import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static com.garralin.onemap.stxf.GdbhFileProjectJobsTest.png;
import static com.garralin.onemap.stxf.GdbhFileProjectJobsTest.region;
import static com.garralin.onemap.stxf.GdbhFileProjectJobsTest.tempDir;
import static com.garralin.onemap.stxf.GdbhFileProjectJobsTest.uid;
import static com.garralin.onemap.stxf.GdbhFileProjectJobsTest.user;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * GDBH 项目库业务（GdbhService）：计划库/复核库项目与地块、占用耕地、非农占用耕地、历史库、外业成果、指标入库、预检。
 */
@SpringBootTest(classes = OnemapApplication.class)
class GdbhJobsTest {

    /**
     * Field-check client, used only to ask the stub gateway how many records an import id carried.
     */
    @Autowired
    private com.garralin.onemap.stxf.service.GtyService gtyService;

    /**
     * Service under test; every business call in this class goes through it.
     */
    @Autowired
    private GdbhService gdbhService;
    /**
     * Used both to seed rows that the service later reads and to inspect what the service wrote.
     */
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * String-valued template for upload keys, so the stored Base64 text and paths stay readable.
     * Lock keys go through redisTemplate instead.
     */
    @Autowired
    private StringRedisTemplate redis;
    /** GdbhService 的锁键经这个（JDK 序列化的）模板读写 */
    @Autowired
    private RedisTemplate redisTemplate;
    /**
     * Root the service resolves relative attachment paths against; zygd() and the non-farm test
     * place files under it.
     */
    @Value("${project.uploadDir}")
    private String uploadDir;

    // ---------------- 数据 ----------------

    /** 新增耕地地块 shp（GBK 属性），返回 .shp */
    static File xzgdShp(File dir, String name, String xmbh, String... dkbhs) {
        // One attribute row per block number, in insertion order. The first row's key set becomes
        // the shapefile's column list.
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < dkbhs.length; i++) {
            Map<String, Object> r = new LinkedHashMap<>();
            // Closed five-point square per block. i=0 spans 118.0–118.1 and i=1 spans 118.1–118.2,
            // so two blocks give 10 coordinates. Later tests assert that count and hit these
            // squares with point lookups.
            r.put("wkt", String.format("POLYGON((118.%d 32.0, 118.%d 32.0, 118.%d 32.05, 118.%d 32.05, 118.%d 32.0))", i, i + 1, i + 1, i, i));
            r.put("YS_XMBH", xmbh);
            r.put("JBXX_XMMC", "项目" + xmbh);
            r.put("DIKUAI_NO", dkbhs[i]);
            r.put("PL_NAME", "地块" + dkbhs[i]);
            // Areas go 1.25, 2.25, … by index, so the "-1" block read back in
            // saveAndUpdateJhkProject has area 1.25.
            r.put("DIKUAIAREA", 1.25 + i);
            r.put("PURPOSE", "耕地");
            r.put("MAP_NO", "H50G0010" + i);
            r.put("PATCHTYPE", "新增");
            r.put("LANDTYPE", "水田");
            r.put("AVGGRADE1", "8");
            r.put("AVGGRADE2", "6");
            rows.add(r);
        }
        File shp = new File(dir, name + ".shp");
        // GBK matches the encoding the service is expected to read the .dbf with, so Chinese
        // attribute values survive the round trip.
        ShapeUtil.write2Shape(shp.getAbsolutePath(), "GBK", "Polygon", "wkt", new ArrayList<>(rows.get(0).keySet()), rows);
        return shp;
    }

    /** 上传方写入的 Redis 键：shp 组为 Base64(";" 分隔的路径)，其他附件为路径 */
    String shpKey(File shp) {
        // Strips only a trailing .shp, so the four sibling paths share the same base name.
        String base = shp.getAbsolutePath().replaceAll("\\.shp$", "");
        // Order is .dbf, .shp, .shx, .prj. The Base64 value below carries this ';'-joined list,
        // which is the format the import side decodes.
        String paths = String.join(";", base + ".dbf", base + ".shp", base + ".shx", base + ".prj");
        String uuid = uid();
        // Ten-minute expiry: the import must run within that window or the key is gone.
        redis.opsForValue().set(uuid, Base64.encodeBase64String(paths.getBytes()), 10, TimeUnit.MINUTES);
        return uuid;
    }

    /**
     * Plain (non-shapefile) attachments store the absolute path directly under a fresh key, with
     * no Base64.
     */
    String fileKey(File f) {
        String uuid = uid();
        redis.opsForValue().set(uuid, f.getAbsolutePath(), 10, TimeUnit.MINUTES);
        return uuid;
    }

    /**
     * The default file name is type + ".shp" even for images. Only the type, key and fileType
     * steer the import.
     */
    static UploadAttach attach(String type, String uuid, String fileType) {
        UploadAttach a = new UploadAttach();
        a.setType(type);
        a.setUuid(uuid);
        a.setFileType(fileType);
        a.setFileName(type + ".shp");
        return a;
    }

    /** GeoJSON（txt）形式的地块 */
    static UploadAttach geoJson(String type, String... dkbhs) {
        // No Redis key here: the geometry travels inline in the geoJsonMap instead.
        UploadAttach a = attach(type, null, "txt");
        a.setFileName(type + ".txt");
        List<Map<String, Object>> geos = new ArrayList<>();
        for (int i = 0; i < dkbhs.length; i++) {
            Map<String, Object> g = new HashMap<>();
            // A four-point triangle per block, so three blocks give 12 coordinates in
            // saveAndUpdateJhkProject. Every block carries f_xzgdmj 2.0, so any block read back
            // shows 2.0.
            g.put("wkt", String.format("POLYGON((119.%d 31.0, 119.%d 31.0, 119.%d 31.1, 119.%d 31.0))", i, i + 1, i + 1, i));
            g.put("dkbh", dkbhs[i]);
            g.put("dkmc", "块" + dkbhs[i]);
            g.put("dkmj", 2.5);
            g.put("dlbm", "0101");
            g.put("f_xzgdmj", 2.0);
            g.put("f_xzstmj", 1.0);
            g.put("gzhpjzldb", "5");
            geos.add(g);
        }
        Map<String, Object> m = new HashMap<>();
        m.put("geometries", geos);
        // The service keeps the map without its geometries as the shape meta, which is why the
        // update asserts {"坐标系":"CGCS2000"}.
        m.put("坐标系", "CGCS2000");
        a.setGeoJsonMap(m);
        return a;
    }

    List<Map<String, Object>> rows(String table, String col, Object value) {
        // Table and column are spliced into the SQL, so callers pass fixed identifiers; only the
        // value is bound. Ordering by f_id keeps the result order stable, which matters wherever a
        // test reads get(0).
        return jdbc.queryForList("select * from " + table + " where " + col + " = ? order by f_id", value);
    }

    List<String> mediaTypes(String rel) {
        // Attachment rows are tied to a project by relation_id. Sorting makes the expected
        // media-type lists order-independent.
        return jdbc.queryForList("select media_type from tb_base_file where relation_id = ? order by media_type", String.class, rel);
    }

    // ---------------- 计划库 / 复核库 ----------------

    @Test
    void newProjectFormDefaults() throws Exception {
        // region() is the shared helper that registers a county and returns its code. The expected
        // dotted name below is built from that code.
        String code = region(jdbc, "测试县");
        SysUser u = user(code);
        // All three "new project" forms should return the same placeholder code and the user's
        // region.
        for (Map<String, String> m : Arrays.asList(gdbhService.cretaeJhkProject(u), gdbhService.cretaeFhkProject(u), gdbhService.cretaeYjkProject(u))) {
            assertEquals("保存后生成", m.get("code"));
            assertEquals(code, m.get("xzqdm"));
            assertEquals("省" + code + "·市" + code + "·测试县", m.get("xzqmc"));
        }
        // A user with no region data must make the form call fail.
        assertThrows(Exception.class, () -> gdbhService.cretaeJhkProject(new SysUser()));
    }

    @Test
    void saveAndUpdateJhkProject() throws Exception {
        File dir = tempDir();
        SysUser u = user("320102");
        // An eight-character random prefix keeps block numbers unique across runs, because rows
        // are never rolled back.
        String dk = uid().substring(0, 8);
        Map<String, Object> data = new HashMap<>();
        data.put("f_name", "立项项目");
        data.put("f_type", "Z");
        data.put("f_xzqmc", "测试省·测试市·测试县");
        data.put("xzqdm", "320102");
        data.put("f_jhjszgm", 12.5);
        // A key with no matching column must be ignored rather than make the insert fail.
        data.put("前端字段", "忽略");
        List<UploadAttach> attach = new ArrayList<>(Arrays.asList(
                attach("XZGD", shpKey(xzgdShp(dir, "xzgd", "X1", dk + "-1", dk + "-2")), "shp"),
                attach("XMFW", shpKey(xzgdShp(dir, "xmfw", "X1", dk + "-0")), "shp"),
                attach("GDYX", fileKey(png(dir, "影像.png")), "png"),
                attach("PFWJ", fileKey(png(dir, "批复.png")), "png")));

        BaseResponse r = gdbhService.importJHK(data, attach, u);
        assertTrue(r.isSuccess(), r.getMsg());
        String pid = r.getData().toString();
        Map<String, Object> jhk = rows("tb_project_gdbh_cbbcgd_jhk", "f_id", pid).get(0);
        // Type Z is expected to produce a code starting with P; the block rows then copy that code
        // into f_ys_xmbh.
        assertTrue(jhk.get("f_code").toString().startsWith("P"), jhk.get("f_code").toString());
        assertEquals("320102", jhk.get("f_xzqhdm"));
        assertEquals(12.5, jhk.get("f_jhjszgm"));
        // Two xzgdShp squares of five points each add up to 10.
        assertEquals(10, jhk.get("f_xzgd_cord_count"), "两个五点面");
        assertTrue(jhk.get("f_xzgd_shp_meta").toString().length() > 2);
        List<Map<String, Object>> blocks = rows("tb_project_gdbh_cbbcgd_jhk_xzgdfw", "f_project_id", pid);
        assertEquals(2, blocks.size());
        Map<String, Object> b1 = blocks.stream().filter(b -> (dk + "-1").equals(b.get("f_dkbh"))).findAny().get();
        assertEquals("地块" + dk + "-1", b1.get("f_dkmc"));
        assertEquals(1.25, b1.get("f_dkmj"));
        assertEquals("测试省·测试市·测试县", b1.get("xzqmc"));
        assertEquals(jhk.get("f_code"), b1.get("f_ys_xmbh"));
        List<Map<String, Object>> xmfw = rows("tb_project_gdbh_cbbcgd_jhk_xmfw", "f_project_id", pid);
        assertEquals(1, xmfw.size());
        assertEquals("xmfw.shp", xmfw.get(0).get("f_shp_name"));
        // 两类附件都保留（media_type 为附件类型）
        assertEquals(Arrays.asList("GDYX", "PFWJ"), mediaTypes(pid));

        // 列出、修改地块面积
        List<Map<String, Object>> listed = gdbhService.queryBlocks(pid, "LX");
        assertEquals(2, listed.size());
        assertTrue(listed.get(0).get("wkt").toString().startsWith("MULTIPOLYGON"));
        String bid = b1.get("f_id").toString();
        // The second argument selects the block table: LX for the plan library, YS for the
        // acceptance library below.
        gdbhService.updateBlocks("[{\"f_id\":\"" + bid + "\",\"f_xzgdmj\":1.1,\"f_xzstmj\":0.4}]", "LX");
        Map<String, Object> up = rows("tb_project_gdbh_cbbcgd_jhk_xzgdfw", "f_id", bid).get(0);
        assertEquals(1.1, up.get("f_xzgdmj"));
        assertEquals(0.4, up.get("f_xzstmj"));

        // 改项目信息，地块换成 GeoJSON，换批复文件
        Map<String, Object> upd = new HashMap<>(data);
        upd.put("f_id", pid);
        upd.put("f_name", "立项项目（改）");
        // Passing f_code on update must not change the generated code, so the P-prefix check still
        // holds afterwards.
        upd.put("f_code", "不改编号");
        String attachJson = JSON.toJSONString(Arrays.asList(geoJson("XZGD", "G1", "G2", "G3"), attach("PFWJ", fileKey(png(dir, "批复2.png")), "png")));
        gdbhService.updateJhk(JSON.toJSONString(upd), attachJson, u);
        jhk = rows("tb_project_gdbh_cbbcgd_jhk", "f_id", pid).get(0);
        assertEquals("立项项目（改）", jhk.get("f_name"));
        assertTrue(jhk.get("f_code").toString().startsWith("P"));
        // Three GeoJSON triangles of four points each add up to 12.
        assertEquals(12, jhk.get("f_xzgd_cord_count"));
        assertEquals("{\"坐标系\":\"CGCS2000\"}", jhk.get("f_xzgd_shp_meta"));
        blocks = rows("tb_project_gdbh_cbbcgd_jhk_xzgdfw", "f_project_id", pid);
        assertEquals(Arrays.asList("G1", "G2", "G3"), blocks.stream().map(b -> b.get("f_dkbh").toString()).sorted().collect(Collectors.toList()));
        assertEquals(2.0, blocks.get(0).get("f_xzgdmj"));
        assertEquals("XZGD.txt", blocks.get(0).get("f_shp_name"));
        // GDYX stays because it was not resent; PFWJ is swapped for the new file rather than
        // duplicated.
        assertEquals(Arrays.asList("GDYX", "PFWJ"), mediaTypes(pid));
        assertEquals("批复2.png", jdbc.queryForObject("select file_name from tb_base_file where relation_id = ? and media_type = 'PFWJ'", String.class, pid));

        // 没有新增耕地地块时不保存
        BaseResponse fail = gdbhService.importJHK(new HashMap<>(data), Collections.singletonList(attach("GDYX", fileKey(png(dir, "x.png")), "png")), u);
        assertFalse(fail.isSuccess());
        assertEquals("获取耕地地块数据失败!", fail.getMsg());
    }

    @Test
    void jhkFieldCheckPackageUploaded() throws Exception {
        // Starts the field-check stub on its fixed port. A BindException means an earlier test
        // already started it, so it is ignored.
        try {
            stubs.server.GtyGwServer.start(stubs.server.GtyGwServer.PORT);
        } catch (java.net.BindException e) {
            // 已在运行
        }
        // Drops the cached gateway token through the JDK-serialising template, the same one the
        // service writes it with. A plain String template would miss that key.
        redisTemplate.delete("gty_token"); // 替身重启后旧 token 不再有效
        File dir = tempDir();
        String dk = uid().substring(0, 8);
        Map<String, Object> data = new HashMap<>();
        data.put("f_name", "外业核查项目");
        data.put("f_type", "Z");
        data.put("f_xzqmc", "测试省·测试市·测试县");
        data.put("xzqdm", "320102");
        BaseResponse r = gdbhService.importJHK(data, new ArrayList<>(Arrays.asList(
                attach("XZGD", shpKey(xzgdShp(dir, "xzgd", "X1", dk + "-1", dk + "-2")), "shp"),
                attach("XMFW", shpKey(xzgdShp(dir, "xmfw", "X1", dk + "-0")), "shp"))), user("320102"));
        assertTrue(r.isSuccess(), r.getMsg());
        String pid = r.getData().toString();

        // The plan project has two XZGD blocks, so two check rows are expected. They share one
        // import id, and the stub reports a count of 2.
        gdbhService.generateJhkGty(pid);
        List<Map<String, Object>> checks = rows("tb_out_check_gty", "f_project_id", pid);
        assertEquals(2, checks.size());
        String importId = (String) checks.get(0).get("f_import_id");
        assertEquals(importId, checks.get(1).get("f_import_id"));
        assertEquals(2, gtyService.getImportResult(importId).getIntValue("count"));
    }

    @Test
    void saveAndUpdateFhkProject() throws Exception {
        File dir = tempDir();
        SysUser u = user("320102");
        String dk = uid().substring(0, 8);
        Map<String, Object> data = new HashMap<>();
        data.put("f_name", "验收项目");
        // Type G is expected to yield a code starting with G. An unknown type at the end of this
        // method has no code type, so the save fails.
        data.put("f_type", "G");
        data.put("xzqmc", "测试县");
        data.put("f_xzqmc", "测试省·测试市·测试县");
        data.put("xzqdm", "320102");
        data.put("f_ys_ysrq", "2024-03-01 00:00:00");
        data.put("f_rk_xzslzb", 3.5);
        List<UploadAttach> attach = Arrays.asList(
                geoJson("XMFW", "XM"),
                attach("XZGD", shpKey(xzgdShp(dir, "xzgd", "Y1", dk + "-1")), "shp"),
                attach("YSPFWJ", fileKey(png(dir, "验收批复.png")), "png"),
                attach("ZLDBPD", fileKey(png(dir, "质量等别.png")), "png"));
        BaseResponse r = gdbhService.importFHK(data, attach, u);
        assertTrue(r.isSuccess(), r.getMsg());
        String pid = r.getData().toString();
        Map<String, Object> fhk = rows("tb_project_gdbh_cbbcgd_fhk", "f_id", pid).get(0);
        assertTrue(fhk.get("f_code").toString().startsWith("G"), fhk.get("f_code").toString());
        assertEquals(3.5, fhk.get("f_rk_xzslzb"));
        // One five-point block from xzgdShp.
        assertEquals(5, fhk.get("f_xzgd_cord_count"));
        Map<String, Object> xmfw = rows("tb_project_gdbh_cbbcgd_fhk_xmfw", "f_project_id", pid).get(0);
        assertEquals("测试县", xmfw.get("xzqmc"));
        assertEquals("XM", xmfw.get("f_dkbh"));
        assertEquals(1, rows("tb_project_gdbh_cbbcgd_fhk_xzgdfw", "f_project_id", pid).size());
        assertEquals(Arrays.asList("YSPFWJ", "ZLDBPD"), mediaTypes(pid));

        // GeoJSON 地块替换，增加核定附件
        Map<String, Object> upd = new HashMap<>(data);
        upd.put("f_id", pid);
        upd.put("f_bcgdmj", 9.0);
        gdbhService.updateFhk(JSON.toJSONString(upd), JSON.toJSONString(Arrays.asList(geoJson("XZGD", "H1", "H2"), attach("XZGDHD", fileKey(png(dir, "核定.png")), "png"))), u);
        assertEquals(9.0, rows("tb_project_gdbh_cbbcgd_fhk", "f_id", pid).get(0).get("f_bcgdmj"));
        List<Map<String, Object>> blocks = gdbhService.queryBlocks(pid, "YS");
        assertEquals(2, blocks.size());
        // H1 is index 0 of geoJson, so its triangle spans 119.0–119.1. The database returns it
        // with coordinates trimmed to "119" and without spaces after commas.
        assertEquals("POLYGON((119 31,119.1 31,119.1 31.1,119 31))", blocks.stream().filter(b -> "H1".equals(b.get("f_dkbh"))).findAny().get().get("wkt"));
        gdbhService.updateBlocks("[{\"f_id\":\"" + blocks.get(0).get("f_id") + "\",\"f_xzgdmj\":0.5}]", "YS");
        Map<String, Object> b = rows("tb_project_gdbh_cbbcgd_fhk_xzgdfw", "f_id", blocks.get(0).get("f_id")).get(0);
        assertEquals(0.5, b.get("f_xzgdmj"));
        // The update sends only f_xzgdmj; the unlisted f_xzstmj is expected to be overwritten with
        // null, not kept.
        assertNull(b.get("f_xzstmj"), "未给出的面积也写为空");
        assertEquals(Arrays.asList("XZGDHD", "YSPFWJ", "ZLDBPD"), mediaTypes(pid));
        // 保存的验收项目入库，指标行政区取项目所在县
        gdbhService.inputZbk(pid, u);
        assertEquals(Collections.singletonList("320102"), jdbc.queryForList("select distinct f_zbxzqdm from tb_zbph_zbk_rkmx where f_xmbh = ?", String.class, fhk.get("f_code")));

        // 未知的验收类型：没有编号类型，保存失败
        data.put("f_type", "无此类型");
        assertFalse(gdbhService.importFHK(data, attach, u).isSuccess());
    }

    @Test
    void acceptedFhkIntoQuotaLibrary() throws Exception {
        // The project and its blocks are inserted directly, so inputZbk is checked without going
        // through importFHK.
        String pid = uid(), code = "G" + uid().substring(0, 12);
        jdbc.update("insert into tb_project_gdbh_cbbcgd_fhk (f_id, f_code, f_name, f_xzqhdm, f_xzqmc, f_ys_ysrq) values (?, ?, '验收项目', '320102', '测试县', '2024-05-01')", pid, code);
        for (int i = 1; i <= 2; i++) {
            // Block i gets xzgdmj 1.0*i (1.0 and 2.0) and stmj 0.5. These reappear as f_gdmj and
            // f_stmj of the quota detail rows, sorted by block number.
            jdbc.update("insert into tb_project_gdbh_cbbcgd_fhk_xzgdfw (f_id, f_project_id, xzqdm, xzqmc, f_dkbh, f_dkmc, f_dkmj, f_xzgdmj, f_xzstmj, f_gzhpjzldb, f_dlbm, f_shape) "
                    + "values (?, ?, '320102', '测试县', ?, '块', 2, ?, 0.5, '6', '水田', st_geomfromtext(?, 4490))", uid(), pid, code + "-" + i, 1.0 * i,
                    String.format("POLYGON((118.%d 32,118.%d 32,118.%d 32.1,118.%d 32))", i, i + 1, i + 1, i));
        }
        gdbhService.inputZbk(pid, user("320102"));
        List<Map<String, Object>> rk = jdbc.queryForList("select * from tb_zbph_zbk_rkmx where f_xmbh = ? order by f_dkbh", code);
        assertEquals(2, rk.size());
        assertEquals("01", rk.get(0).get("f_zblx"));
        assertEquals(code + "-1", rk.get(0).get("f_dkbh"));
        assertEquals(1.0, ((Number) rk.get(0).get("f_gdmj")).doubleValue());
        assertEquals(2.0, ((Number) rk.get(1).get("f_gdmj")).doubleValue());
        assertEquals(0.5, ((Number) rk.get(1).get("f_stmj")).doubleValue());
        assertEquals("320102", rk.get(0).get("f_zbxzqdm"));
        // An unknown project id is expected to end in a NullPointerException rather than a failed
        // response.
        assertThrows(NullPointerException.class, () -> gdbhService.inputZbk(uid(), user("320102")));
    }

    // ---------------- 占用耕地 ----------------

    /** 指标库中一个补充耕地地块，可用指标 kyzb */
    String zbkBlock(String dkbh, double kyzb) {
        String id = uid();
        // f_gdmj and f_kyzb both start at kyzb and used quota starts at 0. The side quotas start
        // at 100 and 1, and f_code is ZB1, which the non-farm test later sees as f_code_out.
        jdbc.update("insert into tb_project_gdbh_cbbcgd_zbk (f_id, xzqdm, xzqmc, f_type, f_dikuai_no, f_pl_name, f_code, f_gdmj, f_kyzb, f_yyzb, f_kyzb_cn, f_yyzb_cn, f_kyzb_st, f_yyzb_st, f_gddb, f_dlmc, f_dlbm, f_shape) "
                + "values (?, '320102', '测试县', '项目入库', ?, '块', 'ZB1', ?, ?, 0, 100, 0, 1, 0, 5, '水田', '0101', st_geomfromtext('POLYGON((118 32,118.1 32,118.1 32.1,118 32))', 4490))", id, dkbh, kyzb, kyzb);
        return id;
    }

    double zbk(String id, String col) {
        // Reads a numeric quota column as Double so tests can compare values like 7.0 directly.
        return jdbc.queryForObject("select " + col + " from tb_project_gdbh_cbbcgd_zbk where f_id = ?", Double.class, id);
    }

    FLZygdDTO zygd(String code, Map<String, Object>... blocks) throws Exception {
        FLZygdDTO dto = new FLZygdDTO();
        Map<String, Object> xmxx = new HashMap<>();
        xmxx.put("f_code", code);
        xmxx.put("f_name", "占用项目" + code);
        xmxx.put("f_xzqdm", "320102");
        xmxx.put("f_xzqmc", "测试县");
        // Fixed project-level area; block deductions come only from each block's f_bcmj.
        xmxx.put("f_xdjzbmj", 2.0);
        dto.setXmxx(xmxx);
        dto.setBcgdDetails(new ArrayList<>(Arrays.asList(blocks)));
        File f = new File(uploadDir, "zygd/" + uid() + "/占用.png");
        f.getParentFile().mkdirs();
        png(f.getParentFile(), "占用.png");
        UploadAttach a = new UploadAttach();
        a.setType("ZP");
        // Makes the path relative to uploadDir by cutting its absolute path plus one separator.
        // For example, <uploadDir>/zygd/abc/占用.png becomes zygd/abc/占用.png.
        a.setPath(f.getAbsolutePath().substring(new File(uploadDir).getAbsolutePath().length() + 1));
        dto.setFjDetails(Collections.singletonList(a));
        return dto;
    }

    /**
     * f_id here is the quota-library row id that the service deducts from; bcmj is the area to
     * lock.
     */
    static Map<String, Object> block(String zbkId, String dkbh, Object bcmj) {
        Map<String, Object> m = new HashMap<>();
        m.put("f_id", zbkId);
        m.put("f_dikuai_no", dkbh);
        m.put("f_bcmj", bcmj);
        return m;
    }

    @Test
    void zygdSaveDetailDelete() throws Exception {
        String dk1 = "D" + uid(), dk2 = "D" + uid(), code = "ZY" + uid();
        String z1 = zbkBlock(dk1, 10), z2 = zbkBlock(dk2, 5);
        SysUser u = user("320102");
        // Locks 3 of block 1's 10 and 2.5 of block 2's 5, so the available quotas become 7.0 and
        // 2.5.
        BaseResponse r = gdbhService.importZYGD(zygd(code, block(z1, dk1, 3), block(z2, dk2, 2.5)), u);
        assertTrue(r.isSuccess(), r.getMsg());
        String pid = r.getData().toString();
        assertEquals(7.0, zbk(z1, "f_kyzb"));
        assertEquals(3.0, zbk(z1, "f_yyzb"));
        assertEquals(2.5, zbk(z2, "f_kyzb"));
        assertEquals(2, rows("tb_project_gdbh_cbbcgd_zygd_bcgd", "f_code", code).size());
        assertEquals(Collections.singletonList("ZP"), mediaTypes(code));
        // After a successful save, both the project lock and the per-block locks must have been
        // released.
        assertFalse(redisTemplate.hasKey("lock-xm-" + code));
        assertFalse(redisTemplate.hasKey("lock-block-" + dk1));

        // 详情
        FLZygdDTO d = gdbhService.getZYGDDetail(pid);
        assertEquals(code, d.getXmxx().get("f_code"));
        assertEquals(u.getId(), d.getXmxx().get("f_user_id"));
        assertEquals(1, d.getFjDetails().size());
        assertEquals("占用.png", d.getFjDetails().get(0).getName());
        Map<String, Object> b1 = d.getBcgdDetails().stream().filter(b -> dk1.equals(b.get("f_dikuai_no"))).findAny().get();
        assertEquals(3.0, b1.get("f_bcmj"));
        assertEquals(7.0, b1.get("f_kyzb"));
        assertNotNull(b1.get("wkt"));
        assertTrue(gdbhService.detailZYGD(pid).isSuccess());
        assertEquals(d.getXmxx().get("f_id"), ((FLZygdDTO) gdbhService.detailZYGD(pid).getData()).getXmxx().get("f_id"));
        BaseResponse none = gdbhService.detailZYGD(uid());
        assertFalse(none.isSuccess());
        assertEquals("项目不存在！", none.getMsg());

        // 再次保存（带 f_id）：先解锁原地块再按新面积锁定
        FLZygdDTO again = zygd(code, block(z1, dk1, 4));
        again.getXmxx().put("f_id", pid);
        assertTrue(gdbhService.importZYGD(again, u).isSuccess());
        assertEquals(6.0, zbk(z1, "f_kyzb"));
        assertEquals(5.0, zbk(z2, "f_kyzb"), "不再使用的地块释放");
        // 中途锁定失败：已做的解锁、删除和锁定全部回滚
        FLZygdDTO over = zygd(code, block(z1, dk1, 1), block(z2, dk2, 9));
        over.getXmxx().put("f_id", pid);
        assertFalse(gdbhService.importZYGD(over, u).isSuccess());
        assertEquals(6.0, zbk(z1, "f_kyzb"));
        assertEquals(5.0, zbk(z2, "f_kyzb"));
        assertEquals(1, rows("tb_project_gdbh_cbbcgd_zygd_bcgd", "f_code", code).size());

        // 删除，指标解锁
        gdbhService.deleteZYGD(pid);
        assertEquals(10.0, zbk(z1, "f_kyzb"));
        assertEquals(0.0, zbk(z1, "f_yyzb"));
        assertTrue(rows("tb_project_gdbh_cbbcgd_zygd", "f_id", pid).isEmpty());
        assertTrue(rows("tb_project_gdbh_cbbcgd_zygd_bcgd", "f_code", code).isEmpty());
        assertTrue(mediaTypes(code).isEmpty());
    }

    @Test
    void zygdRules_quotaShortAndLocksHeld() throws Exception {
        String dk = "D" + uid(), code = "ZY" + uid();
        String z = zbkBlock(dk, 3);
        SysUser u = user("320102");
        // 可用指标不足
        BaseResponse r = gdbhService.importZYGD(zygd(code, block(z, dk, 4)), u);
        assertFalse(r.isSuccess());
        assertTrue(r.getMsg().contains("【" + dk + "】地块可用指标已被他人使用"), r.getMsg());
        assertEquals(3.0, zbk(z, "f_kyzb"));
        assertTrue(rows("tb_project_gdbh_cbbcgd_zygd", "f_code", code).isEmpty());

        // 项目正被他人保存
        redisTemplate.opsForValue().set("lock-xm-" + code, "2", 1, TimeUnit.MINUTES);
        r = gdbhService.importZYGD(zygd(code, block(z, dk, 1)), u);
        assertEquals("项目已被使用，请重新选择项目！", r.getMsg());
        assertTrue(redisTemplate.hasKey("lock-xm-" + code), "他人的项目锁保留");
        redisTemplate.delete("lock-xm-" + code);

        // 地块正被他人使用
        redisTemplate.opsForValue().set("lock-block-" + dk, "1", 1, TimeUnit.MINUTES);
        r = gdbhService.importZYGD(zygd(code, block(z, dk, 1)), u);
        assertEquals("选择的地块正在被使用，请稍后保存", r.getMsg());
        assertEquals(3.0, zbk(z, "f_kyzb"));
        assertFalse(redisTemplate.hasKey("lock-xm-" + code));
        redisTemplate.delete("lock-block-" + dk);

        // 已有同编号项目
        assertTrue(gdbhService.importZYGD(zygd(code, block(z, dk, 1)), u).isSuccess());
        r = gdbhService.importZYGD(zygd(code, block(z, dk, 1)), u);
        assertEquals("项目已被使用，请重新选择项目！", r.getMsg());
        // 不经检查、不加锁的保存
        String code2 = "ZY" + uid();
        // The unchecked variant takes the remaining 2, bringing available quota to 0. Deleting
        // both projects restores 3.
        assertTrue(gdbhService.importZYGDBF(zygd(code2, block(z, dk, 2)), u).isSuccess());
        assertEquals(0.0, zbk(z, "f_kyzb"));
        gdbhService.deleteZYGD(rows("tb_project_gdbh_cbbcgd_zygd", "f_code", code).get(0).get("f_id").toString());
        gdbhService.deleteZYGD(rows("tb_project_gdbh_cbbcgd_zygd", "f_code", code2).get(0).get("f_id").toString());
        assertEquals(3.0, zbk(z, "f_kyzb"));
    }
    /**
     * Creates a fresh quota block plus an occupation project on it and returns the project id. The
     * quota row stays behind after dropZygd.
     */
    String savedZygd(String code, String dk, double kyzb, double bcmj) throws Exception {
        String z = zbkBlock(dk, kyzb);
        BaseResponse r = gdbhService.importZYGD(zygd(code, block(z, dk, bcmj)), user("320102"));
        assertTrue(r.isSuccess(), r.getMsg());
        return r.getData().toString();
    }

    /**
     * Removes only the project row, without releasing quota, so tests that need exact quota
     * numbers assert before calling it.
     */
    void dropZygd(String... ids) {
        for (String id : ids) {
            jdbc.update("delete from tb_project_gdbh_cbbcgd_zygd where f_id = ?", id);
        }
    }

    @Test
    void relockEveryZygd() throws Exception {
        String dk = "D" + uid();
        String pid = savedZygd("ZY" + uid(), dk, 10, 3);
        try {
            String z = rows("tb_project_gdbh_cbbcgd_zbk", "f_dikuai_no", dk).get(0).get("f_id").toString();
            assertEquals(7.0, zbk(z, "f_kyzb"));
            // Re-applies the locks of saved projects; the saved 3 is deducted once more, so 7−3=4
            // available and 3+3=6 used.
            gdbhService.lockAllZygd();
            assertEquals(4.0, zbk(z, "f_kyzb"));
            assertEquals(6.0, zbk(z, "f_yyzb"));
        } finally {
            dropZygd(pid);
        }
    }

    @Test
    void zygdReviewPassWritesOutputAndCheckCode() throws Exception {
        String dk = "D" + uid(), code = "ZY" + uid(), code2 = "ZY" + uid();
        String pid = savedZygd(code, dk, 10, 4);
        String pid2 = savedZygd(code2, "D" + uid(), 10, 1);
        try {
            SysUser u = user("320102");
            Map<String, Object> item = new HashMap<>();
            item.put("f_id", pid);
            // This item uses the key f_checkstate, while the later items use f_check_state; both
            // forms appear in the calls to checkZYGD.
            item.put("f_checkstate", "P51");
            BaseResponse r = gdbhService.checkZYGD(u, Collections.singletonList(item));
            assertTrue(r.isSuccess(), r.getMsg());
            List<Map<String, Object>> out = rows("tb_project_gdbh_cbbcgd_zbk", "f_code", code);
            assertEquals(1, out.size());
            assertEquals("恢复耕地出库", out.get(0).get("f_type"));
            // The outbound row carries the negative of the locked area (4) and points back to the
            // source block number.
            assertEquals(-4.0, out.get(0).get("f_gdmj"));
            assertEquals(dk, out.get(0).get("f_dikuai_no_out"));
            assertEquals("320102", out.get(0).get("xzqdm"));
            // 返还耕地指标入指标库（按地块）
            List<Map<String, Object>> rk = rows("tb_zbph_zbk_rkmx", "f_xmbh", code);
            assertEquals(1, rk.size());
            assertEquals("05", rk.get(0).get("f_zblx"));
            assertEquals(dk, rk.get(0).get("f_dkbh"));
            assertEquals("320102", rk.get(0).get("f_zbxzqdm"));
            LocalDate now = LocalDate.now();
            String checkCode = rows("tb_project_gdbh_cbbcgd_zygd", "f_id", pid).get(0).get("f_check_code").toString();
            // Expected check code: 320000, then the current year and two-digit month, then exactly
            // six digits.
            assertTrue(checkCode.matches("320000" + now.getYear() + String.format("%02d", now.getMonthValue()) + "\\d{6}"), checkCode);

            // 退回等状态不做处理；未知状态直接返回成功，其后的项目不再处理
            Map<String, Object> back = new HashMap<>();
            back.put("f_id", pid2);
            back.put("f_check_state", "p3");
            Map<String, Object> unknown = new HashMap<>();
            unknown.put("f_id", pid2);
            unknown.put("f_check_state", "p99");
            Map<String, Object> pass2 = new HashMap<>(back);
            pass2.put("f_check_state", "p51");
            // p3 changes nothing. p99 ends the loop with success, so pass2 (p51 on the same
            // project) is never processed: no outbound row and no check code for code2.
            assertTrue(gdbhService.checkZYGD(u, Arrays.asList(back, unknown, pass2)).isSuccess());
            assertTrue(rows("tb_project_gdbh_cbbcgd_zbk", "f_code", code2).isEmpty());
            assertNull(rows("tb_project_gdbh_cbbcgd_zygd", "f_id", pid2).get(0).get("f_check_code"));
            // 项目不存在
            Map<String, Object> missing = new HashMap<>(pass2);
            missing.put("f_id", uid());
            BaseResponse fail = gdbhService.checkZYGD(u, Collections.singletonList(missing));
            assertFalse(fail.isSuccess());
            assertEquals("项目不存在！", fail.getMsg());
        } finally {
            dropZygd(pid, pid2);
        }
    }

    @Test
    void batchApprovalAndConfirmationPdf() throws Exception {
        String code1 = "ZY" + uid(), code2 = "ZY" + uid(), code3 = "ZY" + uid();
        String p1 = savedZygd(code1, "D" + uid(), 10, 2);
        String p2 = savedZygd(code2, "D" + uid(), 10, 3);
        try {
            // Two occupation-range areas, 1.5 and 0.25, for code1. Their sum 1.75 is expected in
            // the PDF as 1.7500, beside the locked area 2 as 2.0000.
            jdbc.update("insert into tb_project_gdbh_cbbcgd_zygd_zyfw (f_id, f_code, f_dikuaimj) values (?, ?, 1.5), (?, ?, 0.25)", uid(), code1, uid(), code1);
            String missing = "无此编号" + uid();
            // 编号整段相符才算，另一项目编号的一段不算
            String part = code2.substring(0, code2.length() - 1);
            // The sheet holds code1 twice, one unknown code and the prefix. Only unmatched codes
            // come back, ';'-joined in sheet order, and code1 gets a single check row.
            String result = gdbhService.bacthCheckZYGD("u1", "审核员", excel(code1, missing, code1, part));
            assertEquals(missing + ";" + part, result);
            Map<String, Object> z1 = rows("tb_project_gdbh_cbbcgd_zygd", "f_id", p1).get(0);
            assertEquals("p51", z1.get("f_check_state"));
            assertEquals("审核员", z1.get("f_check_user_name"));
            assertNotNull(z1.get("f_check_time"));
            assertEquals(-2.0, rows("tb_project_gdbh_cbbcgd_zbk", "f_code", code1).get(0).get("f_gdmj"));
            List<Map<String, Object>> checks = rows("tb_project_gdbh_cbbcgd_zygd_check", "f_projectid", p1);
            assertEquals(1, checks.size());
            assertEquals("p51", checks.get(0).get("f_checkstate"));
            assertTrue(checks.get(0).get("f_checkdate") instanceof Long);
            // 第二批（另一项目）的审核记录不与第一批撞主键；已通过的不再处理
            assertEquals("", gdbhService.bacthCheckZYGD("u1", "审核员", excel(code2, code1)));
            assertEquals(1, rows("tb_project_gdbh_cbbcgd_zygd_check", "f_projectid", p2).size());
            assertEquals(1, rows("tb_project_gdbh_cbbcgd_zygd_check", "f_projectid", p1).size());
            assertEquals(1, rows("tb_project_gdbh_cbbcgd_zbk", "f_code", code1).size());

            // 确认单 PDF（没有编号时生成）
            MockHttpServletResponse response = new MockHttpServletResponse();
            // The check code does not exist yet here; generating the PDF assigns it, and the code
            // is then read back and found in the text.
            gdbhService.downloadCheckCode(p1, response);
            byte[] pdf = response.getContentAsByteArray();
            assertTrue(pdf.length > 1000);
            assertEquals("%PDF", new String(pdf, 0, 4));
            String checkCode = rows("tb_project_gdbh_cbbcgd_zygd", "f_id", p1).get(0).get("f_check_code").toString();
            assertTrue(checkCode.startsWith("320000"));
            try (org.apache.pdfbox.pdmodel.PDDocument doc = org.apache.pdfbox.pdmodel.PDDocument.load(pdf)) {
                String text = new org.apache.pdfbox.text.PDFTextStripper().getText(doc);
                assertTrue(text.contains(checkCode), text);
                assertTrue(text.contains("1.7500"), text);
                assertTrue(text.contains("2.0000"), text);
            }
            // 没有审核通过记录的项目不能出确认单
            String p3 = savedZygd(code3, "D" + uid(), 10, 1);
            // The project row is deleted before the call, so no approved record exists and a
            // RuntimeException is expected.
            dropZygd(p3);
            assertThrows(RuntimeException.class, () -> gdbhService.downloadCheckCode(p3, new MockHttpServletResponse()));
        } finally {
            dropZygd(p1, p2);
        }
    }

    static MockMultipartFile excel(String... codes) {
        List<List<Object>> data = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            // Each row is a 1-based serial number followed by the project code, under the two
            // header cells.
            data.add(Arrays.asList(i + 1, codes[i]));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<List<String>> head = Arrays.asList(Collections.singletonList("序号"), Collections.singletonList("项目编号"));
        EasyExcel.write(out).head(head).sheet("项目").doWrite(data);
        return new MockMultipartFile("file", "审核.xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", out.toByteArray());
    }

    // ---------------- 非农占用耕地 ----------------

    @Test
    void fnzygdSaveDetailReview() throws Exception {
        String z = zbkBlock("D" + uid(), 10);
        SysUser u = user("320102");
        FNZygdDTO dto = new FNZygdDTO();
        Map<String, Object> xmxx = new HashMap<>();
        xmxx.put("f_code", "FN" + uid());
        xmxx.put("f_name", "非农项目");
        xmxx.put("f_xzqdm", "320102");
        xmxx.put("f_xzqmc", "测试县");
        dto.setXmxx(xmxx);
        Map<String, Object> bc = new HashMap<>();
        bc.put("f_bcgdmj", 2.0);
        bc.put("f_bcstmj", 0.5);
        // Deducted alongside the area: 30 of the 100 side quota. 0.5 from the other side quota of
        // 1 follows the same path.
        bc.put("f_bcgdcn", 30);
        bc.put("f_zbkid", z);
        dto.setBcgdDetails(Collections.singletonList(bc));
        Map<String, Object> zy = new HashMap<>();
        zy.put("f_dikuai_no", "ZY-1");
        zy.put("f_dikuaimj", 1.2);
        dto.setZygdDetails(new ArrayList<>(Collections.singletonList(zy)));
        File f = new File(uploadDir, "fnzygd/" + uid());
        f.mkdirs();
        png(f, "用地.png");
        UploadAttach a = new UploadAttach();
        a.setType("YDPF");
        // Relative path under uploadDir, in the same form zygd() produces.
        a.setPath(f.getName().isEmpty() ? "" : "fnzygd/" + f.getName() + "/用地.png");
        dto.setFjDetails(Collections.singletonList(a));

        BaseResponse r = gdbhService.importFNZYGD(dto, u);
        assertTrue(r.isSuccess(), r.getMsg());
        String pid = r.getData().toString();
        Map<String, Object> fn = rows("tb_project_gdbh_cbbcgd_fnzygd", "f_id", pid).get(0);
        assertEquals(u.getId(), fn.get("f_user_id"));
        assertEquals("测试员", fn.get("f_tbrxm"));
        assertEquals(Collections.singletonList("YDPF"), mediaTypes(pid));
        assertEquals(1, rows("tb_project_gdbh_cbbcgd_fnzygd_bcgddetail", "f_procjectid", pid).size());
        assertEquals(1.2, rows("tb_project_gdbh_cbbcgd_fnzygd_zygddetail", "f_procjectid", pid).get(0).get("f_dikuaimj"));

        // 详情，补充耕地合并指标库记录
        FNZygdDTO d = gdbhService.getFNZYGDDetail(pid);
        assertEquals("非农项目", d.getXmxx().get("f_name"));
        assertEquals(1, d.getFjDetails().size());
        Map<String, Object> b = d.getBcgdDetails().get(0);
        assertEquals(2.0, b.get("f_bcgdmj"));
        assertEquals(10.0, b.get("f_kyzb"));
        assertEquals(z, b.get("f_id"));
        assertEquals(1, d.getZygdDetails().size());
        assertTrue(gdbhService.detailFNZYGD(pid).isSuccess());
        assertFalse(gdbhService.detailFNZYGD(uid()).isSuccess());

        // 再次保存（带 f_id）：明细替换
        Map<String, Object> x2 = new HashMap<>(d.getXmxx());
        dto.setXmxx(x2);
        zy.put("f_dikuaimj", 1.5);
        // Resaving with the returned project info (which now carries f_id) keeps the id and
        // replaces the one occupation detail, so 1.2 becomes 1.5.
        assertEquals(pid, gdbhService.importFNZYGD(dto, u).getData());
        assertEquals(1, rows("tb_project_gdbh_cbbcgd_fnzygd_zygddetail", "f_procjectid", pid).size());
        assertEquals(1.5, rows("tb_project_gdbh_cbbcgd_fnzygd_zygddetail", "f_procjectid", pid).get(0).get("f_dikuaimj"));

        // 退回申请人占用指标，退回初审释放，通过记挂钩出库
        Map<String, Object> item = new HashMap<>();
        item.put("f_id", pid);
        item.put("f_check_state", "p3");
        // p3 locks quota: 10−2=8 available and 2 used, 100−30=70 for the side quota and 1−0.5=0.5
        // for the other.
        assertTrue(gdbhService.checkFNZYGD(u.getId(), Collections.singletonList(item)).isSuccess());
        assertEquals(8.0, zbk(z, "f_kyzb"));
        assertEquals(2.0, zbk(z, "f_yyzb"));
        assertEquals(70.0, zbk(z, "f_kyzb_cn"));
        assertEquals(0.5, zbk(z, "f_kyzb_st"));
        item.put("f_check_state", "p31");
        // p31 releases the same amounts, back to 10 and 100.
        assertTrue(gdbhService.checkFNZYGD(u.getId(), Collections.singletonList(item)).isSuccess());
        assertEquals(10.0, zbk(z, "f_kyzb"));
        assertEquals(100.0, zbk(z, "f_kyzb_cn"));
        item.put("f_check_state", "P0");
        // P0 only has to succeed; no quota change is asserted for it.
        assertTrue(gdbhService.checkFNZYGD(u.getId(), Collections.singletonList(item)).isSuccess());
        item.put("f_check_state", "p51");
        // p51 writes one linked outbound row. It holds the negated area 2, side quota 30 and the
        // 0.5 value, keyed by f_zbkid_out to the source row, with no geometry.
        assertTrue(gdbhService.checkFNZYGD(u.getId(), Collections.singletonList(item)).isSuccess());
        List<Map<String, Object>> gg = jdbc.queryForList("select * from tb_project_gdbh_cbbcgd_zbk where f_zbkid_out = ?", z);
        assertEquals(1, gg.size());
        assertEquals("挂钩指标", gg.get(0).get("f_type"));
        assertEquals(-2.0, gg.get(0).get("f_gdmj"));
        assertEquals(-30.0, gg.get(0).get("f_cnzb"));
        assertEquals(-0.5, gg.get(0).get("f_stmj"));
        assertEquals("建设项目名称：非农项目", gg.get(0).get("f_zy"));
        assertEquals(u.getId(), gg.get(0).get("f_userid"));
        assertNull(gg.get(0).get("f_shape"));
        assertEquals("", gg.get(0).get("f_sid"));
        assertEquals("ZB1", gg.get(0).get("f_code_out"));
        item.put("f_id", uid());
        // An unknown project id must give a failed response.
        assertFalse(gdbhService.checkFNZYGD(u.getId(), Collections.singletonList(item)).isSuccess());
    }

    // ---------------- 历史库、外业成果、日常监管指标 ----------------

    static Map<String, Object> lskAttrs(String xmbh, String wtlx, String xmfl) throws Exception {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("wkt", "POLYGON((117 30, 117.2 30, 117.2 30.2, 117 30))");
        r.put("JBXX_XMMC", "历史" + xmbh);
        r.put("JBXX_XZQMC", "测试省.测试市.测试县");
        r.put("JBXX_XZQDM", "320102");
        r.put("JBXX_XMLX", "土地整理");
        r.put("SFGBZ", "否");
        r.put("YS_XMBH", xmbh);
        r.put("YS_YSDW", "验收单位");
        // Parsed to a Date so the shapefile writes a date field; the quota row's f_date is later
        // expected to start with this day.
        r.put("YS_YSRQ", new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2019-09-09"));
        r.put("YS_YSWH", "文号");
        r.put("YS_GM_ZGM", 20.0);
        r.put("YS_TZ_ZTZ", 100.0);
        r.put("YS_CX_JSQG", "6");
        r.put("YS_CX_JSHG", "5");
        r.put("YS_GM_XZGD", 3.0);
        r.put("XMFL", xmfl);
        r.put("TZF", "政府");
        r.put("WTLX", wtlx);
        r.put("CNZB", 500.0);
        r.put("GDMJ", 3.0);
        r.put("STMJ", 1.0);
        r.put("FHJG", "通过");
        r.put("HJMJ", 0.5);
        // Written as an integer attribute and expected back unchanged in f_objectid.
        r.put("OBJECTID", 7);
        return r;
    }

    @Test
    void lskImportFromShapefiles() throws Exception {
        File dir = tempDir();
        String x1 = "L" + uid().substring(0, 8), x2 = "L" + uid().substring(0, 8);
        // The second project's WTLX marks it deleted. It is still stored in the history library
        // but must not get a quota row.
        List<Map<String, Object>> rows = Arrays.asList(lskAttrs(x1, "正常", "土地整治"), lskAttrs(x2, "删除项目", "土地整治"));
        File shp = new File(dir, "xmfw.shp");
        ShapeUtil.write2Shape(shp.getAbsolutePath(), "GBK", "Polygon", "wkt", new ArrayList<>(rows.get(0).keySet()), rows);
        // Passes every file the writer produced in the directory, so the service finds the .shp
        // among its siblings.
        File[] files = dir.listFiles();
        String userid = uid();
        BaseResponse r = gdbhService.importLSK(files, userid, "XMFW");
        assertTrue(r.isSuccess(), r.getMsg());
        Map<String, Object> lsk = rows("tb_project_gdbh_cbbcgd_lsk", "f_ys_xmbh", x1).get(0);
        assertEquals("测试县", lsk.get("xzqmc"));
        assertEquals("历史" + x1, lsk.get("f_xmmc"));
        assertEquals(7, lsk.get("f_objectid"));
        assertEquals(1, rows("tb_project_gdbh_cbbcgd_lsk_xmfw", "f_project_id", lsk.get("f_id")).size());
        // History quota rows are found by this composed summary text, since the test has no id for
        // them.
        String zy = "指标来源：历史项目入库，项目名称：历史" + x1 + "，项目编号：" + x1;
        List<Map<String, Object>> zb = rows("tb_project_gdbh_cbbcgd_zbk", "f_zy", zy);
        assertEquals(1, zb.size());
        assertEquals(3.0, zb.get(0).get("f_gdmj"));
        assertEquals("1", zb.get(0).get("f_state"));
        assertTrue(zb.get(0).get("f_date").toString().startsWith("2019-09-09"));
        assertEquals(1, rows("tb_project_gdbh_cbbcgd_lsk", "f_ys_xmbh", x2).size());
        assertTrue(rows("tb_project_gdbh_cbbcgd_zbk", "f_zy", "指标来源：历史项目入库，项目名称：历史" + x2 + "，项目编号：" + x2).isEmpty(), "删除项目不入指标库");

        // 再导一次：项目与指标记录替换
        assertTrue(gdbhService.importLSK(files, userid, "XMFW").isSuccess());
        assertEquals(1, rows("tb_project_gdbh_cbbcgd_lsk", "f_ys_xmbh", x1).size());
        assertEquals(1, rows("tb_project_gdbh_cbbcgd_zbk", "f_zy", zy).size());
        String pid = rows("tb_project_gdbh_cbbcgd_lsk", "f_ys_xmbh", x1).get(0).get("f_id").toString();

        // 新增耕地地块
        File dir2 = tempDir();
        String dk = uid().substring(0, 8);
        // Blocks are linked to the history project through YS_XMBH equal to x1. Two five-point
        // squares give the count of 10 below.
        xzgdShp(dir2, "xzgd", x1, dk + "-1", dk + "-2");
        r = gdbhService.importLSK(dir2.listFiles(), userid, "XZGD");
        assertTrue(r.isSuccess(), r.getMsg());
        List<Map<String, Object>> blocks = rows("tb_project_gdbh_cbbcgd_lsk_xzgdfw", "f_project_id", pid);
        assertEquals(2, blocks.size());
        assertEquals("测试县", blocks.get(0).get("xzqmc"));
        assertEquals("xzgd.shp", blocks.get(0).get("f_shp_name"));
        assertEquals(10, rows("tb_project_gdbh_cbbcgd_lsk", "f_id", pid).get(0).get("f_xzgd_cord_count"));
        assertTrue(gdbhService.importLSK(dir2.listFiles(), userid, "XZGD").isSuccess());
        assertEquals(2, rows("tb_project_gdbh_cbbcgd_lsk_xzgdfw", "f_project_id", pid).size());

        // 照片点所在（或附近）的地块
        Map<String, Object> hit = gdbhService.getDkByPzd(pid, "tb_project_gdbh_cbbcgd_lsk_xzgdfw", 118.05, 32.02, 10.0);
        assertEquals(dk + "-1", hit.get("f_dikuai_no"));
        // Latitude 31.9999 is just south of the square, about 11 m away, so it matches within 50
        // m; the far point at 110, 20 returns null.
        hit = gdbhService.getDkByPzd(pid, "tb_project_gdbh_cbbcgd_lsk_xzgdfw", 118.05, 31.9999, 50.0);
        assertEquals(dk + "-1", hit.get("f_dikuai_no"), "50 米内");
        assertNull(gdbhService.getDkByPzd(pid, "tb_project_gdbh_cbbcgd_lsk_xzgdfw", 110.0, 20.0, 50.0));
        // 118.15 falls in block -2's square (118.1–118.2). A non-intersecting point still returns
        // some block of an existing project, but null for an unknown project.
        assertEquals(dk + "-2", gdbhService.getDkByPzdWkt(pid, "POINT(118.15 32.01)", "tb_project_gdbh_cbbcgd_lsk_xzgdfw").get("f_dikuai_no"));
        assertNotNull(gdbhService.getDkByPzdWkt(pid, "POINT(100 20)", "tb_project_gdbh_cbbcgd_lsk_xzgdfw"), "不相交时取项目任一地块");
        assertNull(gdbhService.getDkByPzdWkt(uid(), "POINT(100 20)", "tb_project_gdbh_cbbcgd_lsk_xzgdfw"));

        // 历史库指标锁定（-）与解锁（+）
        long oid = System.nanoTime();
        // "-" posts negated totals from the project attributes (GDMJ 3, CNZB 500) with f_ishistory
        // 0. The "+" that follows flips both rows of the pair to 1.
        gdbhService.saveLSK2ZBK(pid, userid, "-", "日常监管", oid);
        Map<String, Object> minus = rows("tb_project_gdbh_cbbcgd_zbk", "f_sid", String.valueOf(oid)).get(0);
        assertEquals(-3.0, minus.get("f_gdmj"));
        assertEquals(-500.0, minus.get("f_cnzb"));
        assertEquals("320102", minus.get("xzqdm"));
        assertEquals("测试省.测试市.测试县", minus.get("xzqmc"));
        assertEquals(0, minus.get("f_ishistory"));
        gdbhService.saveLSK2ZBK(pid, userid, "+", "日常监管", oid);
        List<Map<String, Object>> both = rows("tb_project_gdbh_cbbcgd_zbk", "f_sid", String.valueOf(oid));
        assertEquals(2, both.size());
        both.forEach(m -> assertEquals(1, m.get("f_ishistory")));

        // 文件里没有 shp 时什么也不做；解析不了的 shp 返回失败
        assertTrue(gdbhService.importLSK(new File[]{new File(dir, "xmfw.dbf")}, userid, "XMFW").isSuccess());
        File bad = new File(tempDir(), "bad.shp");
        Files.write(bad.toPath(), new byte[]{1, 2, 3});
        assertFalse(gdbhService.importLSK(new File[]{bad}, userid, "XMFW").isSuccess());
    }

    @Test
    void fhkIndicatorPostings() throws Exception {
        String pid = uid(), userid = uid();
        jdbc.update("insert into tb_project_gdbh_cbbcgd_fhk (f_id, f_code, f_name, xzqdm, f_xzqmc, f_rk_xzslzb, f_rk_xzstzb, f_rk_xzclzb, f_rk_bcgdpjzldb, f_jzgdmj, f_jzstmj, f_tzgzgdmj, f_tzgzstmj, f_bcgdpjzldb, f_tzgzqzldb, f_tzgzhzldb) "
                + "values (?, 'FH1', '复核项目', '320102', '测试县', 3, 1, 200, 6, 2, 0.5, 1, 0.25, '10', '8', '6')", pid);
        // The two-argument overload creates the project-entry row and returns its id. Available
        // quota, side quota and grade come from the f_rk_* columns.
        String id = gdbhService.saveFHK2ZBK(pid, userid);
        Map<String, Object> in = rows("tb_project_gdbh_cbbcgd_zbk", "f_id", id).get(0);
        assertEquals("项目入库", in.get("f_type"));
        assertEquals(3.0, in.get("f_kyzb"));
        assertEquals(200.0, in.get("f_kyzb_cn"));
        assertEquals(6.0, Double.parseDouble(in.get("f_gddb").toString()));
        assertEquals("320102", in.get("xzqdm"));
        assertEquals("指标来源：项目入库，项目编号：FH1，项目名称：复核项目", in.get("f_zy"));

        long oid = System.nanoTime();
        gdbhService.saveFHK2ZBK(pid, userid, "-", "", oid);
        Map<String, Object> minus = rows("tb_project_gdbh_cbbcgd_zbk", "f_sid", String.valueOf(oid)).get(0);
        assertEquals(-2.0, minus.get("f_gdmj"));
        // The area is the jz area alone (2), while the second value sums both parts, 0.5 + 0.25.
        assertEquals(-0.75, minus.get("f_stmj"));
        // 2*(16-10)*1500 + (1+0.25)*(8-6)*1500
        assertEquals(-21750.0, minus.get("f_cnzb"));
        assertEquals("指标来源：日常监管，项目编号：FH1，项目名称：复核项目", minus.get("f_zy"));
        gdbhService.saveFHK2ZBK(pid, userid, "+", "核查入库", oid);
        List<Map<String, Object>> both = rows("tb_project_gdbh_cbbcgd_zbk", "f_sid", String.valueOf(oid));
        assertEquals(2, both.size());
        both.forEach(m -> assertEquals(1, m.get("f_ishistory")));
        // "+" 不带 oid 也可
        gdbhService.saveFHK2ZBK(pid, userid, "+", "核查入库", null);
        // 平均等别带小数
        jdbc.update("update tb_project_gdbh_cbbcgd_fhk set f_jzgdmj = 1, f_jzstmj = 0, f_tzgzgdmj = 0, f_tzgzstmj = 0, f_bcgdpjzldb = '9.5' where f_id = ?", pid);
        long oid2 = System.nanoTime();
        gdbhService.saveFHK2ZBK(pid, userid, "-", "", oid2);
        assertEquals(-9750.0, rows("tb_project_gdbh_cbbcgd_zbk", "f_sid", String.valueOf(oid2)).get(0).get("f_cnzb"));
        // An unknown project id must raise a RuntimeException.
        assertThrows(RuntimeException.class, () -> gdbhService.saveFHK2ZBK(uid(), userid));
    }

    @Test
    void fieldWorkPackageImport() throws Exception {
        String uri = "wycg" + uid().substring(0, 8);
        File root = new File(tempDir(), uri);
        String xmbh = "W" + uid().substring(0, 8);
        // Package layout: subdirectory names carry the layer, project range and new-arable blocks
        // here. media.db and a loose text file sit alongside them.
        File xm = new File(root, "A_FHK_XMFW");
        File gd = new File(root, "A_FHK_XZGDFW");
        List<Map<String, Object>> xmRows = new ArrayList<>();
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("wkt", "POLYGON((116 30, 116.2 30, 116.2 30.2, 116 30))");
        x.put("JBXX_XMMC", "外业项目");
        x.put("JBXX_XZQMC", "测试县");
        x.put("YS_XMBH", xmbh);
        x.put("XZQDM", "320102");
        x.put("BCGDMJ", 4.5);
        // A column with no target field must not break the import.
        x.put("NOTACOL", "x");
        xmRows.add(x);
        ShapeUtil.write2Shape(new File(xm, "xmfw.shp").getAbsolutePath(), "GBK", "Polygon", "wkt", new ArrayList<>(x.keySet()), xmRows);
        xzgdShp(gd, "xzgd", xmbh, "K1", "K2");
        File db = new File(root, "media.db");
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath()); Statement st = c.createStatement()) {
            st.execute("create table media_Info (DIKUAI_NO text, mediaPath text, mediaFormat text, mediaType text, mediaMeta text)");
            // K9 has no block in the package, so only K1's photo and K2's video may be stored.
            st.execute("insert into media_Info values ('K1', '/media/k1.jpg', 'jpg', 'ZP', '{\"lng\":118.05}'), ('K2', '/media/k2.mp4', 'mp4', 'SP', null), ('K9', '/media/k9.jpg', 'jpg', 'ZP', null)");
        }
        Files.write(new File(root, "说明.txt").toPath(), "说明".getBytes());

        File[] files = root.listFiles();
        // Sorted so the service sees the package entries in a fixed order.
        Arrays.sort(files);
        // The final flag is false here and true for the plan-library package. With true, a bad
        // file list must throw.
        String pid = gdbhService.importShpFile(files, uri, uid(), "FHK", false);
        Map<String, Object> fhk = rows("tb_project_gdbh_cbbcgd_fhk", "f_id", pid).get(0);
        assertEquals("外业项目", fhk.get("f_name"));
        assertEquals(xmbh, fhk.get("f_code"));
        assertEquals(4.5, fhk.get("f_bcgdmj"));
        List<Map<String, Object>> parts = rows("tb_project_gdbh_cbbcgd_fhk_xmfw", "f_project_id", pid);
        // Three rows in the range table: the project polygon plus the two K blocks, which carry
        // f_tag "2".
        assertEquals(3, parts.size());
        Map<String, Object> k1 = parts.stream().filter(p -> "K1".equals(p.get("f_dkbh"))).findAny().get();
        assertEquals("2", k1.get("f_tag"));
        assertEquals("水田", k1.get("f_land_type"));
        // 媒体：按地块关联，不在包内的地块跳过
        List<Map<String, Object>> media = jdbc.queryForList("select * from tb_base_file where relation_type = 'FHK1' and relation_id in (select f_id from tb_project_gdbh_cbbcgd_fhk_xmfw where f_project_id = ?) order by file_format", pid);
        assertEquals(2, media.size());
        assertEquals(k1.get("f_id"), media.get(0).get("relation_id"));
        // Stored paths are the package uri followed by the path from media_Info.
        assertEquals(uri + "/media/k1.jpg", media.get(0).get("create_path"));
        assertEquals(1, media.get(0).get("file_type"));
        assertEquals("{\"lng\":118.05}", media.get(0).get("meta_data"));
        assertEquals("k1.jpg", media.get(0).get("file_name"));
        assertEquals(3, media.get(1).get("file_type"));
        // Loose files attach to the project itself as SHFJ, with a path of uri plus the file name.
        List<Map<String, Object>> other = jdbc.queryForList("select * from tb_base_file where relation_id = ?", pid);
        assertEquals(1, other.size());
        assertEquals("SHFJ", other.get(0).get("relation_type"));
        assertEquals(uri + "/说明.txt", other.get(0).get("create_path"));
        assertEquals("说明.txt", other.get(0).get("file_name"));

        // 删除外业文件
        List<Map<String, Object>> ids = parts.stream().map(p -> Collections.singletonMap("f_id", p.get("f_id"))).collect(Collectors.toList());
        // Deletes the media of the listed blocks only; the project-level SHFJ file must remain.
        gdbhService.deleteWyFileById(ids);
        assertEquals(0, jdbc.queryForObject("select count(*) from tb_base_file where relation_id in (select f_id from tb_project_gdbh_cbbcgd_fhk_xmfw where f_project_id = ?)", Integer.class, pid));
        assertEquals(1, jdbc.queryForList("select * from tb_base_file where relation_id = ?", pid).size());

        // 计划库包
        File root2 = new File(tempDir(), uri);
        File jhk = new File(root2, "B_JHK");
        Map<String, Object> j = new LinkedHashMap<>(x);
        // XMLX and XZQHDM are the plan-library columns, expected back as f_type and f_xzqhdm.
        j.put("XMLX", "Z");
        j.put("XZQHDM", "320102");
        ShapeUtil.write2Shape(new File(jhk, "xmfw.shp").getAbsolutePath(), "GBK", "Polygon", "wkt", new ArrayList<>(j.keySet()), Collections.singletonList(j));
        String jid = gdbhService.importShpFile(root2.listFiles(), uri, uid(), "JHK", true);
        Map<String, Object> jrow = rows("tb_project_gdbh_cbbcgd_jhk", "f_id", jid).get(0);
        assertEquals("Z", jrow.get("f_type"));
        assertEquals("320102", jrow.get("f_xzqhdm"));
        assertEquals(1, rows("tb_project_gdbh_cbbcgd_jhk_xmfw", "f_project_id", jid).size());
        // 层级不对
        assertThrows(Exception.class, () -> gdbhService.importShpFile(null, uri, "u", "FHK", true));
        assertThrows(Exception.class, () -> gdbhService.importShpFile(new File[]{new File(root, "说明.txt")}, uri, "u", "FHK", true));
    }

    // ---------------- 预检库 ----------------

    @Test
    void yjkProjects() throws Exception {
        String code = region(jdbc, "预检县");
        ProjectGdbhCbbcgdYjk info = new ProjectGdbhCbbcgdYjk();
        info.setName("预检项目" + code);
        info.setXzqdm(code);
        // The year is required; the last block of this method checks the exact message when it is
        // missing.
        info.setXmnf(new Date());
        info.setStatus(0);
        XmqBlockDTO xmq = new XmqBlockDTO();
        xmq.setDkbh("Q1");
        xmq.setDkmj(3.0);
        xmq.setWkt("POLYGON((115 30, 115.1 30, 115.1 30.1, 115 30))");
        GdBlockDTO gd = new GdBlockDTO();
        gd.setDkbh("G1");
        gd.setXzgdmj(1.5);
        gd.setWkt("POLYGON((115 30, 115.05 30, 115.05 30.05, 115 30))");
        info.setXmqBlocks(Collections.singletonList(xmq));
        // The same block object twice yields two stored rows, so duplicates are not merged.
        info.setGdBlocks(Arrays.asList(gd, gd));
        ProjectGdbhCbbcgdYjk saved = gdbhService.saveYjkInfo(info);
        assertTrue(saved.getYjbh().startsWith("YJ"), saved.getYjbh());
        assertNotNull(saved.getSort());

        ProjectGdbhCbbcgdYjk read = gdbhService.queryYjkById(saved.getId());
        assertEquals("预检项目" + code, read.getName());
        assertEquals(1, read.getXmqBlocks().size());
        assertEquals("Q1", read.getXmqBlocks().get(0).getDkbh());
        // Geometry comes back normalised, without spaces after commas.
        assertEquals("POLYGON((115 30,115.1 30,115.1 30.1,115 30))", read.getXmqBlocks().get(0).getWkt());
        assertEquals(2, read.getGdBlocks().size());
        assertEquals(1.5, read.getGdBlocks().get(0).getXzgdmj());

        // 修改：地块替换
        info.setGdBlocks(Collections.singletonList(gd));
        gdbhService.saveYjkInfo(info);
        assertEquals(1, gdbhService.queryYjkById(saved.getId()).getGdBlocks().size());

        // Filters by code, name fragment, status 0 and a province code made of the region's first
        // two digits plus 0000 (320102 gives 320000). The status-1 query must find nothing.
        Page<ProjectGdbhCbbcgdYjk> page = gdbhService.queryPageYjk(saved.getYjbh(), "预检", 0, null, code.substring(0, 2) + "0000", 1, 10);
        assertEquals(1, page.getTotalElements());
        assertEquals(0, gdbhService.queryPageYjk(saved.getYjbh(), null, 1, null, null, 1, 10).getTotalElements());

        gdbhService.deleteYjkById(saved.getId());
        // After deletion the lookup throws instead of returning null, and the block rows are gone
        // as well.
        assertThrows(RuntimeException.class, () -> gdbhService.queryYjkById(saved.getId()));
        assertTrue(rows("tb_project_gdbh_cbbcgd_yjk_xzgdfw", "f_project_id", saved.getId()).isEmpty());

        // 必填项
        ProjectGdbhCbbcgdYjk empty = new ProjectGdbhCbbcgdYjk();
        empty.setName("x");
        assertEquals("项目年份不能为空！", assertThrows(RuntimeException.class, () -> gdbhService.saveYjkInfo(empty)).getMessage());
    }
}
