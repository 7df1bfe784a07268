/*
 * Tests BaseFileService and ProjectManageService against the running application's database, the
 * project.uploadDir directory and Redis. Static helpers build random ids, users for a given region
 * code, temp folders, blank PNGs and a province–city–county chain in tb_sys_region. record()
 * builds an unsaved BaseFile whose path starts with "/2024/1/". Each test works on fresh random
 * relation ids, user ids or tags, so rows left by other runs do not change the counts it asserts.
 * The upload test needs ffmpeg on the PATH, and fileHelpers needs a template named "占耕填报.pdf"
 * under a pdf folder.
 */
package com.garralin.onemap.stxf;

import com.alibaba.fastjson.JSONObject;
import com.garralin.base.metadata.domain.ModelMapField;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.ShapeUtil;
import com.garralin.onemap.stxf.service.BaseFileService;
import com.garralin.onemap.stxf.service.ProjectManageService;
import com.garralin.zhgd.domain.BaseFile;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * GDBH 附件（BaseFileService）与项目管理（ProjectManageService）业务。
 */
@SpringBootTest(classes = OnemapApplication.class)
class GdbhFileProjectJobsTest {

    @Autowired
    private BaseFileService baseFileService;
    @Autowired
    private ProjectManageService projectManageService;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StringRedisTemplate redis;
    @Value("${project.uploadDir}")
    private String uploadDir;

    /**
     * A random 36-character UUID string, used for ids and relation ids; its first 8 or 6
     * characters also serve as short tags.
     */
    static String uid() {
        return UUID.randomUUID().toString();
    }

    static SysUser user(String xzqdm) {
        SysUser u = new SysUser();
        u.setId(uid());
        u.setXzqdm(xzqdm);
        u.setAlisname("测试员");
        u.setFullXzqmc("测试省·测试市·测试县");
        u.setTel("13800000000");
        return u;
    }

    static File tempDir() throws Exception {
        return Files.createTempDirectory("gdbh").toFile();
    }

    static File png(File dir, String name) throws Exception {
        File f = new File(dir, name);
        // A 200 by 100 black image, larger than 80 pixels on one side, so the thumbnail check
        // below proves real downscaling.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** 三级行政区（省、市、县），返回县代码 */
    static String region(JdbcTemplate jdbc, String county) {
        // Three random parts, 70–98, 10–98 and 10–98 (nextInt's upper bound is exclusive), are
        // joined; e.g. 71, 23, 45 give county "712345", province "710000" and city "712300".
        String code = (ThreadLocalRandom.current().nextInt(70, 99)) + "" + (ThreadLocalRandom.current().nextInt(10, 99)) + "" + (ThreadLocalRandom.current().nextInt(10, 99));
        String p = code.substring(0, 2) + "0000", c = code.substring(0, 4) + "00";
        // An upsert on f_code lets a repeated random code overwrite names and parents instead of
        // failing on the key.
        String sql = "insert into tb_sys_region (f_code, f_name, f_pcode, f_level) values (?,?,?,?) on conflict (f_code) do update set f_name = excluded.f_name, f_pcode = excluded.f_pcode, f_level = excluded.f_level";
        // The province has no parent and level 1; the city points to the province, and the county
        // to the city.
        jdbc.update(sql, p, "省" + code, null, 1);
        jdbc.update(sql, c, "市" + code, p, 2);
        jdbc.update(sql, code, county, c, 3);
        return code;
    }

    @Test
    void uploadStoresFileWithThumbnails() throws Exception {
        File dir = tempDir();
        String rel = uid();
        BaseFile img = baseFileService.uploadFile2(png(dir, "现场.png"), rel, "GDYX", user("320102"), "ZP");
        // A file outside uploadDir is moved into it rather than copied.
        assertFalse(new File(dir, "现场.png").exists(), "uploadDir 外的文件移入上传目录");
        File stored = new File(uploadDir + img.getCreatePath());
        assertTrue(stored.isFile());
        // The stored path is year, month, a 36-character UUID folder and the original name, e.g.
        // "/2024/5/<uuid>/现场.png".
        assertTrue(img.getCreatePath().matches("/\\d{4}/\\d{1,2}/[0-9a-f-]{36}/现场.png"), img.getCreatePath());
        assertEquals("ZP", jdbc.queryForObject("select media_type from tb_base_file where file_id = ?", String.class, img.getId()));
        BufferedImage thumb = ImageIO.read(new File(uploadDir + img.getThumbPath()));
        assertTrue(thumb.getWidth() <= 80 && thumb.getHeight() <= 80);
        // Type 1 for png here; the mp4 below gets 3, and fileHelpers shows 2 for mp3 and 4 for
        // pdf.
        assertEquals(1, img.getFileType());
        assertEquals("png", img.getFileFormat());

        // mp4：ffmpeg 取帧作缩略图
        File mp4 = new File(dir, "v.mp4");
        // ffmpeg's lavfi testsrc writes a 3 second, 64 by 64, 5 fps clip; -y overwrites any
        // earlier file.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=3:size=64x64:rate=5",
                "-pix_fmt", "yuv420p", mp4.getAbsolutePath()).redirectErrorStream(true).start();
        // && short-circuits, so exitValue is only called once waitFor has seen the process exit
        // within 60 seconds.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0);
        BaseFile video = baseFileService.uploadFile(mp4, rel, "SP", null);
        assertEquals(3, video.getFileType());
        // With no user, the uploader id is stored as an empty string.
        assertEquals("", video.getUploadEmplId());
        assertNotNull(video.getThumbPath());
        assertTrue(new File(uploadDir + video.getThumbPath()).isFile());

        // 已在上传目录中的文件原地登记；失败时返回 null
        BaseFile again = baseFileService.uploadFile(stored, rel, "GDYX", null);
        assertEquals(img.getCreatePath(), again.getCreatePath());
        assertNull(baseFileService.uploadFile(new File(dir, "无此文件.txt"), rel, "X", null));
        // The two entry points differ on a missing file: uploadFile returns null, while
        // uploadFile2 throws NullPointerException.
        assertThrows(NullPointerException.class, () -> baseFileService.uploadFile2(new File(dir, "无此文件.txt"), rel, "X", null, "WJ"));
    }

