/*
 * Integration tests for the daily supervision record lifecycle and for the jd record with its own
 * workflow. `fhkProject()` and `lskProject()` insert a review-library or scattered-library project
 * with geometry by raw SQL. The tests then start records with `addProjectRcjg`, which opens a
 * `myProcess_rcjg` instance and writes a lock row to `tb_project_gdbh_cbbcgd_zbk` keyed by record
 * id. `latest()`, `zbk()` and `taskKeys()` read back the newest record, its indicator rows and the
 * open task keys. Results are applied either with `checkRcjgRecord` or through the `synResult`,
 * `submit` and `checkProcess` steps, which must follow the workflow order. Files under
 * `project.gty.dir` are counted to confirm that gty packages were written.
 */
package com.garralin.onemap.stxf;

import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.stxf.service.ProjectGdbhCbbcgdZbkJdService;
import com.garralin.onemap.stxf.service.ProjectRcjgProcessService;
import com.garralin.onemap.stxf.service.ProjectRcjgRecordService;
import com.garralin.onemap.stxf.service.ProjectRcjgService;
import com.garralin.zhgd.dao.IBaseFileDao;
import com.garralin.zhgd.domain.BaseFile;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkJd;
import com.garralin.zhgd.domain.ProjectRcjgProcess;
import com.garralin.zhgd.domain.ProjectRcjgRecord;
import org.activiti.engine.TaskService;
import org.activiti.engine.task.Task;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.garralin.onemap.stxf.StxfQueryJobsTest.user;
import static com.garralin.onemap.stxf.StxfRecordJobsTest.uid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * STXF 日常监管：记录的发起与审核（指标锁定、解锁、冻结）、审核过程、成果导入与导出，碱地改良记录与其工作流。
 */
@SpringBootTest(classes = OnemapApplication.class)
class StxfRcjgJobsTest {

    private static final String WF = "myProcess_rcjg";
    /**
     * A closed square of 0.01 degrees by 0.01 degrees with corner 118.7, 32.0, stored with SRID
     * 4490 by `ST_GeomFromText` in the project helpers.
     */
    private static final String POLYGON = "MULTIPOLYGON(((118.7 32.0,118.71 32.0,118.71 32.01,118.7 32.01,118.7 32.0)))";

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private ProjectRcjgRecordService recordService;
    @Autowired
    private ProjectRcjgProcessService processService;
    @Autowired
    private ProjectRcjgService rcjgService;
    @Autowired
    private ProjectGdbhCbbcgdZbkJdService jdService;
    @Autowired
    private IBaseFileDao baseFileDao;
    @Autowired
    private TaskService taskService;
    /**
     * Base directory for generated gty packages; `countGty` and the import test both work inside
     * it.
     */
    @Value("${project.gty.dir}")
    private String gtyDir;

