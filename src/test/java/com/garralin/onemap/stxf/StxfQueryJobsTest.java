/*
 * Integration tests against the Spring context and database for the project progress service, the
 * warning indicator queries, and setting up supervision analyses. Data is created either through
 * the services or by raw inserts with `JdbcTemplate`, keyed by fresh `uid()` values, so each test
 * can filter its own rows out of shared tables. Filters and sorts are passed as strings such as
 * `Q_field_S_EQ=value` and `SORT_field_DIR`. The services differ in how they number pages, as the
 * assertions show.
 */
package com.garralin.onemap.stxf;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.stxf.dto.ProjectRcjgAnalyDto;
import com.garralin.onemap.stxf.service.JcyjService;
import com.garralin.onemap.stxf.service.ProjectProgressService;
import com.garralin.onemap.stxf.service.ProjectRcjgAnalyItemService;
import com.garralin.onemap.stxf.service.ProjectRcjgAnalyRecordService;
import com.garralin.onemap.stxf.service.ProjectRcjgAnalyService;
import com.garralin.stxf.domain.StxfJcyj;
import com.garralin.stxf.domain.StxfJcyjXm;
import com.garralin.zhgd.domain.ProjectProgress;
import com.garralin.zhgd.domain.ProjectRcjgAnaly;
import com.garralin.zhgd.domain.ProjectRcjgAnalyItem;
import com.garralin.zhgd.domain.ProjectRcjgAnalyRecord;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.garralin.onemap.stxf.StxfRecordJobsTest.insertFhk;
import static com.garralin.onemap.stxf.StxfRecordJobsTest.uid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * STXF 的查询与分析设置：项目进度、监测预警、监管分析的建立。
 */