    private BaseFile record(String rel, String type, String name) {
        BaseFile f = new BaseFile();
        f.setRelationId(rel);
        f.setRelationType(type);
        f.setCreatePath("/2024/1/" + uid() + "/" + name);
        return f;
    }

    @Test
    void fileRecordCrud() {
        String rel = uid(), rel2 = uid();
        // fileManage derives name, type and format from createPath: "…/批复.pdf" gives "批复.pdf", 4
        // and "pdf".
        BaseFile a = baseFileService.saveBaseFile(baseFileService.fileManage(record(rel, "A", "批复.pdf"), user("320102")));
        assertEquals("批复.pdf", a.getFileName());
        assertEquals(4, a.getFileType());
        assertEquals("pdf", a.getFileFormat());
        // rel now holds types A and B, and rel2 holds one A, hence 2 and 1 below.
        baseFileService.saveBaseFile(Arrays.asList(record(rel, "B", "b.txt"), record(rel2, "A", "c.txt")));
        assertEquals(2, baseFileService.findByRelationId(rel).size());
        assertEquals(1, baseFileService.findByRelationId(rel, "A").size());
        assertEquals(a.getId(), baseFileService.findById(a.getId()).getId());

        // saveCover：每个关联id与类型只留下新文件；已有id的条目忽略
        BaseFile keep = record(rel, "A", "旧的不动.txt");
        keep.setId(uid());
        baseFileService.saveCover(Arrays.asList(record(rel, "A", "新.txt"), keep));
        List<BaseFile> as = baseFileService.findByRelationId(rel, "A");
        assertEquals(1, as.size());
        // The one surviving A record carries a record()-built path, and the earlier "批复.pdf"
        // record is gone, as the next line checks.
        assertEquals("/2024/1/", as.get(0).getCreatePath().substring(0, 8));
        assertNull(baseFileService.findById(a.getId()));

        // delete 连同下载记录
        String bid = baseFileService.findByRelationId(rel, "B").get(0).getId();
        // A download row is written first so the delete has one to remove.
        baseFileService.downLoadFile(bid, "u1");
        baseFileService.delBaseFile(bid);
        assertNull(baseFileService.findById(bid));
        assertEquals(0, jdbc.queryForObject("select count(*) from tb_base_file_download where file_id = ?", Integer.class, bid));

        baseFileService.deleteByRelationIdAndRelationType(rel, "A");
        assertTrue(baseFileService.findByRelationId(rel).isEmpty());
        // rel gets B and C while rel2 keeps its A; the type-filtered delete removes only rel's C,
        // leaving one row in each.
        baseFileService.saveBaseFile(Arrays.asList(record(rel, "B", "d.txt"), record(rel, "C", "e.txt")));
        baseFileService.deleteByRelationIds(Arrays.asList(rel, rel2), "C");
        assertEquals(1, baseFileService.findByRelationId(rel).size());
        assertEquals(1, baseFileService.findByRelationId(rel2).size());
        // Without a type, every record of the listed relation ids is removed.
        baseFileService.deleteByRelationIds(Collections.singletonList(rel2));
        baseFileService.deleteByRelationId(rel);
        assertTrue(baseFileService.findByRelationId(rel).isEmpty());
        assertTrue(baseFileService.findByRelationId(rel2).isEmpty());
    }

