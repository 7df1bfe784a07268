/*
 * Integration tests that boot the whole application and check the parcel import workflow for
 * process group "SJTCTBRK" against a real database. Helpers write polygons into a zipped
 * shapefile, pass it to tbrkManagerService.input, and poll taskService until the import task
 * records an end time. The tests then read tb_zbph_tbrk_zbmx directly through JdbcTemplate. They
 * move rows through states p00, p01, p02 and p99 by calling detailService.pass as users of
 * different roles. Intake caps are rows of type xfszbrksx inserted into tb_zbph_zbk_pz, and each
 * test draws a random region code so its rows seldom mix with other data.
 */
package com.garralin.onemap.zbph.proj;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ZipUtil;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.core.domain.system.SimpleRole;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.ShapeUtil;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.dao.base.BaseTaskManageRepository;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.dto.xfstbrk.TbrkTaskParam;
import com.garralin.onemap.zbph.service.base.BaseTaskManageService;
import com.garralin.onemap.zbph.service.base.impl.VerifyTaskManageServiceImpl;
import com.garralin.onemap.zbph.service.xfstbrk.ZbkTbrkDetailService;
import com.garralin.onemap.zbph.service.xfstbrk.ZbkTbrkManagerService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.zhgd.dao.VerifyTaskDao;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import stubs.server.FxfwServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ThreadLocalRandom;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * 图斑入库：上传入库任务、任务下载、行政区统计（含入库上限）、读取 Excel、审核通过入指标库、自动校验。
 */
@SpringBootTest(classes = OnemapApplication.class)
class TbrkJobsTest {

    @Autowired
    private ZbkTbrkManagerService tbrkManagerService;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private ZbkTbrkDetailService detailService;
    @Autowired
    private BaseTaskManageService taskService;
    @Autowired
    private BaseTaskManageRepository taskRepository;
    @Autowired
    private VerifyTaskDao verifyTaskDao;
    @Autowired
    private VerifyTaskManageServiceImpl verifyTaskManageService;
    @Autowired
    private ZBKDKDetailService dkDetailService;

    static final String SQUARE = "POLYGON((118 32, 118.001 32, 118.001 32.001, 118 32.001, 118 32))";
    /**
     * The ring's edges from (118.01 32) to (118.012 32.001) and from (118.012 32) to (118.01
     * 32.001) cross each other, so the polygon intersects itself; the auto-check test expects this
     * parcel to be sent back to p10.
     */
    static final String BOWTIE = "POLYGON((118.01 32, 118.012 32.001, 118.012 32, 118.01 32.001, 118.01 32))";

    @BeforeAll
    static void startFxfw() {
        try {
            FxfwServer.start(FxfwServer.PORT);
        } catch (Exception alreadyUp) {
            // 端口已由其他测试的替身占用
        }
    }

    static String xzqdm() {
        // Four random digits followed by "07"; nextInt excludes its upper bound, so the range is
        // 1000 to 9998, e.g. 4321 gives "432107"; two tests can still draw the same code.
        return String.format("%04d07", ThreadLocalRandom.current().nextInt(1000, 9999));
    }

    static SysUser user(String xzqdm, String role, String name) {
        // id, username and alias all take the same name, and the user gets exactly one role; pass
        // decides what the user may do from this role and region.
        SysUser u = new SysUser();
        u.setId(name);
        u.setUsername(name);
        u.setAlisname(name);
        u.setXzqdm(xzqdm);
        u.setFullXzqmc("测试县" + xzqdm);
        SimpleRole r = new SimpleRole();
        r.setRolename(role);
        u.setRoles(new HashSet<>(Collections.singletonList(r)));
        return u;
    }