    /** 复核库项目：建设占用 2 亩耕地、1 亩水田，图斑更正 1 亩耕地 0.5 亩水田，等别 6，更正前后 5、3；一个项目范围与新增耕地地块 */
    private String fhkProject(String code) {
        String id = uid();
        // These fhk figures feed the lock asserted in the first test: cultivated area 2.0, paddy
        // 1.5 (1 + 0.5), and the capacity value traced there.
        jdbcTemplate.update("insert into tb_project_gdbh_cbbcgd_fhk(f_id, f_code, f_name, xzqdm, xzqmc, f_xzqhdm, f_xzqmc, f_jzgdmj, f_jzstmj, " +
                        "f_tzgzgdmj, f_tzgzstmj, f_bcgdpjzldb, f_tzgzqzldb, f_tzgzhzldb, f_bcgdmj) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                id, code, "复核项目" + code, "320102", "玄武区", "320102", "玄武区", 2.0, 1.0, 1.0, 0.5, "6", "5", "3", 10.0);
        jdbcTemplate.update("insert into tb_project_gdbh_cbbcgd_fhk_xmfw(f_id, f_project_id, f_ys_xmbh, f_xmlx, f_shape) values (?,?,?,?,ST_GeomFromText(?,4490))",
                uid(), id, code, "土地整治", POLYGON);
        jdbcTemplate.update("insert into tb_project_gdbh_cbbcgd_fhk_xzgdfw(f_id, f_project_id, xzqdm, f_dikuai_no, f_dikuai_area, f_jbxx_xmmc, f_shape) values (?,?,?,?,?,?,ST_GeomFromText(?,4490))",
                uid(), id, "320102", "DK1", 1.5, "复核项目" + code, POLYGON);
        String jhkId = uid();
        // A plan-library project with the same code carries one photo point for plot DK1 at the
        // polygon's centre; the jd test deletes such a row to cover a project without one.
        jdbcTemplate.update("insert into tb_project_gdbh_cbbcgd_jhk(f_id, f_code, f_name) values (?,?,?)", jhkId, code, "计划项目" + code);
        jdbcTemplate.update("insert into tb_project_gdbh_cbbcgd_jhk_pzd(f_id, f_project_id, f_lat, f_lng, f_radius, f_dk_no) values (?,?,?,?,?,?)",
                uid(), jhkId, 32.005, 118.705, 50.0, "DK1");
        return id;
    }

    /** 零星库项目：3 亩耕地、1 亩水田、产能 100 */
    private String lskProject(String code) {
        String id = uid();
        // These lsk figures are cultivated 3.0, paddy 1.0 and capacity 100, and the first test
        // expects them as the lock values -3.0 and -100 in region 320104.
        jdbcTemplate.update("insert into tb_project_gdbh_cbbcgd_lsk(f_id, f_ys_xmbh, f_xmmc, xzqdm, xzqmc, f_xzqhdm, f_jbxx_xzqmc, f_gdmj, f_stmj, f_cnzb) values (?,?,?,?,?,?,?,?,?,?)",
                id, code, "零星项目" + code, "320104", "秦淮区", "320104", "秦淮区", 3.0, 1.0, 100.0);
        jdbcTemplate.update("insert into tb_project_gdbh_cbbcgd_lsk_xmfw(f_id, f_project_id, f_shape) values (?,?,ST_GeomFromText(?,4490))", uid(), id, POLYGON);
        jdbcTemplate.update("insert into tb_project_gdbh_cbbcgd_lsk_xzgdfw(f_id, f_project_id, xzqdm, f_dikuai_no, f_dikuai_area, f_shape) values (?,?,?,?,?,ST_GeomFromText(?,4490))",
                uid(), id, "320104", "LDK1", 3.0, POLYGON);
        return id;
    }

    private ProjectRcjgRecord latest(String projectId) {
        // Page 0 of size 1 sorted by number descending returns the newest record, so this
        // `findPages` counts pages from 0.
        return recordService.findPages("Q_projectId_S_EQ=" + projectId, "SORT_number_DESC", 0, 1).getContent().get(0);
    }

    private List<Map<String, Object>> zbk(String recordId) {
        // Ordering by date and then history flag puts the lock row written at start first, which
        // callers read with `get(0)`.
        return jdbcTemplate.queryForList("select f_type, f_gdmj, f_stmj, f_cnzb, f_ishistory, xzqdm from tb_project_gdbh_cbbcgd_zbk where f_sid = ? order by f_date, f_ishistory", recordId);
    }

    private List<String> taskKeys(String processId) {
        return taskService.createTaskQuery().processInstanceId(processId).list().stream().map(Task::getTaskDefinitionKey).collect(Collectors.toList());
    }

    /**
     * Only id, result state and remark are set; the remark embeds the state, so finding "意见5" on
     * the process row shows the remark was copied from this input.
     */
    private static ProjectRcjgRecord result(String id, int state) {
        ProjectRcjgRecord r = new ProjectRcjgRecord();
        r.setId(id);
        r.setResultState(state);
        r.setCheckRemark("意见" + state);
        return r;
    }

    @Test
    void recordStartedLockedThenUnlockedOrFrozen() throws Exception {
        SysUser checker = user("checker");
        String fhk = fhkProject("R1-" + uid().substring(0, 8));
        // `addProjectRcjg` takes project id, user id and process key; the new record starts at
        // result state 2, indicator state 0, number 1, with `rcjg_ss` open and the project's
        // supervision state set to 1.
        recordService.addProjectRcjg(fhk, "u1", WF);
        ProjectRcjgRecord r1 = latest(fhk);
        assertEquals(2, r1.getResultState());
        assertEquals(0, r1.getZbglState());
        assertEquals(1, r1.getNumber());
        assertEquals(Collections.singletonList("rcjg_ss"), taskKeys(r1.getProcessId()));
        assertEquals(1, rcjgService.findByProjectId(fhk).getState());
        // 锁定：减去建设占用与图斑更正的面积与产能
        Map<String, Object> lock = zbk(r1.getId()).get(0);
        assertEquals("省级锁定指标", lock.get("f_type"));
        assertEquals(-2.0, ((Number) lock.get("f_gdmj")).doubleValue());
        assertEquals(-1.5, ((Number) lock.get("f_stmj")).doubleValue());
        // Expected capacity is -(2 × 10 × 1500 + 1.5 × 2 × 1500) = -(30000 + 4500) = -34500.
        assertEquals(-(2 * 10 * 1500d + 1.5 * 2 * 1500d), ((Number) lock.get("f_cnzb")).doubleValue());

        // 5 通过：解锁，原锁定行记为历史，监管状态归 0，审核过程留一份
        recordService.checkRcjgRecord(result(r1.getId(), 5), checker);
        // After a pass, the record has exactly two rows, the original lock and a new unlock of
        // +2.0, both flagged as history.
        List<Map<String, Object>> rows = zbk(r1.getId());
        assertEquals(2, rows.size());
        assertTrue(rows.stream().allMatch(m -> ((Number) m.get("f_ishistory")).intValue() == 1));
        assertTrue(rows.stream().anyMatch(m -> "省级解锁指标".equals(m.get("f_type")) && ((Number) m.get("f_gdmj")).doubleValue() == 2.0));
        assertEquals(0, rcjgService.findByProjectId(fhk).getState());
        ProjectRcjgRecord checked = recordService.findById(r1.getId());
        assertEquals("checker", checked.getCheckUserName());
        List<ProjectRcjgProcess> processes = processService.getRecordProcess(r1.getId());
        assertEquals(1, processes.size());
        assertEquals(5, processes.get(0).getResultState());
        assertEquals("意见5", processes.get(0).getCheckRemark());

        // 第二次监管：7 不通过冻结，监管状态不变
        recordService.addProjectRcjg(fhk, "u1", WF);
        ProjectRcjgRecord r2 = latest(fhk);
        // Starting again numbers the record 2 and raises the project's supervision count to 2.
        assertEquals(2, r2.getNumber());
        assertEquals(2, rcjgService.findByProjectId(fhk).getNum());
        recordService.checkRcjgRecord(result(r2.getId(), 7), checker);
        assertTrue(zbk(r2.getId()).stream().anyMatch(m -> "冻结指标".equals(m.get("f_type")) && ((Number) m.get("f_gdmj")).doubleValue() == -2.0));
        // The supervision state stays 1 as set by `addProjectRcjg`, and result 7 writes a freeze
        // row of -2.0.
        assertEquals(1, rcjgService.findByProjectId(fhk).getState());

        // 零星库项目按其面积锁定；其它审核结果（如 3）只把监管状态归 0
        String lsk = lskProject("R1L-" + uid().substring(0, 8));
        recordService.addProjectRcjg(lsk, "u1", WF);
        ProjectRcjgRecord l1 = latest(lsk);
        Map<String, Object> lskLock = zbk(l1.getId()).get(0);
        assertEquals(-3.0, ((Number) lskLock.get("f_gdmj")).doubleValue());
        assertEquals(-100.0, ((Number) lskLock.get("f_cnzb")).doubleValue());
        assertEquals("320104", lskLock.get("xzqdm"));
        recordService.checkRcjgRecord(result(l1.getId(), 3), checker);
        // Result 3 adds no indicator row, so only the lock row remains.
        assertEquals(1, zbk(l1.getId()).size());
        assertEquals(0, rcjgService.findByProjectId(lsk).getState());

        // 指标管理状态：3/4 清空报告日期并改为未送审（5），5 改为已送审（6）
        recordService.updateRcjgRecordState(6, l1.getId());
        jdbcTemplate.update("update tb_project_rcjg_record set f_judge_matter_time = now() where f_id = ?", l1.getId());
        ProjectRcjgRecord z = recordService.updateZBGLState(l1.getId(), 3);
        assertNull(z.getJudgeMatterTime());
        assertEquals(5, z.getResultState());
        assertEquals(6, recordService.updateZBGLState(l1.getId(), 5).getResultState());
        // After a call with 0 the result state stays 6.
        assertEquals(6, recordService.updateZBGLState(l1.getId(), 0).getResultState());

        // 报告日期按传入 id 的顺序返回
        jdbcTemplate.update("update tb_project_rcjg_record set f_judge_matter_time = ? where f_id = ?", new Date(86400000L), r1.getId());
        // Ids are passed as one comma-joined string: `l1`, whose date was cleared above, and `r1`,
        // which now has one, so the null and non-null values show the output keeps input order.
        List<Map<String, Object>> times = recordService.getRecordMatterTime(l1.getId() + "," + r1.getId());
        assertEquals(2, times.size());
        assertNull(times.get(0).get("f_judge_matter_time"));
        assertNotNull(times.get(1).get("f_judge_matter_time"));
        assertEquals(2, recordService.findByIds(Arrays.asList(r1.getId(), r2.getId())).size());
    }

    @Test
    void reviewStepsMoveStatesTasksAndIndicators() throws Exception {
        SysUser user = user("reviewer");
        String fhk = fhkProject("R2-" + uid().substring(0, 8));
        // 模板附件（固定关联 id）复制到新的审核过程
        long templates = baseFileDao.findByRelationId("529c0ac9-b481-4483-8eea-a9bb565f4a3f").size();
        // If no template file exists under the fixed relation id, one is saved, so the copy check
        // below compares against at least one file.
        if (templates == 0) {
            BaseFile t = new BaseFile();
            t.setRelationId("529c0ac9-b481-4483-8eea-a9bb565f4a3f");
            t.setFileName("监管报告模板.docx");
            baseFileDao.save(t);
            templates = 1;
        }
        recordService.addProjectRcjg(fhk, user.getId(), WF);
        ProjectRcjgRecord record = latest(fhk);
        String rid = record.getId();

        // Result 2 creates the first process row, with the reviewer's alias as submitter and
        // copies of the template files, and leaves the record at state 2.
        processService.synResult(rid, 2, "", user);
        List<ProjectRcjgProcess> ps = processService.getRecordProcess(rid);
        assertEquals(1, ps.size());
        ProjectRcjgProcess last = ps.get(0);
        assertEquals("reviewer姓名", last.getSubmitUserName());
        assertEquals(templates, baseFileDao.findByRelationId(last.getId()).size());
        assertEquals(2, recordService.findById(rid).getResultState());
        // 3（退回编写）沿用最近一条过程，附件不再复制
        processService.synResult(rid, 3, "", user);
        assertEquals(1, processService.getRecordProcess(rid).size());
        assertEquals(templates, baseFileDao.findByRelationId(last.getId()).size());
        // `addOne` adds a second process row directly, independent of `synResult`.
        assertNotNull(processService.addOne(rid).getId());
        assertEquals(2, processService.getRecordProcess(rid).size());

        // 送审：状态 4，流程到审核
        processService.submit(rid, user);
        assertEquals(4, recordService.findById(rid).getResultState());
        assertEquals(Collections.singletonList("rcjg_sh"), taskKeys(record.getProcessId()));

        // 6：记下报告日期，进入认定
        ProjectRcjgProcess p6 = new ProjectRcjgProcess();
        p6.setRecordId(rid);
        p6.setResultState(6);
        p6.setCheckRemark("认定");
        // The result travels on a new process object holding only record id, state and remark.
        processService.checkProcess(p6, user);
        assertNotNull(recordService.findById(rid).getJudgeMatterTime());
        // Result 6 also resets the project's supervision state to 0.
        assertEquals(0, rcjgService.findByProjectId(fhk).getState());
        assertEquals(Collections.singletonList("rcjg_rd"), taskKeys(record.getProcessId()));

        // 3：回到送审
        ProjectRcjgProcess p3 = new ProjectRcjgProcess();
        p3.setRecordId(rid);
        p3.setResultState(3);
        processService.checkProcess(p3, user);
        assertEquals(Collections.singletonList("rcjg_ss"), taskKeys(record.getProcessId()));
        // After going back to `rcjg_ss`, the record must be submitted again so that `rcjg_sh` is
        // open before result 5 is checked.
        processService.submit(rid, user);

        // 5：解锁，流程结束
        ProjectRcjgProcess p5 = new ProjectRcjgProcess();
        p5.setRecordId(rid);
        p5.setResultState(5);
        processService.checkProcess(p5, user);
        assertTrue(zbk(rid).stream().anyMatch(m -> "省级解锁指标".equals(m.get("f_type"))));
        assertTrue(taskKeys(record.getProcessId()).isEmpty());
        assertEquals(5, recordService.findById(rid).getResultState());

        // 7：冻结，重新生成监管 gty 包
        recordService.addProjectRcjg(fhk, user.getId(), WF);
        ProjectRcjgRecord r7 = latest(fhk);
        // The new record is submitted first, because `checkProcess` acts on the review step.
        processService.submit(r7.getId(), user);
        ProjectRcjgProcess p7 = new ProjectRcjgProcess();
        p7.setRecordId(r7.getId());
        p7.setResultState(7);
        // The package count is taken before the check, so a rise proves result 7 wrote at least
        // one new `.gty` file.
        int before = countGty("rcjg");
        processService.checkProcess(p7, user);
        assertTrue(zbk(r7.getId()).stream().anyMatch(m -> "冻结指标".equals(m.get("f_type"))));
        assertTrue(taskKeys(r7.getProcessId()).isEmpty());
        assertEquals(1, rcjgService.findByProjectId(fhk).getState());
        assertTrue(countGty("rcjg") > before);
    }

    private int countGty(String type) {
        // `File.list` returns null when the directory is missing, which counts as zero packages.
        String[] names = new File(gtyDir, type).list((d, n) -> n.endsWith(".gty"));
        return names == null ? 0 : names.length;
    }

    @Test
    void rcjgReviewOfAMissingRecordOrANonNumericIdFails() {
        SysUser user = user("reviewer");
        // An unknown record id makes `submit` throw `NoSuchElementException` and `checkProcess`
        // throw `NullPointerException`.
        assertThrows(java.util.NoSuchElementException.class, () -> processService.submit(uid(), user));
        ProjectRcjgProcess p = new ProjectRcjgProcess();
        p.setRecordId(uid());
        p.setResultState(5);
        assertThrows(NullPointerException.class, () -> processService.checkProcess(p, user));
    }

    @Test
    void resultsImportedFromSqliteAndProjectShpExported() throws Exception {
        String code = "R3-" + uid().substring(0, 8);
        String fhk = fhkProject(code);
        recordService.addProjectRcjg(fhk, "u1", WF);
        ProjectRcjgRecord record = latest(fhk);

        // A fresh folder under the gty directory holds the source database and also receives the
        // exported shapefile.
        File dir = new File(gtyDir, "r3-" + uid());
        dir.mkdirs();
        File db = new File(dir, "media.db");
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath()); Statement st = c.createStatement()) {
            st.execute("create table media_Info(mediaPath text, mediaFormat text, mediaType text, mediaMeta text, DIKUAI_NO text)");
            // Both media rows belong to plot DK1; the photo path uses a backslash and the video
            // path a forward slash.
            st.execute("insert into media_Info values ('photos\\a.jpg','jpg','ZP','{}','DK1'), ('videos/b.mp4','mp4','SP','{}','DK1')");
        }
        // 路径中含 "db" 的非 .db 文件不按 SQLite 读取
        File txt = new File(dir, "db说明.txt");
        Files.write(txt.toPath(), "说明".getBytes());
        // Of the three files, only `media.db` yields records, giving one file row per media row
        // (2), stored with relation type `RCJG-CGB`.
        recordService.importProjectRecord(record, new File[]{db, txt, new File(dir, "missing")}, "/rcjg/" + code + "/", "u1");
        List<BaseFile> files = baseFileDao.findByRelationIdAndRelationType(record.getId(), "RCJG-CGB");
        assertEquals(2, files.size());
        BaseFile photo = files.stream().filter(f -> "ZP".equals(f.getMediaType())).findFirst().get();
        // Photo type `ZP` maps to file type 1.
        assertEquals(1, photo.getFileType());
        assertEquals("a.jpg", photo.getFileName());
        // The file name is cut at either separator (`photos\a.jpg` gives `a.jpg`), while the
        // create path is the given prefix plus the raw media path, backslash kept.
        assertEquals("/rcjg/" + code + "/photos\\a.jpg", photo.getCreatePath());
        assertEquals("b.mp4", files.stream().filter(f -> "SP".equals(f.getMediaType())).findFirst().get().getFileName());