@SpringBootTest(classes = OnemapApplication.class)
class StxfQueryJobsTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private ProjectProgressService progressService;
    @Autowired
    private JcyjService jcyjService;
    @Autowired
    private ProjectRcjgAnalyRecordService analyRecordService;
    @Autowired
    private ProjectRcjgAnalyService analyService;
    @Autowired
    private ProjectRcjgAnalyItemService analyItemService;

    /**
     * Static so the other test classes can import it; the user is not saved. Its alias is the name
     * plus a fixed suffix, so assertions can tell whether the username or the alias was copied:
     * `getCreateName` here expects the username, and the review test expects the alias as submit
     * user name.
     */
    static SysUser user(String name) {
        SysUser u = new SysUser();
        u.setId(uid());
        u.setUsername(name);
        u.setAlisname(name + "姓名");
        return u;
    }

    @Test
    void progressStampedWithCreatorAndListedByProject() {
        String projectId = uid();
        SysUser creator = user("creator");
        ProjectProgress p1 = new ProjectProgress();
        p1.setProjectId(projectId);
        p1.setStage("施工");
        p1.setRate(40.0);
        // The returned entity is kept because it carries the generated id needed for the update
        // and the lookups below.
        p1 = progressService.saveProjectProgress(p1, creator);
        assertEquals(creator.getId(), p1.getCreateUser());
        assertEquals("creator", p1.getCreateName());

        // 修改已有进度不改创建人
        p1.setRate(60.0);
        // The second save passes a different user, yet the stored creator name stays "creator".
        progressService.saveProjectProgress(p1, user("editor"));
        assertEquals("creator", progressService.findById(p1.getId()).getCreateName());

        ProjectProgress p2 = new ProjectProgress();
        p2.setProjectId(projectId);
        p2.setRate(80.0);
        progressService.saveProjectProgress(p2, creator);

        // 按项目列出时传入的条件被项目条件取代
        List<ProjectProgress> list = progressService.findAllByProjectId("Q_projectId_S_EQ=other", "SORT_rate_DESC", projectId);
        assertEquals(Arrays.asList(80.0, 60.0), Arrays.asList(list.get(0).getRate(), list.get(1).getRate()));
        assertEquals(2, progressService.findAll("Q_projectId_S_EQ=" + projectId, "").size());
        // Rates ascending are 60, 80; page 1 of size 1 returning 80 shows that `findPages` counts
        // pages from 0.
        Page<ProjectProgress> page = progressService.findPages("Q_projectId_S_EQ=" + projectId, "SORT_rate_ASC", 1, 1);
        assertEquals(80.0, page.getContent().get(0).getRate());
        // Both ids go in one call, after which the project has no progress rows.
        progressService.delProjectProgress(p1.getId(), p2.getId());
        assertTrue(progressService.findAll("Q_projectId_S_EQ=" + projectId, "").isEmpty());
    }

    @Test
    void warningIndicatorsProjectsAndDetailPage() {
        // An 8-character prefix of a fresh uid serves as a region code unique to this run.
        String xzqdm = uid().substring(0, 8);
        // `YJ1` gets sort 2 and `YJ2` sort 1, so ascending sort must return `YJ2` first, the
        // reverse of insertion order.
        jdbcTemplate.update("insert into tb_stxf_jcyj(f_id, f_code, f_name, xzqdm, f_sort) values (?,?,?,?,?),(?,?,?,?,?)",
                uid(), "YJ1", "进度滞后", xzqdm, 2, uid(), "YJ2", "投资偏低", xzqdm, 1);
        List<StxfJcyj> zb = jcyjService.getYjzb("Q_xzqdm_S_EQ=" + xzqdm, "SORT_sort_ASC");
        assertEquals(Arrays.asList("YJ2", "YJ1"), Arrays.asList(zb.get(0).getCode(), zb.get(1).getCode()));

        String s1 = uid();
        String s2 = uid();
        // Subproject one (invest 100) gets both warnings and one fill-in row with cost 30 and
        // progress 50; subproject two (invest 50) gets neither.
        jdbcTemplate.update("insert into tb_stxf_subproject(f_id, f_project_name, xzqdm, f_total_invest) values (?,?,?,?),(?,?,?,?)",
                s1, "子项目一", xzqdm, 100.0, s2, "子项目二", xzqdm, 50.0);
        jdbcTemplate.update("insert into tb_stxf_jcyj_xm(f_id, f_project_id, f_project_name, f_jcyj_code, xzqdm) values (?,?,?,?,?),(?,?,?,?,?)",
                uid(), s1, "子项目一", "YJ1", xzqdm, uid(), s1, "子项目一", "YJ2", xzqdm);
        jdbcTemplate.update("insert into tb_stxf_subproject_fillin(f_id, f_subproject_id, f_cost, f_process) values (?,?,?,?)",
                uid(), s1, 30.0, 50.0);

        // Both warning rows belong to subproject one; page 1 of size 1 sorted by code descending
        // gives `YJ2`, so `getYjxm` counts pages from 1.
        Page<StxfJcyjXm> xm = jcyjService.getYjxm("Q_xzqdm_S_EQ=" + xzqdm, "SORT_jcyjCode_DESC", 1, 1);
        assertEquals(2, xm.getTotalElements());
        assertEquals("YJ2", xm.getContent().get(0).getJcyjCode());

        // `getYjxm2` returns one row per subproject (total 2) rather than per warning, ordered by
        // total invest descending, so subproject one comes first.
        Page<JSONObject> detail = jcyjService.getYjxm2("Q_xzqdm_S_EQ=" + xzqdm, "SORT_totalInvest_DESC", 1, 10);
        assertEquals(2, detail.getTotalElements());
        JSONObject first = detail.getContent().get(0);
        assertEquals("子项目一", first.getString("projectName"));
        // `yjCount` 2 is the number of warning rows attached to subproject one.
        assertEquals(2, first.getIntValue("yjCount"));
        assertEquals(30.0, first.getDoubleValue("cost"));
        assertEquals(50.0, first.getDoubleValue("process"));
        // 无填报的子项目投资与进度为 0
        assertEquals(0, detail.getContent().get(1).getIntValue("cost"));
        assertEquals(0, detail.getContent().get(1).getIntValue("process"));
        // Page 0 is rejected by `getYjxm` with `IllegalArgumentException`.
        assertThrows(IllegalArgumentException.class, () -> jcyjService.getYjxm("", "", 0, 10));
    }

    @Test
    void analysisRowsPerProjectAndItem() {
        ProjectRcjgAnalyItem item = new ProjectRcjgAnalyItem();
        item.setName("基本农田");
        item.setLayerName("jbnt_" + uid().substring(0, 6));
        item.setSort(1);
        analyItemService.addOne(item);
        // Only the total is used, so a page size of 1 is enough; it counts every analysis item in
        // the table, including rows from earlier runs, and each analysis is expected to produce
        // that many records.
        long items = analyItemService.getPageList("", "", 1, 1).getTotalElements();

        String code = "A1-" + uid().substring(0, 8);
        // Both projects share one code, so the code filter used later selects both of them.
        String p1 = insertFhk(jdbcTemplate, code);
        String p2 = insertFhk(jdbcTemplate, code);

        ProjectRcjgAnalyDto dto = new ProjectRcjgAnalyDto();
        dto.setProjectIds(Collections.singletonList(p1));
        analyRecordService.doAnaly(dto);
        // The analysis is run twice for the same project; the single analysis row counted below
        // shows that a repeat does not add a second one.
        analyRecordService.doAnaly(dto);
        Map<String, Object> r1 = analyRecordService.queryByProjectId(p1);
        ProjectRcjgAnaly base = (ProjectRcjgAnaly) r1.get("base");
        // A new analysis starts with state 0 and project type "rcjg".
        assertEquals(0, base.getAnalyState());
        assertEquals("rcjg", base.getProjectType());
        // The records come back as maps keyed by column names such as `analy_item_name` and
        // `analy_item_key`.
        List<Map<String, Object>> records = (List<Map<String, Object>>) r1.get("records");
        assertEquals(items, records.size());
        assertTrue(records.stream().anyMatch(m -> "基本农田".equals(m.get("analy_item_name")) && item.getLayerName().equals(m.get("analy_item_key"))));
        assertEquals(1, analyService.getPageList("Q_projectId_S_EQ=" + p1, "", 1, 10).getTotalElements());

        // 全选：按项目视图条件取项目，先删各项目原有分析
        dto.setIsAllChecked(true);
        // `projectIds` still lists only `p1`, yet `p2` gets an analysis below, so with
        // `isAllChecked` set the projects come from `filterParam`.
        dto.setFilterParam("Q_code_S_EQ=" + code);
        analyRecordService.doAnaly(dto);
        ProjectRcjgAnaly again = (ProjectRcjgAnaly) analyRecordService.queryByProjectId(p1).get("base");
        // `p1` now has a different analysis id, and the old id has no records left, so the earlier
        // analysis was removed rather than reused.
        assertFalse(again.getId().equals(base.getId()));
        assertEquals(items, analyRecordService.queryByAnalyId(again.getId()).size());
        assertEquals(items, analyRecordService.queryByAnalyId(((ProjectRcjgAnaly) analyRecordService.queryByProjectId(p2).get("base")).getId()).size());
        assertTrue(analyRecordService.queryByAnalyId(base.getId()).isEmpty());
        // Records from the fresh analysis of `p2` are found by state 0, the initial record state.
        List<ProjectRcjgAnalyRecord> init = analyRecordService.queryByState(0);
        assertTrue(init.stream().anyMatch(r -> p2.equals(r.getProjectId())));

        // 计划库：条件为 SQL 片段
        String jhkId = uid();
        String jhkCode = "JHK-" + uid().substring(0, 8);
        jdbcTemplate.update("insert into tb_project_gdbh_cbbcgd_jhk(f_id, f_code, f_name) values (?,?,?)", jhkId, jhkCode, "计划项目");
        ProjectRcjgAnalyDto jhk = new ProjectRcjgAnalyDto();
        jhk.setIsAllChecked(true);
        // Unlike the `Q_code_S_EQ` form passed to `doAnaly`, `doAnalyJhk` takes a condition that
        // begins with " and "; the project id checked afterwards is the plan-library row's `f_id`.
        jhk.setFilterParam(" and f_code = '" + jhkCode + "'");
        analyRecordService.doAnalyJhk(jhk);
        // Type "jhk" marks analyses built from the plan library, as against "rcjg" for the others.
        assertEquals("jhk", ((ProjectRcjgAnaly) analyRecordService.queryByProjectId(jhkId).get("base")).getProjectType());

        // For an id with no analysis, the result has no base and no `records` key at all.
        Map<String, Object> none = analyRecordService.queryByProjectId(uid());
        assertNull(none.get("base"));
        assertFalse(none.containsKey("records"));
    }
}