    /** 写 shp（面积单位平方米，tbdlmj 18000、kcxs 0.1、gddj 5；"!" 开头的图斑坐落单位代码超长）打成 zip 上传，等任务结束 */
    BaseTaskManage upload(SysUser user, String... wkts) throws Exception {
        File dir = Files.createTempDirectory("tbrk").toFile();
        List<Map<String, Object>> rows = new ArrayList<>();
        // Index i numbers both BSM and TB, so BSM1 is the second geometry passed in, which the
        // invalid-rows test relies on.
        for (int i = 0; i < wkts.length; i++) {
            Map<String, Object> r = new LinkedHashMap<>();
            // The "!" marker is only a flag; it is stripped from the geometry and affects nothing
            // but zldwdm.
            r.put("wkt", wkts[i].replace("!", ""));
            r.put("bsm", "BSM" + i);
            r.put("tbbh", "TB" + i);
            // Appending 70 zeros to a six-digit code gives 76 characters, which exceeds the
            // 64-character limit checked when checkValid is on.
            r.put("zldwdm", wkts[i].startsWith("!") ? user.getXzqdm() + "0".repeat(70) : user.getXzqdm());
            r.put("dlbm", "0101");
            r.put("dlmc", "水田");
            r.put("gddj", 5);
            // Areas are in square metres; the import test reads 20000 and 18000 back as 2.0 and
            // 1.8 (divided by 10000), and totalgddj as 1.8 × 5 = 9.0.
            r.put("tbmj", 20000.0);
            r.put("tbdlmj", 18000.0);
            r.put("kcxs", 0.1);
            rows.add(r);
        }
        // The field list comes from the first row's keys, in LinkedHashMap insertion order; at
        // least one WKT is required, or rows.get(0) throws.
        ShapeUtil.write2Shape(new File(dir, "tb.shp").getPath(), "UTF-8", "Polygon", "wkt", new ArrayList<>(rows.get(0).keySet()), rows);
        // withSrcDir is false, so the shapefile parts sit at the zip root rather than under the
        // directory name.
        File zip = ZipUtil.zip(dir.getPath(), dir.getPath() + ".zip", false);
        return ended(tbrkManagerService.input(new MockMultipartFile("file", "图斑.zip", null, Files.readAllBytes(zip.toPath())), "SJTCTBRK", user));
    }

