/*
 * Spring Boot integration tests that drive the STXF record services against the real database and
 * check what each one returns. Each test builds its own keys from random UUIDs, either as project
 * ids or as codes such as "R4-" plus eight characters, and filters every query on them, so totals
 * stay exact even when the tables already hold rows from other runs. insertFhk and insertLsk write
 * project rows straight into the fhk and lsk tables with JdbcTemplate. In
 * rcjgProjectsRecordsAndViews and lskFhkProjectPage the two rows share one code, so the views that
 * read both tables return a pair. Paging is not uniform: fruitRecordService.getPageList treats
 * page 1 as the first page and rejects 0, while rcjgVoService.findPages returns the first row on
 * page 0.
 */
package com.garralin.onemap.stxf;

import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.stxf.service.BaseFileDownloadService;
import com.garralin.onemap.stxf.service.ProjectGdbhCbbcgdFruitRecordService;
import com.garralin.onemap.stxf.service.ProjectGdbhCbbcgdZbkHjHisService;
import com.garralin.onemap.stxf.service.ProjectGdbhCbbcgdZbkHjVoService;
import com.garralin.onemap.stxf.service.ProjectLskFhkService;
import com.garralin.onemap.stxf.service.ProjectProgressCheckService;
import com.garralin.onemap.stxf.service.ProjectRcjgRecordVoService;
import com.garralin.onemap.stxf.service.ProjectRcjgService;
import com.garralin.onemap.stxf.service.ProjectRcjgVoService;
import com.garralin.zhgd.dao.IProjectRcjgRecordDao;
import com.garralin.zhgd.dao.ProjectGdbhCbbcgdZbkHjDao;
import com.garralin.zhgd.domain.BaseFileDownload;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdFruitRecord;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkHj;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkHjHis;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkHjVo;
import com.garralin.zhgd.domain.ProjectLskFhk;
import com.garralin.zhgd.domain.ProjectProgressCheck;
import com.garralin.zhgd.domain.ProjectRcjg;
import com.garralin.zhgd.domain.ProjectRcjgRecord;
import com.garralin.zhgd.domain.ProjectRcjgRecordVo;
import com.garralin.zhgd.domain.ProjectRcjgVo;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * STXF 的记录类业务：成果操作记录、监管项目与视图、零星/复核库项目页、下载记录、进度核查、旱改水记录与视图。
 */