    @Test
    void filteredPagedLists() {
        String rel = uid();
        baseFileService.saveBaseFile(Arrays.asList(record(rel, "A", "b.txt"), record(rel, "A", "a.txt"), record(rel, "B", "c.txt")));
        // Filters are "Q_<field>_S_EQ=value" joined by ";", and sorting is "SORT_<field>_ASC";
        // only the two type A rows match.
        List<BaseFile> all = baseFileService.findAll("Q_relationId_S_EQ=" + rel + ";Q_relationType_S_EQ=A", "SORT_createPath_ASC");
        assertEquals(2, all.size());
        // Page 0 of size 2 over 3 matches; descending relationType puts "B" first.
        Page<BaseFile> page = baseFileService.findPages("Q_relationId_S_EQ=" + rel, "SORT_relationType_DESC", 0, 2);
        assertEquals(3, page.getTotalElements());
        assertEquals(2, page.getContent().size());
        assertEquals("B", page.getContent().get(0).getRelationType());
        assertTrue(page.getContent().get(0).getCreatePath().matches("http://localhost:\\d+/upload/2024/1/.*/c.txt"), page.getContent().get(0).getCreatePath());
    }

    @Test
    void downloadIsRecorded() {
        BaseFile f = baseFileService.saveBaseFile(record(uid(), "A", "x.txt"));
        String empl = uid();
        assertEquals(f.getId(), baseFileService.downLoadFile(f.getId(), empl).getId());
        assertEquals(1, jdbc.queryForObject("select count(*) from tb_base_file_download where file_id = ? and download_empl_id = ? and download_time is not null", Integer.class, f.getId(), empl));
        // 无此文件时也记录下载，返回 null
        String none = uid();
        // An unknown id returns null but still leaves one download row.
        assertNull(baseFileService.downLoadFile(none, empl));
        assertEquals(1, jdbc.queryForObject("select count(*) from tb_base_file_download where file_id = ?", Integer.class, none));
    }