    BaseTaskManage ended(String taskId) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds in total. A task counts as ended once
        // endTime is set, whether it succeeded (status 1) or failed (status -1).
        for (int i = 0; i < 100; i++) {
            BaseTaskManage task = taskService.queryInfo(taskId);
            if (task != null && task.getEndTime() != null) return task;
            Thread.sleep(100);
        }
        throw new AssertionError("入库任务未结束");
    }

    List<Map<String, Object>> rows(String taskId) {
        // Sorting by bsm makes the list order match the upload order (BSM0, BSM1); this only holds
        // below ten parcels, because BSM10 sorts before BSM2.
        return jdbcTemplate.queryForList("select * from tb_zbph_tbrk_zbmx where taskid = ? order by bsm", taskId);
    }

    Map<String, Object> row(Object id) {
        // queryForMap throws unless exactly one row matches the id.
        return jdbcTemplate.queryForMap("select * from tb_zbph_tbrk_zbmx where id = ?", id);
    }

    /** 县级提交（p00→p01），再以数据校验系统用户通过（p01→p02） */
    void toAudit(List<String> ids, String xzqdm) {
        // Both calls use the parcel's own region. The auto-check test shows the same verification
        // role under another name is refused at p01 with "禁止流转".
        detailService.pass(ids, user(xzqdm, "县级用户", "县级"), "提交", "", "", null, null);
        detailService.pass(ids, user(xzqdm, "数据校验", "数据校验-系统"), "校验通过", "", "", null, null);
    }

    void parcel(String xzqdm, String rklx, double tbdlmj, int gddj) {
        String id = UUID.randomUUID().toString();
        // Bypasses the import and sets objectid equal to id, with totalgddj = tbdlmj × gddj; for
        // example, parcel(x, "01", 1, 1) adds 1.0 already counted under rklx "01".
        jdbcTemplate.update("insert into tb_zbph_tbrk_zbmx (objectid, id, xzqdm, processgroup, rklx, tbdlmj, gddj, totalgddj) values (?,?,?,?,?,?,?,?)",
                id, id, xzqdm, "SJTCTBRK", rklx, tbdlmj, gddj, tbdlmj * gddj);
    }

    @Test
    void uploadRunsImportTaskWithAreas() throws Exception {
        String xzqdm = xzqdm();
        BaseTaskManage task = upload(user(xzqdm, "县级用户", "县级"), SQUARE, SQUARE);
        assertEquals(1, task.getStatus());
        // The task param is JSON holding the path of the uploaded copy; after a successful import
        // that file must no longer exist.
        assertFalse(new File(TbrkTaskParam.convertFromString(task.getParam(), TbrkTaskParam.class).getFilePath()).exists());
        List<Map<String, Object>> rows = rows(task.getId());
        assertEquals(2, rows.size());
        Map<String, Object> r = rows.get(0);
        assertEquals(xzqdm, r.get("xzqdm"));
        assertEquals("-1", r.get("rklx"));
        assertEquals("p00", r.get("processstate"));
        assertNotNull(r.get("processid"));
        assertEquals(2.0, (Double) r.get("tbmj"), 1e-9);
        assertEquals(1.8, (Double) r.get("tbdlmj"), 1e-9);
        assertEquals(9.0, (Double) r.get("totalgddj"), 1e-9);
        // 切面面积：0.001°×0.001°（北纬32°）约 10478 平方米，扣除 10%
        assertEquals(1.0478, (Double) r.get("xttbmj"), 1e-3);
        // xttbdlmj keeps 90% of xttbmj, because kcxs 0.1 is deducted.
        assertEquals((Double) r.get("xttbmj") * 0.9, (Double) r.get("xttbdlmj"), 1e-4);
    }

    @Test
    void downloadLogAndData() throws Exception {
        BaseTaskManage task = upload(user(xzqdm(), "县级用户", "县级"), SQUARE);
        MockHttpServletResponse log = new MockHttpServletResponse();
        tbrkManagerService.downloadLogByTaskId(task.getId(), log);
        // The expected file name comes from the task's createTime, and the header carries it
        // URL-encoded.
        String name = "数据导入日志-" + DateUtil.format(task.getCreateTime(), "yyyy-MM-dd-HH-mm-ss") + ".xlsx";
        assertTrue(log.getHeader("Content-Disposition").contains(URLEncoder.encode(name, "UTF-8")));
        assertEquals("日志信息", tbrkManagerService.readExcel(new MockMultipartFile("f", log.getContentAsByteArray())).get(0).get(0));

        // 入库结束后上传文件已删除，数据只能从进行中任务的文件下载
        File data = Files.createTempFile(Paths.get(ConfigConstant.FileConfig.uploadDir), "tbrk", ".zip").toFile();
        Files.write(data.toPath(), new byte[]{1, 2, 3});
        // A queued task (status 0) points at a three-byte file inside the upload directory, and
        // the download must return those bytes unchanged.
        BaseTaskManage queued = BaseTaskManage.builder().id(UUID.randomUUID().toString()).createTime(new Date()).status(0)
                .param("{\"type\":\"SJTCTBRK\",\"filePath\":\"" + data.getPath() + "\"}").build();
        taskRepository.save(queued);
        MockHttpServletResponse resp = new MockHttpServletResponse();
        tbrkManagerService.downloadDataByTaskId(queued.getId(), resp);
        assertArrayEquals(new byte[]{1, 2, 3}, resp.getContentAsByteArray());
        // The finished task's upload was deleted after its import, so downloading its data throws.
        assertThrows(RuntimeException.class, () -> tbrkManagerService.downloadDataByTaskId(task.getId(), new MockHttpServletResponse()));
        // 上传目录以外的文件不下载
        File outside = Files.createTempFile("tbrk", ".zip").toFile();
        // The file sits in the system temp directory, outside uploadDir, so the download is
        // refused.
        BaseTaskManage outsideTask = BaseTaskManage.builder().id(UUID.randomUUID().toString()).createTime(new Date()).status(0)
                .param("{\"type\":\"SJTCTBRK\",\"filePath\":\"" + outside.getPath() + "\"}").build();
        taskRepository.save(outsideTask);
        assertThrows(RuntimeException.class, () -> tbrkManagerService.downloadDataByTaskId(outsideTask.getId(), new MockHttpServletResponse()));
        // 入库任务也不读、不删上传目录以外的文件
        Map<String, Object> param = new HashMap<>();
        param.put("type", "SJTCTBRK");
        param.put("processGroup", "SJTCTBRK");
        param.put("filePath", outside.getPath());
        // create returns a task id; the task must end with status -1 and leave the outside file in
        // place.
        assertEquals(-1, ended(taskService.create(param, user(xzqdm(), "县级用户", "县级"))).getStatus());
        assertTrue(outside.exists());
    }

    @Test
    void passIntoLibraryWithinCap_stateMap_exportShp() throws Exception {
        String xzqdm = xzqdm();
        BaseTaskManage task = upload(user(xzqdm, "县级用户", "县级"), SQUARE);
        String id = (String) rows(task.getId()).get(0).get("id");
        toAudit(Collections.singletonList(id), xzqdm);
        assertEquals("p02", row(id).get("processstate"));
        // A cap of 2 leaves room for the parcel's tbdlmj of 1.8, so the provincial pass below
        // succeeds.
        jdbcTemplate.update("insert into tb_zbph_zbk_pz (f_id, f_xzqdm, f_type, f_value) values (?,?,?,?)",
                UUID.randomUUID().toString(), xzqdm, "xfszbrksx", 2d);

        // The sixth argument "01" becomes the parcel's rklx when the provincial approval moves it
        // from p02 to p99.
        detailService.pass(Collections.singletonList(id), user("320000", "省级用户", "省级"), "同意", "", "", "01", null);
        Map<String, Object> r = row(id);
        assertEquals("p99", r.get("processstate"));
        assertEquals("01", r.get("rklx"));
        // rksid links the parcel to its library entries, which are looked up by lsh.
        List<ZBKDKDetail> entries = dkDetailService.findListByLsh((String) r.get("rksid"));
        assertEquals(1, entries.size());
        assertEquals(xzqdm, entries.get(0).getZbxzqdm());
        assertEquals("01", entries.get(0).getZblx());
        assertEquals(1.8, entries.get(0).getGdmj(), 1e-9);
        assertEquals(1.8, entries.get(0).getStmj(), 1e-9);

        Map<String, Map<String, String>> states = detailService.getProcessStateMap(user(xzqdm, "县级用户", "县级"), "SJTCTBRK");
        // For a county user, the "beforeInnerCheck" group must contain exactly these three states.
        assertEquals(new HashSet<>(Arrays.asList("p00", "p10", "p20")), states.get("beforeInnerCheck").keySet());

        MockHttpServletResponse resp = new MockHttpServletResponse();
        // The filter string limits the export to rows of this task, and the zip entries take their
        // base name from "图斑".
        detailService.exportShp(resp, "图斑", "Q_taskid_S_EQ=" + task.getId(), null, null, null);
        Set<String> names = new HashSet<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(resp.getContentAsByteArray()))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) names.add(e.getName());
        }
        assertTrue(names.containsAll(Arrays.asList("图斑.shp", "图斑.dbf")));
    }

    @Test
    void autoCheckMovesStepInP01() throws Exception {
        String xzqdm = xzqdm();
        BaseTaskManage task = upload(user(xzqdm, "县级用户", "县级"), SQUARE, BOWTIE);
        List<String> ids = new ArrayList<>();
        rows(task.getId()).forEach(r -> ids.add((String) r.get("id")));
        detailService.pass(ids, user(xzqdm, "县级用户", "县级"), "提交", "", "", null, null);
        assertEquals("p01", row(ids.get(0)).get("processstate"));
        // 数据查验环节只能由校验结果流转
        RuntimeException manual = assertThrows(RuntimeException.class,
                () -> detailService.pass(ids, user(xzqdm, "数据校验", "审核员"), "校验通过", "", "", null, null));
        assertTrue(manual.getMessage().contains("禁止流转"));

        // Waits up to about ten seconds until every parcel has an HFGDTBYJ verify task; the next
        // loop dereferences those tasks without a null check.
        for (int i = 0; i < 100 && ids.stream().anyMatch(id -> verifyTaskDao.findByPidAndType(id, "HFGDTBYJ") == null); i++) Thread.sleep(100);
        for (int i = 0; i < 100 && ids.stream().anyMatch(id -> verifyTaskDao.findByPidAndType(id, "HFGDTBYJ").getStatus() == 0); i++) {
            // Refreshes until no verify task still has status 0, then reads the states the results
            // produced.
            verifyTaskManageService.refreshTasks();
            Thread.sleep(100);
        }
        assertEquals("p02", row(ids.get(0)).get("processstate"));
        // The valid square advances to p02, while the self-intersecting bowtie goes back to p10.
        assertEquals("p10", row(ids.get(1)).get("processstate"));
    }

    @Test
    void tbrk_passRefusedWithoutCapOrOverCap_stepKept() throws Exception {
        String xzqdm = xzqdm();
        BaseTaskManage task = upload(user(xzqdm, "县级用户", "县级"), SQUARE);
        String id = (String) rows(task.getId()).get(0).get("id");
        toAudit(Collections.singletonList(id), xzqdm);
        SysUser province = user("320000", "省级用户", "省级");

        RuntimeException none = assertThrows(RuntimeException.class,
                () -> detailService.pass(Collections.singletonList(id), province, "同意", "", "", "01", null));
        // With no xfszbrksx row for the region, approval is refused before any cap comparison.
        assertTrue(none.getMessage().contains("未配置入库上限"));

        // 已入库 1.0，再入 1.8，上限 2
        parcel(xzqdm, "01", 1, 1);
        jdbcTemplate.update("insert into tb_zbph_zbk_pz (f_id, f_xzqdm, f_type, f_value) values (?,?,?,?)",
                UUID.randomUUID().toString(), xzqdm, "xfszbrksx", 2d);
        RuntimeException over = assertThrows(RuntimeException.class,
                () -> detailService.pass(Collections.singletonList(id), province, "同意", "", "", "01", null));
        assertTrue(over.getMessage().contains("超过"));
        // A refused approval must leave the parcel unchanged, still at p02 with rklx "-1".
        Map<String, Object> r = row(id);
        assertEquals("p02", r.get("processstate"));
        assertEquals("-1", r.get("rklx"));
    }

    @Test
    void tbrk_invalidRowsFailImportAndFillLogTemplate() throws Exception {
        String xzqdm = xzqdm();
        BaseTaskManage task;
        // The flag is static and shared, so the finally block resets it right after this upload to
        // keep the other tests unaffected.
        ConfigConstant.TbrkConfig.checkValid = true;
        try {
            task = upload(user(xzqdm, "县级用户", "县级"), SQUARE, "!" + SQUARE);
        } finally {
            ConfigConstant.TbrkConfig.checkValid = false;
        }
        // One invalid row fails the whole import, and none of the rows are kept.
        assertEquals(-1, task.getStatus());
        assertTrue(rows(task.getId()).isEmpty());

        MockHttpServletResponse log = new MockHttpServletResponse();
        tbrkManagerService.downloadLogByTaskId(task.getId(), log);
        List<List<String>> lines = tbrkManagerService.readExcel(new MockMultipartFile("f", log.getContentAsByteArray()));
        assertEquals(2, lines.size());
        // Columns 1 to 3 of the error line are username, BSM and TB, and column 4 holds the
        // message for the over-long zldwdm.
        assertEquals(Arrays.asList("县级", "BSM1", "TB1"), lines.get(1).subList(1, 4));
        assertEquals("【zldwdm】长度超过64", lines.get(1).get(4));
    }

    @Test
    void statSumsByRklxWithCap() {
        // The code ends in "03" instead of "07" but is still random for isolation.
        String xzqdm = String.format("%04d03", ThreadLocalRandom.current().nextInt(1000, 9999));
        // The "-1" group sums tbdlmj 2 + 1 = 3 and totalgddj 2×3 + 1×5 = 11; the "TBRK" parcel
        // forms a second group, which gives two rows.
        parcel(xzqdm, "-1", 2, 3);
        parcel(xzqdm, "-1", 1, 5);
        parcel(xzqdm, "TBRK", 4, 1);
        jdbcTemplate.update("insert into tb_zbph_zbk_pz (f_id, f_xzqdm, f_type, f_value) values (?,?,?,?)",
                UUID.randomUUID().toString(), xzqdm, "xfszbrksx", 50d);

        Map<String, Object> stat = tbrkManagerService.getStat(xzqdm, "SJTCTBRK");
        List<Map<String, Object>> rows = (List<Map<String, Object>>) stat.get("stat");
        assertEquals(2, rows.size());
        Map<String, Object> shp = rows.stream().filter(r -> "-1".equals(r.get("rklx"))).findFirst().get();
        assertEquals(3, ((Number) shp.get("tbdlmj_sum")).doubleValue(), 1e-9);
        assertEquals(11, ((Number) shp.get("totalgddj_sum")).doubleValue(), 1e-9);
        // The single cap row inserted above is the one threshold entry.
        assertEquals(1, ((List<?>) stat.get("threshold")).size());
        assertEquals(1, tbrkManagerService.getStat(java.util.Collections.singletonList(xzqdm), "").size());
    }

    @Test
    void readExcelRowsWithoutHead() throws Exception {
        // A relative path, so it assumes the working directory is the project root.
        byte[] bytes = Files.readAllBytes(Paths.get("src/main/resources/template/图斑入库-数据导入日志.xlsx"));
        List<List<String>> rows = tbrkManagerService.readExcel(new MockMultipartFile("f", "a.xlsx", null, bytes));
        assertEquals(2, rows.size());
        assertEquals("时间", rows.get(0).get(0));
        // Row 1 is the template's placeholder line; "{.msg}" in column 4 is the message cell that
        // the invalid-rows test sees filled.
        assertEquals("{.msg}", rows.get(1).get(4));
    }
}