        String zip = recordService.exportProjectShp(record, dir.getAbsolutePath());
        assertTrue(new File(zip).isFile());
        assertTrue(zip.endsWith(".zip"));
        // The export writes `<code>.shp` into a folder named after the project name followed by
        // the code in parentheses, and returns a zip path.
        assertTrue(new File(dir, "复核项目" + code + "(" + code + ")" + File.separator + code + ".shp").isFile());
    }

    @Test
    void jdRecordWithGtyAndWorkflow() throws Exception {
        SysUser user = user("jd");
        String lsk = lskProject("Z2-" + uid().substring(0, 8));
        int before = countGty("jd");
        // Two jd records are added for one project, but only the second remains: the page total is
        // 1 and the first id can no longer be found.
        ProjectGdbhCbbcgdZbkJd old = jdService.addJD(lsk, "r0");
        ProjectGdbhCbbcgdZbkJd jd = jdService.addJD(lsk, "r1");
        assertEquals("p0", jd.getCheckState());
        assertTrue(countGty("jd") > before);
        assertEquals(1, jdService.getPageList("Q_projectId_S_EQ=" + lsk, "", 1, 10).getTotalElements());
        // The view object marks a scattered-library project with `klx` "lsk".
        assertEquals("lsk", jdService.getVoPageList("Q_projectId_S_EQ=" + lsk, "", 1, 10).getContent().get(0).getKlx());
        assertThrows(java.util.NoSuchElementException.class, () -> jdService.queryOne(old.getId()));
        // 复核库项目没有同编号的计划库项目：不取拍照点，照常生成
        String fhkCode = "Z2F-" + uid().substring(0, 8);
        String fhk = fhkProject(fhkCode);
        jdbcTemplate.update("delete from tb_project_gdbh_cbbcgd_jhk where f_code = ?", fhkCode);
        assertEquals(fhk, jdService.addJD(fhk, "r2").getProjectId());

        // The first id returned by `startProcess` is the flow id, which is also stored on the jd
        // record.
        String flowId = jdService.startProcess(jd.getId(), user).get(0);
        assertEquals(flowId, jdService.queryOne(jd.getId()).getProcessId());
        Map<String, Object> pass = new HashMap<>();
        pass.put("check", 1);
        Map<String, Object> back = new HashMap<>();
        back.put("check", 0);
        // Completing with `check` 0 returns "p1", after which task `p0` is open again.
        assertEquals("p1", jdService.claimThenComplete(flowId, back, user.getId(), null));
        assertEquals(Collections.singletonList("p0"), taskKeys(flowId));
        jdService.claimThenComplete(flowId, null, user.getId(), null);
        jdService.claimThenComplete(flowId, pass, user.getId(), null);
        // After `p0` is resubmitted without variables, two passes with `check` 1 end the flow: the
        // last call returns "p2", no task remains, and the record's check result is 1.
        assertEquals("p2", jdService.claimThenComplete(flowId, pass, user.getId(), null));
        assertEquals(1, jdService.queryOne(jd.getId()).getCheckResult());
        assertTrue(taskKeys(flowId).isEmpty());
    }
}