    @Test
    void promoteTempUploads() throws Exception {
        File tmp = new File(uploadDir, "temp/" + uid());
        tmp.mkdirs();
        File a = new File(tmp, "a.txt");
        Files.write(a.toPath(), "甲".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(tmp, "a.prj").toPath(), "p".getBytes(StandardCharsets.UTF_8));
        String uuid = uid();
        // The uuid key maps to the temp file's absolute path for 10 minutes; saveUUIDFiles reads
        // the file location from this key.
        redis.opsForValue().set(uuid, a.getAbsolutePath(), 10, TimeUnit.MINUTES);
        String rel = uid();
        SysUser u = user("320102");
        List<BaseFile> saved = baseFileService.saveUUIDFiles(rel, new ArrayList<>(Collections.singletonList(new BaseFile())), Collections.singletonList(uuid), u);
        assertEquals(1, saved.size());
        File promoted = new File(uploadDir + saved.get(0).getCreatePath());
        // The file ends up under a "/result/" folder in uploadDir, together with its sibling .prj.
        assertTrue(promoted.getPath().contains("/result/"));
        assertEquals("甲", new String(Files.readAllBytes(promoted.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(promoted.getParentFile(), "a.prj").isFile(), "整个文件夹复制");
        assertFalse(tmp.exists(), "临时文件夹删除");
        assertEquals(u.getId(), baseFileService.findByRelationId(rel).get(0).getUploadEmplId());
    }

    @Test
    void fileHelpers() throws Exception {
        assertEquals(3, baseFileService.getFileType("a.MP4"));
        assertEquals(2, baseFileService.getFileType("a.mp3"));
        assertEquals(4, baseFileService.getFileType("a.pdf"));
        // Case matters for pdf: "a.pdf" gives 4 but "a.PDF" gives 1, while "a.MP4" still gives 3.
        assertEquals(1, baseFileService.getFileType("a.PDF"));
        JSONObject origin = new JSONObject();
        origin.put("坐标系", "CGCS2000");
        origin.put("带号", 39);
        origin.put("其他", "x");
        // Only "坐标系" and "带号" are kept, renamed to "srcname" and "degressno"; "其他" is dropped, so
        // size is 2.
        JSONObject t = baseFileService.convertHJUpPropName(origin);
        assertEquals(2, t.size());
        assertEquals("CGCS2000", t.get("srcname"));
        assertEquals(39, t.get("degressno"));
        List<File> files = baseFileService.searchTemplateFile("占耕填报.pdf");
        assertEquals(1, files.size());
        assertTrue(files.get(0).getPath().endsWith("pdf/占耕填报.pdf"));
    }

    // ---------------- ProjectManageService ----------------

    private String zbkRow(String userid, String type, String state) {
        String id = uid();
        // Each row starts with country and province flags 0 and area 1.
        jdbc.update("insert into tb_project_gdbh_cbbcgd_zbk (f_id, f_userid, f_type, f_state, f_iscountry, f_isprovince, f_gdmj) values (?,?,?,?,0,0,1)", id, userid, type, state);
        return id;
    }

    @Test
    void releaseSelfImportedQuota() {
        String userid = uid();
        String a = zbkRow(userid, "挂钩指标", "0");
        String b = zbkRow(userid, "指标调入", "1");
        projectManageService.zbk2Lib(userid, "tb_project_gdbh_cbbcgd_zbk");
        Map<String, Object> ra = jdbc.queryForMap("select * from tb_project_gdbh_cbbcgd_zbk where f_id = ?", a);
        Map<String, Object> rb = jdbc.queryForMap("select * from tb_project_gdbh_cbbcgd_zbk where f_id = ?", b);
        // The "挂钩指标" row in state "0" gets both flags set to 1. The "指标调入" row in state "1" keeps
        // province 0 and its state, and its f_userid is cleared.
        assertEquals(1, ra.get("f_iscountry"));
        assertEquals(1, ra.get("f_isprovince"));
        assertEquals(0, rb.get("f_isprovince"), "只有挂钩指标升为省级");
        assertNull(rb.get("f_userid"));
        assertEquals("1", rb.get("f_state"));

        // 有异常数据时拒绝，不做改动
        String other = uid();
        // A row in state "异常" makes the whole call throw, and the row keeps its f_userid.
        String c = zbkRow(other, "挂钩指标", "异常");
        RuntimeException ex = assertThrows(RuntimeException.class, () -> projectManageService.zbk2Lib(other, "tb_project_gdbh_cbbcgd_zbk"));
        assertEquals("存在异常数据，导入失败", ex.getMessage());
        assertEquals(other, jdbc.queryForObject("select f_userid from tb_project_gdbh_cbbcgd_zbk where f_id = ?", String.class, c));
        // 导入时无法匹配行政区代码（状态 2）同样拒绝
        String third = uid();
        zbkRow(third, "挂钩指标", "2");
        assertThrows(RuntimeException.class, () -> projectManageService.zbk2Lib(third, "tb_project_gdbh_cbbcgd_zbk"));
    }

    @Test
    void shapefileIntoModelTable() throws Exception {
        String tag = uid().substring(0, 8);
        Date ysrq = new SimpleDateFormat("yyyy-MM-dd").parse("2021-05-06");
        List<Map<String, Object>> rows = new ArrayList<>();
        // Four rows: a normal "土地整治" row, a "删除项目" row, a "重大工程" row and one with empty WTLX. All
        // four reach the lsk table, but only the first reaches zbk.
        String[][] kinds = {{"正常", "土地整治"}, {"删除项目", "土地整治"}, {"正常", "重大工程"}, {"", "土地整治"}};
        for (int i = 0; i < kinds.length; i++) {
            Map<String, Object> r = new LinkedHashMap<>();
            // Row 0 is (118.0 32.0, 118.1 32.0, 118.1 32.1, 118.0 32.0), a closed triangle,
            // matching the geometry checked by st_equals below.
            r.put("wkt", String.format("POLYGON((118.%d 32.0, 118.%d 32.0, 118.%d 32.1, 118.%d 32.0))", i, i + 1, i + 1, i));
            r.put("JBXX_XMMC", "历史项目" + i);
            r.put("JBXX_XZQMC", "测试省.测试市.测试县");
            r.put("JBXX_XZQDM", "320102");
            r.put("YS_XMBH", tag + "-" + i);
            r.put("YS_YSRQ", ysrq);
            r.put("GDMJ", 1.5 + i);
            r.put("STMJ", 0.5);
            r.put("CNZB", 100.0);
            r.put("OBJECTID", i + 1);
            r.put("WTLX", kinds[i][0]);
            r.put("XMFL", kinds[i][1]);
            rows.add(r);
        }
        File shp = new File(tempDir(), "lsk.shp");
        // Written as GBK polygons with "wkt" as the geometry column; the attribute order follows
        // the first row's LinkedHashMap insertion order.
        ShapeUtil.write2Shape(shp.getAbsolutePath(), "GBK", "Polygon", "wkt", new ArrayList<>(rows.get(0).keySet()), rows);

        projectManageService.importShp2Table(shp.getAbsolutePath(), "4", "5");

        // Rows are ordered by f_ys_xmbh, so index 0 is "<tag>-0", i.e. 历史项目0 with GDMJ 1.5 + 0.
        List<Map<String, Object>> lsk = jdbc.queryForList("select * from tb_project_gdbh_cbbcgd_lsk where f_ys_xmbh like ? order by f_ys_xmbh", tag + "%");
        assertEquals(4, lsk.size(), "委托类型为空的项目也导入");
        assertEquals("历史项目0", lsk.get(0).get("f_xmmc"));
        assertEquals(1.5, lsk.get(0).get("f_gdmj"));
        assertEquals(1, lsk.get(0).get("f_objectid"));
        assertTrue(lsk.get(0).get("f_ys_ysrq").toString().startsWith("2021-05-06"));
        String pid = lsk.get(0).get("f_id").toString();
        assertTrue(jdbc.queryForObject("select st_equals(f_shape, st_geomfromtext('POLYGON((118 32,118.1 32,118.1 32.1,118 32))', 4490)) from tb_project_gdbh_cbbcgd_lsk_xmfw where f_project_id = ?", Boolean.class, pid));
        assertEquals(4490, jdbc.queryForObject("select st_srid(f_shape) from tb_project_gdbh_cbbcgd_lsk_xmfw where f_project_id = ?", Integer.class, pid));
        // 删除项目、重大工程及委托类型为空的不进指标库
        List<Map<String, Object>> zbk = jdbc.queryForList("select * from tb_project_gdbh_cbbcgd_zbk where f_zy like ?", "%" + tag + "%");
        assertEquals(1, zbk.size());
        Map<String, Object> z = zbk.get(0);
        assertEquals("历史项目入库", z.get("f_type"));
        // The summary combines source, project name and number, e.g. "…项目名称：历史项目0，项目编号：<tag>-0".
        assertEquals("指标来源：历史项目入库，项目名称：历史项目0，项目编号：" + tag + "-0", z.get("f_zy"));
        assertEquals("320102", z.get("xzqdm"));
        assertEquals(1.5, z.get("f_gdmj"));
        assertEquals("1", z.get("f_state"));
        assertEquals(1, z.get("f_isprovince"));
        assertTrue(z.get("f_date").toString().startsWith("2021-05-06"));
    }

    @Test
    void excelRowsIntoQuotaTable() throws Exception {
        // A random county name means the region lookup by name can only match the chain made here.
        String county = "县" + uid().substring(0, 6);
        String code = region(jdbc, county);
        String names = "省" + code + ".市" + code + "." + county;
        String userid = uid();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // 已入国家库的最大日期
        String old = uid();
        // A country-level row dated 2999-01-01 sets the date compared against below; the finally
        // block removes it so later runs do not inherit it.
        jdbc.update("insert into tb_project_gdbh_cbbcgd_zbk (f_id, f_date, f_iscountry) values (?, ?, 1)", old, f.parse("2999-01-01"));
        try {
            List<List<Object>> rows = new ArrayList<>();
            // The first row is a header; three data rows follow.
            rows.add(Arrays.asList("日期", "指标所在行政区", "指标类型", "摘要", "耕地面积", "水田面积", "产能指标", "备注"));
            rows.add(Arrays.asList(f.parse("2999-06-01"), names, "挂钩指标", "新的", "2.5", "1", "300", "x"));
            rows.add(Arrays.asList(f.parse("2020-06-01"), names, "挂钩指标", "早于国家库", "1", "", "10", "x"));
            rows.add(Arrays.asList(f.parse("2999-06-01"), "无.此.地", "挂钩指标", "找不到行政区", "1", "0", "10", "x"));
            projectManageService.uploadExcel(rows, "10", userid);

            List<Map<String, Object>> saved = jdbc.queryForList("select * from tb_project_gdbh_cbbcgd_zbk where f_userid = ? order by f_zy", userid);
            assertEquals(3, saved.size());
            Map<String, Object> byZy = new HashMap<>();
            saved.forEach(r -> byZy.put(r.get("f_zy").toString(), r));
            Map<String, Object> ok = (Map<String, Object>) byZy.get("新的");
            // States trace as follows: 2999-06-01 after the country date with a known region gives
            // "0"; 2020-06-01 before it gives "1"; an unknown region gives "2" with xzqdm "".
            assertEquals("0", ok.get("f_state"));
            assertEquals(code, ok.get("xzqdm"));
            assertEquals(names, ok.get("xzqmc"));
            assertEquals(2.5, ok.get("f_gdmj"));
            // Text cells are stored as numbers: "2.5" becomes 2.5 and "300" becomes 300.0. The
            // blank 水田面积 in the early row becomes null f_stmj.
            assertEquals(300.0, ok.get("f_cnzb"));
            assertTrue(ok.get("f_date").toString().startsWith("2999-06-01"));
            Map<String, Object> early = (Map<String, Object>) byZy.get("早于国家库");
            assertEquals("1", early.get("f_state"));
            assertNull(early.get("f_stmj"));
            Map<String, Object> noRegion = (Map<String, Object>) byZy.get("找不到行政区");
            assertEquals("2", noRegion.get("f_state"));
            assertEquals("", noRegion.get("xzqdm"));
        } finally {
            jdbc.update("delete from tb_project_gdbh_cbbcgd_zbk where f_id = ?", old);
        }

        // 字段类型转换：未知类型抛出
        ModelMapField m = new ModelMapField();
        m.setFieldType("int4");
        assertEquals(12, projectManageService.fieldTypeChange(m, "12"));
        // Type int4 turns "12" into 12 and a blank string into null; text throws
        // IllegalArgumentException.
        assertNull(projectManageService.fieldTypeChange(m, " "));
        m.setFieldType("text");
        assertThrows(IllegalArgumentException.class, () -> projectManageService.fieldTypeChange(m, "x"));
    }

    @Test
    void moveQuotaBetweenRegions() throws Exception {
        String out = region(jdbc, "调出县");
        String userid = uid();
        // Returns the outgoing row id at [0] and the incoming row id at [1]; area 2.0 and 30.0 are
        // stored negated on the outgoing row.
        Object[] ids = projectManageService.zbStream("tb_project_gdbh_cbbcgd_zbk", out, "999999", 2.0, 1.0, 30.0, userid);
        Map<String, Object> o = jdbc.queryForMap("select * from tb_project_gdbh_cbbcgd_zbk where f_id = ?", ids[0].toString());
        Map<String, Object> i = jdbc.queryForMap("select * from tb_project_gdbh_cbbcgd_zbk where f_id = ?", ids[1].toString());
        assertEquals("指标调出", o.get("f_type"));
        assertEquals(out, o.get("xzqdm"));
        assertEquals("调出县", o.get("xzqmc"));
        assertEquals(-2.0, o.get("f_gdmj"));
        assertEquals(-30.0, o.get("f_cnzb"));
        assertEquals("调出到999999", o.get("f_zy"));
        assertEquals("指标调入", i.get("f_type"));
        // "999999" has no tb_sys_region entry, so its code is used as the name.
        assertEquals("999999", i.get("xzqmc"), "未知行政区用代码作名称");
        assertEquals(1.0, i.get("f_stmj"));
        assertEquals("1", i.get("f_state"));
        assertEquals(1, i.get("f_isprovince"));
    }
}