@SpringBootTest(classes = OnemapApplication.class)
class StxfRecordJobsTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private ProjectGdbhCbbcgdFruitRecordService fruitRecordService;
    @Autowired
    private ProjectRcjgService rcjgService;
    @Autowired
    private ProjectRcjgVoService rcjgVoService;
    @Autowired
    private ProjectRcjgRecordVoService rcjgRecordVoService;
    @Autowired
    private IProjectRcjgRecordDao rcjgRecordDao;
    @Autowired
    private ProjectLskFhkService lskFhkService;
    @Autowired
    private BaseFileDownloadService downloadService;
    @Autowired
    private ProjectProgressCheckService progressCheckService;
    @Autowired
    private ProjectGdbhCbbcgdZbkHjDao hjDao;
    @Autowired
    private ProjectGdbhCbbcgdZbkHjHisService hjHisService;
    @Autowired
    private ProjectGdbhCbbcgdZbkHjVoService hjVoService;

    /**
     * Random UUID text, used whole as row ids and, cut to its first eight characters, as the
     * unique part of project codes.
     */
    static String uid() {
        return UUID.randomUUID().toString();
    }

    /** 复核库项目（编号 code） */
    static String insertFhk(JdbcTemplate jdbc, String code) {
        // Writes straight into the fhk table, bypassing the services, and returns the generated
        // f_id. f_bcgdmj is fixed at 12.5, which lskFhkProjectPage later reads back as gdmj.
        String id = uid();
        jdbc.update("insert into tb_project_gdbh_cbbcgd_fhk(f_id, f_code, f_name, xzqdm, xzqmc, f_bcgdmj) values (?,?,?,?,?,?)",
                id, code, "复核项目" + code, "320102", "玄武区", 12.5);
        return id;
    }

    /** 零星库项目（验收编号 code） */
    static String insertLsk(JdbcTemplate jdbc, String code) {
        // Works like insertFhk for the lsk table: the code goes into f_ys_xmbh and f_gdmj is 3.0.
        // A pair of projects can share one code and still be told apart by table and area.
        String id = uid();
        jdbc.update("insert into tb_project_gdbh_cbbcgd_lsk(f_id, f_ys_xmbh, f_xmmc, xzqdm, xzqmc, f_gdmj) values (?,?,?,?,?,?)",
                id, code, "零星项目" + code, "320104", "秦淮区", 3.0);
        return id;
    }

    @Test
    void fruitRecordsPagedListedReadAndDeleted() {
        // All three records share this random project id, and it is the only filter below, so the
        // expected total is exactly 3.
        String projectId = uid();
        for (String type : Arrays.asList("新增", "修改", "删除")) {
            ProjectGdbhCbbcgdFruitRecord r = new ProjectGdbhCbbcgdFruitRecord();
            r.setProjectId(projectId);
            r.setOperateType(type);
            r.setCreateTime(new Date());
            fruitRecordService.addOne(r);
        }
        String filter = "Q_projectId_S_EQ=" + projectId;
        // Page 1 with size 2 over three rows gives total 3 and content 2, so this service counts
        // pages from 1.
        Page<ProjectGdbhCbbcgdFruitRecord> page = fruitRecordService.getPageList(filter, "SORT_operateType_ASC", 1, 2);
        assertEquals(3, page.getTotalElements());
        assertEquals(2, page.getContent().size());
        List<ProjectGdbhCbbcgdFruitRecord> all = fruitRecordService.getList(filter, "SORT_operateType_DESC");
        assertEquals(3, all.size());
        // Takes the first row of the descending list, checks that queryOne returns the same
        // record, then deletes it. After that, queryOne returns null rather than throwing.
        String id = all.get(0).getId();
        assertEquals(all.get(0).getOperateType(), fruitRecordService.queryOne(id).getOperateType());
        fruitRecordService.deleteOne(id);
        assertNull(fruitRecordService.queryOne(id));
        // 页码从 1 开始：0 页无效
        assertThrows(IllegalArgumentException.class, () -> fruitRecordService.getPageList(filter, "", 0, 2));
    }

    @Test
    void rcjgProjectsRecordsAndViews() {
        String code = "R4-" + uid().substring(0, 8);
        String fhkId = insertFhk(jdbcTemplate, code);
        String lskId = insertLsk(jdbcTemplate, code);

        ProjectRcjg rcjg = new ProjectRcjg();
        rcjg.setProjectId(fhkId);
        rcjg.setNum(1);
        rcjg.setState(1);
        rcjg = rcjgService.saveProjectRcjg(rcjg);
        // findByProjectId must find the row just saved, so the fhk project maps to this rcjg row.
        assertEquals(rcjg.getId(), rcjgService.findByProjectId(fhkId).getId());
        assertEquals(1, rcjgService.findPages("Q_projectId_S_EQ=" + fhkId, "", 0, 10).getTotalElements());

        // 项目视图：两类项目，按库类型区分；复核库项目带上监管状态
        List<ProjectRcjgVo> vos = rcjgVoService.findByFilter("Q_code_S_EQ=" + code);
        // One row from each table matches the shared code.
        assertEquals(2, vos.size());
        ProjectRcjgVo fhkVo = rcjgVoService.findById(fhkId);
        assertEquals("fhk", fhkVo.getKlx());
        assertEquals(fhkId, fhkVo.getProjectVoId());
        // State 1 comes from the rcjg row saved above for fhkId, not from the fhk table.
        assertEquals(1, fhkVo.getState());
        assertEquals("lsk", rcjgVoService.findById(lskId).getKlx());
        // Page 0, size 1, sorted by klx ascending: "fhk" sorts before "lsk", so the single row on
        // the first page is the fhk one, while the total stays 2.
        Page<ProjectRcjgVo> voPage = rcjgVoService.findPages("Q_code_S_EQ=" + code, "SORT_klx_ASC", 0, 1);
        assertEquals(2, voPage.getTotalElements());
        assertEquals("fhk", voPage.getContent().get(0).getKlx());
        assertTrue(rcjgVoService.queryProjectIds().containsAll(Arrays.asList(fhkId, lskId)));

        // 记录视图：记录附项目编号名称
        ProjectRcjgRecord record = new ProjectRcjgRecord();
        record.setProjectId(lskId);
        record.setResultState(2);
        record.setCreateTime(new Date());
        record = rcjgRecordDao.save(record);
        // Throws NumberFormatException unless the generated record id is numeric text, so the test
        // fails otherwise.
        Long.parseLong(record.getId());
        // The record view adds the code and klx of the lsk project that the record points to.
        ProjectRcjgRecordVo recordVo = rcjgRecordVoService.findById(record.getId());
        assertEquals(code, recordVo.getCode());
        assertEquals("lsk", recordVo.getKlx());
        assertEquals(1, rcjgRecordVoService.findPages("Q_code_S_EQ=" + code, "", 0, 10).getTotalElements());
        assertEquals(1, rcjgRecordVoService.findAll("Q_projectId_S_EQ=" + lskId, "SORT_createTime_DESC").size());

        rcjgService.delProjectRcjg(rcjg.getId());
        assertNull(rcjgService.findById(rcjg.getId()));
    }

    @Test
    void lskFhkProjectPage() {
        String code = "M1-" + uid().substring(0, 8);
        String fhkId = insertFhk(jdbcTemplate, code);
        insertLsk(jdbcTemplate, code);
        // Two conditions joined with ';' both apply: the code narrows the rows to the pair, and
        // klx=fhk leaves one.
        Page<ProjectLskFhk> page = lskFhkService.findPages("Q_code_S_EQ=" + code + ";Q_klx_S_EQ=fhk", "", 0, 10);
        assertEquals(1, page.getTotalElements());
        ProjectLskFhk p = page.getContent().get(0);
        assertEquals(fhkId, p.getId());
        // For the fhk row, gdmj is the f_bcgdmj value 12.5, not the lsk row's f_gdmj of 3.0.
        assertEquals(12.5, p.getGdmj());
        assertEquals(2, lskFhkService.findPages("Q_code_S_EQ=" + code, "SORT_klx_DESC", 0, 10).getTotalElements());
    }

    @Test
    void downloadLogSavedPagedAndDeleted() {
        String fileId = uid();
        BaseFileDownload d1 = new BaseFileDownload();
        d1.setFileId(fileId);
        d1.setDownloadEmplId("u1");
        d1.setDownloadTime(new Date());
        d1 = downloadService.saveBaseFileDownload(d1);
        BaseFileDownload d2 = new BaseFileDownload();
        d2.setFileId(fileId);
        d2.setDownloadEmplId("u2");
        // d2 is saved without a download time, and saving must still succeed.
        d2 = downloadService.saveBaseFileDownload(d2);
        assertEquals("u1", downloadService.findById(d1.getId()).getDownloadEmplId());
        assertEquals(2, downloadService.findPages("Q_fileId_S_EQ=" + fileId, "SORT_downloadEmplId_ASC", 0, 10).getTotalElements());
        // Both ids go to one delete call, after which no rows remain for the file id.
        downloadService.delBaseFileDownload(d1.getId(), d2.getId());
        assertEquals(0, downloadService.findPages("Q_fileId_S_EQ=" + fileId, "", 0, 10).getTotalElements());
    }

    @Test
    void progressChecks() {
        String progressId = uid();
        ProjectProgressCheck check = new ProjectProgressCheck();
        check.setProgressId(progressId);
        check.setCheckState(1);
        check.setCheckRemark("进度属实");
        check = progressCheckService.saveProjectProgressCheck(check);
        assertEquals("进度属实", progressCheckService.findById(check.getId()).getCheckRemark());
        assertEquals(1, progressCheckService.findPages("Q_progressId_S_EQ=" + progressId, "", 0, 10).getTotalElements());
        progressCheckService.delProjectProgressCheck(check.getId());
        assertNull(progressCheckService.findById(check.getId()));
    }

    @Test
    void hjHistoryAndView() {
        String code = "Z1-" + uid().substring(0, 8);
        // The hj row is tied to a fhk project so that the view below can join that project's code
        // and klx.
        String projectId = insertFhk(jdbcTemplate, code);
        ProjectGdbhCbbcgdZbkHj hj = new ProjectGdbhCbbcgdZbkHj();
        hj.setProjectId(projectId);
        hj.setCheckState("p0");
        hj = hjDao.save(hj);

        ProjectGdbhCbbcgdZbkHjHis h1 = new ProjectGdbhCbbcgdZbkHjHis();
        h1.setProjectId(projectId);
        h1.setHjId(hj.getId());
        h1.setCheckState("p0");
        ProjectGdbhCbbcgdZbkHjHis h2 = new ProjectGdbhCbbcgdZbkHjHis();
        h2.setProjectId(projectId);
        h2.setHjId(hj.getId());
        h2.setCheckState("p1");
        // Saves both history rows in one call. h1.getId() is read afterwards, so the test expects
        // batchAdd to fill in the ids of the objects it is given.
        hjHisService.batchAdd(Arrays.asList(h1, h2));
        assertEquals(2, hjHisService.getAll(projectId).size());
        // Only h2 has checkState p1, and the projectId condition keeps other runs out.
        assertEquals(1, hjHisService.getPageList("Q_checkState_S_EQ=p1;Q_projectId_S_EQ=" + projectId, "", 1, 10).getTotalElements());
        hjHisService.deleteOne(h1.getId());
        assertNull(hjHisService.queryOne(h1.getId()));

        // The view is looked up by the hj row id and carries the fhk project's code, with klx
        // "fhk".
        ProjectGdbhCbbcgdZbkHjVo vo = hjVoService.queryOne(hj.getId());
        assertNotNull(vo);
        assertEquals(code, vo.getCode());
        assertEquals("fhk", vo.getKlx());
        assertEquals(1, hjVoService.getPageList("Q_code_S_EQ=" + code, "", 1, 10).getTotalElements());
    }
}
