/*
 * Spring Boot integration tests that save LX, YJ and YS projects through their manage services,
 * then check both the service reads and the raw table rows, read through JdbcTemplate. Each test
 * builds its own users and a random square parcel, and names its projects with random suffixes, so
 * rows from other runs don't match its queries. The workflow tests submit with pass(), which puts
 * a project at p01. awaitVerify then polls tb_verify_task until the analysis callback has set the
 * next state, and later pass() calls push to the gty stub or finish the flow. startStubs must have
 * run, and push tests clear the Redis key gty_token first.
 */
package com.garralin.proj;

import cn.hutool.core.util.RandomUtil;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.core.domain.system.SimpleRole;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmfw;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmxx;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXzgdfw;
import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXmfw;
import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXmxx;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmfw;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmxx;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXzgdfw;
import com.garralin.onemap.zbph.dto.wyhc.BusinessPushDTO;
import com.garralin.onemap.zbph.dto.xfsbcgdlx.XfsbcgdlxDTO;
import com.garralin.onemap.zbph.dto.xfsbcgdyj.XfsbcgdyjDTO;
import com.garralin.onemap.zbph.dto.xfsbcgdys.XfsbcgdysDTO;
import com.garralin.onemap.zbph.service.wyhc.BusinessVerifyPushService;
import com.garralin.onemap.zbph.service.wyhc.impl.GtyVerifyPushServiceImpl;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxManageService;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxXmxxService;
import com.garralin.onemap.zbph.service.xfsbcgdyj.XfsbcgdYjManageService;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsManageService;

import java.net.BindException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKTReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.jdbc.core.JdbcTemplate;

import stubs.server.GtyGwServer;

import static org.junit.jupiter.api.Assertions.*;

/**
 * 补充耕地立项（LX）、业绩（YJ）、验收（YS）项目的保存与详情，及立项地块的国土云外业核查推送。
 */
@SpringBootTest(classes = OnemapApplication.class)
class ProjLxYjYsJobsTest {

    /**
     * Injected services and templates are shared by every test in the class; only the users,
     * geometries and project names change from test to test.
     */
    @Autowired
    private XfsbcgdLxManageService lxManageService;
    @Autowired
    private XfsbcgdYjManageService yjManageService;
    @Autowired
    private XfsbcgdYsManageService ysManageService;
    @Autowired
    private BusinessVerifyPushService pushService;
    @Autowired
    private XfsbcgdLxXmxxService lxXmxxService;
    /**
     * Used to read rows straight from the tables, to count child rows after a delete, and in one
     * test to move a parcel geometry with SQL.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;
    /**
     * Injected as the concrete class so awaitVerify can call refreshTasks, which updates
     * tb_verify_task from the analysis service between polls.
     */
    @Autowired
    private com.garralin.onemap.zbph.service.base.impl.VerifyTaskManageServiceImpl verifyTaskManageService;
    @Autowired
    private com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsXmxxService ysXmxxService;
    /**
     * Raw RedisTemplate, used here only to delete the cached gty_token key before a test pushes to
     * the gty stub.
     */
    @Autowired
    private org.springframework.data.redis.core.RedisTemplate redisTemplate;

    // 流水号按类型+行政区+日期加锁（Redis 共用），取值范围放宽以免与别的测试 JVM 撞号；末位非 0 保持县级
    private final String xzqdm = "32" + RandomUtil.randomNumbers(3) + RandomUtil.randomInt(1, 10);

    /** 每个测试前都试启替身：别的测试 JVM 占着端口时用它的，它退出后由本 JVM 接上 */
    @BeforeEach
    void startStubs() throws Exception {
        // Each stub is started in its own try block, so a port already held by one stub doesn't
        // stop the other from starting. A BindException on GtyGwServer.PORT or FxfwServer.PORT
        // means another JVM already serves it, and the test uses that server.
        try {
            GtyGwServer.start(GtyGwServer.PORT);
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
     * The default user carries the county role 县级用户, which pass() treats as a plain submit in the
     * workflow tests.
     */
    private SysUser user() {
        return user("县级用户");
    }

    /**
     * Only the role set differs between users built here: username, alias and full district name
     * are always the county labels. Every user gets a fresh random id and the instance's xzqdm, so
     * all projects a test saves fall in the same district.
     */
    private SysUser user(String role) {
        SysUser user = new SysUser();
        user.setId("proj-" + RandomUtil.randomString(6));
        user.setUsername("县级用户");
        user.setAlisname("县级用户");
        user.setXzqdm(xzqdm);
        user.setFullXzqmc("测试区");
        Set<SimpleRole> roles = new HashSet<>();
        SimpleRole r = new SimpleRole();
        r.setRolename(role);
        roles.add(r);
        user.setRoles(roles);
        return user;
    }

    /**
     * Builds a 0.001-degree square between latitudes 32 and 32.001 whose west edge is 118 plus a
     * random multiple of 0.001 in 0..0.999. For example, randomInt 250 gives x = 118.25 and the
     * ring 118.25 32 → 118.251 32 → 118.251 32.001 → 118.25 32.001 → 118.25 32, closed as WKT
     * requires. The random offset keeps parcels of different tests apart.
     */
    private Geometry square() throws Exception {
        double x = 118 + RandomUtil.randomInt(0, 1000) * 0.001;
        Geometry g = new WKTReader().read(String.format("MULTIPOLYGON(((%s 32,%s 32,%s 32.001,%s 32.001,%s 32)))",
                x, x + 0.001, x + 0.001, x, x));
        // The SRID is set by hand because the geometry read from plain WKT text carries none.
        g.setSRID(4490);
        return g;
    }

    /**
     * Saves one LX project and returns the xmid from saveOrUpdate. The year in the approval number
     * matches the year of the approval date, so the save also passes when the year check of
     * approvalNumberYearMustMatchApprovalDate is on.
     */
    private String saveLx(SysUser user, String name) throws Exception {
        XfsbcgdLxXmxx xmxx = new XfsbcgdLxXmxx();
        xmxx.setXmmc(name);
        xmxx.setPfrq("2024-05-01 00:00:00");
        xmxx.setPfwh("苏国土资发〔2024〕1号");
        // The same geometry object backs the project range and the new-farmland parcel, so the
        // parcel lies exactly inside the project area. submitStartsDataCheck moves only the
        // database copy of the parcel to break this.
        Geometry shape = square();
        XfsbcgdLxXmfw xmfw = new XfsbcgdLxXmfw();
        xmfw.setShape(shape);
        xmfw.setDkbh("1");
        XfsbcgdLxXzgdfw xzgdfw = new XfsbcgdLxXzgdfw();
        xzgdfw.setShape(shape);
        xzgdfw.setDkbh("1");
        xzgdfw.setDkmc("地块1");
        xzgdfw.setDkmj(666.7);
        XfsbcgdlxDTO dto = new XfsbcgdlxDTO();
        dto.setXmxx(xmxx);
        dto.setXmfwList(Collections.singletonList(xmfw));
        dto.setXzgdfwList(Collections.singletonList(xzgdfw));
        return lxManageService.saveOrUpdate(dto, user);
    }

    /**
     * Covers saving an LX project, reading it by id and by project number, and refusing a second
     * save under the same name.
     */
    @Test
    void saveThenDetailByIdAndNumber_duplicateNameRefused() throws Exception {
        SysUser user = user();
        String name = "立项-" + RandomUtil.randomString(8);
        String xmid = saveLx(user, name);

        // The row is read directly to check values written during the save: a generated project
        // number, a workflow instance id, and the f_iswy field-check flag set to 0 because new
        // parcel ranges were saved.
        Map<String, Object> row = jdbcTemplate.queryForMap("select * from tb_zbph_bcgdlx_xmxx where f_id = ?", xmid);
        assertEquals(name, row.get("f_xmmc"));
        assertNotNull(row.get("f_xmbh"));
        assertNotNull(row.get("f_processid"), "新立项目须创建流程实例");
        assertEquals(0d, ((Number) row.get("f_iswy")).doubleValue(), "新增的补充耕地范围重置外业标记");

        XfsbcgdlxDTO detail = lxManageService.detailByXmid(xmid);
        assertEquals(name, detail.getXmxx().getXmmc());
        assertEquals(1, detail.getXmfwList().size());
        assertEquals(1, detail.getXzgdfwList().size());
        // Each parcel's ysXmbh carries the project number that was stored in f_xmbh. detailByXmbh
        // with that number leads back to the same xmid.
        assertEquals(row.get("f_xmbh"), detail.getXzgdfwList().get(0).getYsXmbh());
        assertEquals(xmid, lxManageService.detailByXmbh((String) row.get("f_xmbh")).getXmxx().getXmid());

        // The second save reuses both the user and the name. It must throw, with 项目名称已存在 in the
        // message.
        RuntimeException e = assertThrows(RuntimeException.class, () -> saveLx(user, name));
        assertTrue(e.getMessage().contains("项目名称已存在"), e.getMessage());
    }

    /**
     * Covers the YJ cycle: save, detail, paged query, count by district, then delete with its
     * child rows.
     */
    @Test
    void saveDetailPageCountDelete() throws Exception {
        SysUser user = user();
        String name = "业绩-" + RandomUtil.randomString(8);
        XfsbcgdYjXmxx xmxx = new XfsbcgdYjXmxx();
        xmxx.setName(name);
        XfsbcgdYjXmfw xmfw = new XfsbcgdYjXmfw();
        xmfw.setShape(square());
        XfsbcgdyjDTO dto = new XfsbcgdyjDTO();
        dto.setXmxx(xmxx);
        dto.setXmfwList(Collections.singletonList(xmfw));
        // saveOrUpdata returns the id of the new row. The detail shows that the district code was
        // taken from the user and that a YJ number was generated.
        String id = yjManageService.saveOrUpdata(dto, user);

        XfsbcgdyjDTO detail = yjManageService.detailById(id);
        assertEquals(name, detail.getXmxx().getName());
        assertEquals(xzqdm, detail.getXmxx().getXzqdm());
        assertNotNull(detail.getXmxx().getYjbh());
        assertEquals(1, detail.getXmfwList().size());

        // The project name is random, so only this project can match the name and district filter.
        // Page 1 with size 10 returns it as the single element, and queryTotal for the district
        // counts 1.
        Page<XfsbcgdYjXmxx> page = yjManageService.queryPage(null, name, null, null, xzqdm, 1, 10);
        assertEquals(1, page.getTotalElements());
        assertEquals(id, page.getContent().get(0).getId());
        assertEquals(1L, yjManageService.queryTotal(xzqdm));
        // 截短的区划代码只按开头匹配
        String other = xzqdm.substring(2, 6) + "00";
        // other is characters 2..5 of xzqdm followed by "00". For example, xzqdm 321457 gives
        // 145700. That code is not a prefix of the stored district code, so both the page query
        // and the count give 0.
        assertEquals(0, yjManageService.queryPage(null, name, null, null, other, 1, 10).getTotalElements());
        assertEquals(0L, yjManageService.queryTotal(other));

        // After deleteById, the district count is back to 0 and no tb_zbph_yjxm_xmfw rows remain
        // for the id, so the ranges are deleted along with the project.
        yjManageService.deleteById(id);
        assertEquals(0L, yjManageService.queryTotal(xzqdm));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tb_zbph_yjxm_xmfw where f_xmid = ?", Integer.class, id));
    }

    /**
     * Saves a YS project with one range and one parcel on the same geometry. The parcel has area
     * 1000, new farmland 900 and new pond 0. The final-pass test later expects the 900 as f_gdmj
     * in tb_zbph_zbk_rkmx and as rkGdsl in overviews, and expects dlbm 水田 to be stored there as
     * 0101.
     */
    private String saveYs(SysUser user, String name) throws Exception {
        XfsbcgdYsXmxx xmxx = new XfsbcgdYsXmxx();
        xmxx.setXmmc(name);
        xmxx.setYsrq("2024-06-01 00:00:00");
        xmxx.setBcgdpjzldb("5.5");
        Geometry shape = square();
        XfsbcgdYsXmfw xmfw = new XfsbcgdYsXmfw();
        xmfw.setShape(shape);
        XfsbcgdYsXzgdfw xzgdfw = new XfsbcgdYsXzgdfw();
        xzgdfw.setShape(shape);
        xzgdfw.setDkbh("1");
        xzgdfw.setDkmj(1000d);
        xzgdfw.setXzgdmj(900d);
        xzgdfw.setXzstmj(0d);
        xzgdfw.setDlbm("水田");
        xzgdfw.setGzhpjzldb("5");
        XfsbcgdysDTO dto = new XfsbcgdysDTO();
        dto.setXmxx(xmxx);
        dto.setXmfwList(Collections.singletonList(xmfw));
        dto.setXzgdfwList(Collections.singletonList(xzgdfw));
        return ysManageService.saveOrUpdate(dto, user);
    }

    /** 轮询分析服务直到该项目的数据查验任务结束（回调 verifyManage 随之执行） */
    private void awaitVerify(String pid) throws Exception {
        // Loops while the task's f_status is 0, for at most 100 rounds of a 200 ms sleep plus
        // refreshTasks, which is about 20 s. On timeout it returns without failing, and the state
        // assertions that follow report the problem. queryForObject throws if no task row exists
        // for pid, so the submit must have created the task first.
        for (int i = 0; i < 100 && jdbcTemplate.queryForObject("select f_status from tb_verify_task where f_pid = ?", Integer.class, pid) == 0; i++) {
            Thread.sleep(200);
            verifyTaskManageService.refreshTasks();
        }
    }

    /**
     * The table name is joined into the SQL text because JDBC can bind only values; xmid is bound.
     * The result is the workflow state code, such as p01, p02, p10 or p99.
     */
    private String state(String table, String xmid) {
        return jdbcTemplate.queryForObject("select f_processstate from " + table + " where f_id = ?", String.class, xmid);
    }

    /**
     * Covers a YS save that keeps the quality grade text, the detail read, and a delete that
     * removes the parcel rows.
     */
    @Test
    void saveDetailDelete() throws Exception {
        SysUser user = user();
        String name = "验收-" + RandomUtil.randomString(8);
        String xmid = saveYs(user, name);

        Map<String, Object> row = jdbcTemplate.queryForMap("select * from tb_zbph_bcgdys_xmxx where f_id = ?", xmid);
        assertNotNull(row.get("f_xmbh"));
        assertNotNull(row.get("f_processid"));
        // The grade comes back from the column as the text 5.5 exactly as it was set, and the
        // detail DTO returns the same string.
        assertEquals("5.5", row.get("f_bcgdpjzldb"));
        XfsbcgdysDTO detail = ysManageService.detailByXmid(xmid);
        assertEquals(name, detail.getXmxx().getXmmc());
        assertEquals("5.5", detail.getXmxx().getBcgdpjzldb());
        assertEquals(1, detail.getXmfwList().size());
        assertEquals(1, detail.getXzgdfwList().size());

        // deleteByXmid removes the project row and every tb_zbph_bcgdys_xzgdfw row with that
        // f_xmid; both counts must be 0.
        ysManageService.deleteByXmid(xmid);
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tb_zbph_bcgdys_xmxx where f_id = ?", Integer.class, xmid));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tb_zbph_bcgdys_xzgdfw where f_xmid = ?", Integer.class, xmid));
    }

    @Test
    void generateStartUploadsLxParcelsAndSavesOutCheckGty() throws Exception {
        // Fails early with a clear message if the configuration wires another
        // BusinessVerifyPushService implementation.
        assertTrue(pushService instanceof GtyVerifyPushServiceImpl, "business.verify.type=gty 时只有 GtyVerifyPushServiceImpl");
        // 替身每次启动发新 token，先清掉上次缓存的
        redisTemplate.delete("gty_token");
        // Two LX projects are built so that one generateStart call, given both ids joined by a
        // comma, has to upload two separate packages.
        String xmid = saveLx(user(), "立项推送-" + RandomUtil.randomString(8));
        String xmid2 = saveLx(user(), "立项推送-" + RandomUtil.randomString(8));
        BusinessPushDTO dto = new BusinessPushDTO();
        dto.setXmid(xmid + "," + xmid2);
        dto.setType("jhk");
        // type jhk selects the LX parcel push. Each project should end with exactly one
        // tb_out_check_gty row holding the import id that the stub's notify call returned.
        pushService.generateStart(dto);

        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select * from tb_out_check_gty where f_project_id = ?", xmid);
        assertEquals(1, rows.size());
        assertNotNull(rows.get(0).get("f_import_id"), "上传后通知接口返回导入批次");
        // 每个项目一个包，各带自己的导入批次
        List<Map<String, Object>> rows2 = jdbcTemplate.queryForList("select * from tb_out_check_gty where f_project_id = ?", xmid2);
        assertEquals(1, rows2.size());
        // Different import ids show that each project was sent as its own upload rather than as
        // one shared batch.
        assertNotEquals(rows.get(0).get("f_import_id"), rows2.get(0).get("f_import_id"));
    }

    /**
     * Covers the rule that an LX project linked from a YS project cannot be deleted, and the full
     * removal once the link is gone.
     */
    @Test
    void deleteRefusedWhileAcceptanceLinksIt_thenRowsGone() throws Exception {
        SysUser user = user();
        String lxid = saveLx(user, "立项删除-" + RandomUtil.randomString(8));
        // The project number read from the detail is what a YS project points at through lxCode.
        String xmbh = lxManageService.detailByXmid(lxid).getXmxx().getXmbh();
        XfsbcgdYsXmxx ys = new XfsbcgdYsXmxx();
        ys.setXmmc("验收挂接-" + RandomUtil.randomString(8));
        ys.setYsrq("2024-06-01 00:00:00");
        ys.setLxCode(xmbh);
        XfsbcgdysDTO dto = new XfsbcgdysDTO();
        dto.setXmxx(ys);
        // The YS project is saved with only the link and no ranges or parcels; that is enough to
        // block the LX delete.
        String ysid = ysManageService.saveOrUpdate(dto, user);

        // The refused delete must throw with 已挂接至验收项目 and leave the LX parcel row in place (count
        // 1).
        RuntimeException e = assertThrows(RuntimeException.class, () -> lxManageService.deleteByXmid(lxid));
        assertTrue(e.getMessage().contains("已挂接至验收项目"), e.getMessage());
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from tb_zbph_bcgdlx_xzgdfw where f_xmid = ?", Integer.class, lxid));

        // Deleting the YS project first removes the link. The LX delete then removes the info,
        // parcel and range rows, and all three counts reach 0.
        ysManageService.deleteByXmid(ysid);
        lxManageService.deleteByXmid(lxid);
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tb_zbph_bcgdlx_xmxx where f_id = ?", Integer.class, lxid));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tb_zbph_bcgdlx_xzgdfw where f_xmid = ?", Integer.class, lxid));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tb_zbph_bcgdlx_xmfw where f_xmid = ?", Integer.class, lxid));
    }

    @Test
    void processStateMapHasStatesBeforeInnerAndOuterCheck() {
        // For user and process type P, the map holds one entry per check step, keyed by the states
        // that lead into that step. Each assertion message prints the whole map so that a mismatch
        // shows every key.
        Map<String, Map<String, String>> map = lxXmxxService.getProcessStateMap(user(), "P");
        // 立项流程 p00 → p01（数据校验）→ p02 → p05（外业）：各取前一步的关联状态
        assertEquals(new HashSet<>(java.util.Arrays.asList("p00", "p10", "p20")), map.get("beforeInnerCheck").keySet(), map.toString());
        assertEquals(Collections.singleton("p02"), map.get("beforeOuterCheck").keySet(), map.toString());
    }

    @Test
    void dataVerifyCreatesTask_callbackWith500ClearsRuleStatus() throws Exception {
        // Covers dataVerify creating a CY task, and the callback with status 500 clearing any rule
        // result.
        SysUser user = user();
        XfsbcgdYjXmxx xmxx = new XfsbcgdYjXmxx();
        xmxx.setName("业绩查验-" + RandomUtil.randomString(8));
        xmxx.setXmnf(new java.util.Date());
        XfsbcgdYjXmfw xmfw = new XfsbcgdYjXmfw();
        xmfw.setShape(square());
        XfsbcgdyjDTO dto = new XfsbcgdyjDTO();
        dto.setXmxx(xmxx);
        dto.setXmfwList(Collections.singletonList(xmfw));
        String id = yjManageService.saveOrUpdata(dto, user);

        // dataVerify creates one tb_verify_task row for the project, sets f_status to 0 and leaves
        // f_rule_status null until a callback arrives.
        yjManageService.dataVerify(id);
        Map<String, Object> row = jdbcTemplate.queryForMap("select * from tb_zbph_yjxm_xmxx where f_id = ?", id);
        assertEquals(0, ((Number) row.get("f_status")).intValue());
        assertNull(row.get("f_rule_status"));
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from tb_verify_task where f_pid = ?", Integer.class, id));

        // The test calls verifyManage directly, through the VerifyTaskManageService interface that
        // the YJ manage service also implements, with a CY task of status 500 and rule status 1.
        // The row takes status 500, while rule status stays null even though the task carried 1.
        com.garralin.zhgd.domain.VerifyTask task = com.garralin.zhgd.domain.VerifyTask.builder().pid(id).type("CY").build();
        task.setStatus(500);
        task.setRuleStatus(1);
        ((com.garralin.onemap.zbph.service.base.VerifyTaskManageService) yjManageService).verifyManage(task);
        row = jdbcTemplate.queryForMap("select * from tb_zbph_yjxm_xmxx where f_id = ?", id);
        assertEquals(500, ((Number) row.get("f_status")).intValue());
        assertNull(row.get("f_rule_status"), "分析失败时不保留规则结果");
    }

    @Test
    void submitStartsDataCheck_passedThenFieldCheckReused_refusedWhenParcelLeavesProjectArea() throws Exception {
        // Two LX projects share one submit. One keeps its parcel inside the project area and
        // passes the data check; the other is made to fail it.
        SysUser county = user();
        String ok = saveLx(county, "立项查验-" + RandomUtil.randomString(8));
        String bad = saveLx(county, "立项查验-" + RandomUtil.randomString(8));
        // Shifts only the bad project's parcel 0.01 degrees east. That is ten times the square's
        // 0.001 width, so the parcel no longer overlaps its project range.
        jdbcTemplate.update("update tb_zbph_bcgdlx_xzgdfw set f_shape = st_translate(f_shape, 0.01, 0) where f_xmid = ?", bad);

        // 县级提交（无标记）→ 监听创建数据查验任务 → 分析结束回调：通过到审核，地块出项目区则退回
        lxXmxxService.pass(java.util.Arrays.asList(ok, bad), county, null, "", "", null);
        // Right after the submit both projects sit at p01. The analysis runs outside this call, so
        // the states only change once awaitVerify has seen each task finish.
        assertEquals("p01", state("tb_zbph_bcgdlx_xmxx", ok));
        awaitVerify(ok);
        awaitVerify(bad);
        // ok goes on to p02. bad returns to p10 and gets exactly one tb_zbph_check comment
        // 数据查验不通过, found by joining on the process id.
        assertEquals("p02", state("tb_zbph_bcgdlx_xmxx", ok));
        assertEquals("p10", state("tb_zbph_bcgdlx_xmxx", bad));
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from tb_zbph_check c join tb_zbph_bcgdlx_xmxx x on c.f_processid = x.f_processid"
                + " where x.f_id = ? and c.f_checkcomment = '数据查验不通过'", Integer.class, bad));

        // 已做过外业且复用成果：提交外业即强制通过外业环节
        lxXmxxService.updateWy(ok, 1d);
        // The province user submits with extra JSON of type wy and isReuse true after updateWy set
        // the flag to 1. The project ends at p99 and no tb_out_check_gty row is written, so
        // nothing was pushed.
        lxXmxxService.pass(Collections.singletonList(ok), user("省级用户"), "提交外业", "", "", "{\"type\":\"wy\",\"isReuse\":true}");
        assertEquals("p99", state("tb_zbph_bcgdlx_xmxx", ok));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tb_out_check_gty where f_project_id = ?", Integer.class, ok));
    }

    @Test
    void dataCheckThenFieldPushThenFinalPassInputsParcels_overviewShowsThem() throws Exception {
        // The stub hands out a new token each time it starts, so any cached token is cleared
        // before this test pushes.
        redisTemplate.delete("gty_token");
        String name = "验收流转-" + RandomUtil.randomString(8);
        String xmid = saveYs(user(), name);
        String xmbh = ysManageService.detailByXmid(xmid).getXmxx().getXmbh();

        // Extra JSON of type cy starts the data check. Once the callback has run, the project
        // waits at p02 for the field check.
        ysXmxxService.pass(Collections.singletonList(xmid), user(), null, "", "", "{\"type\":\"cy\"}");
        awaitVerify(xmid);
        assertEquals("p02", state("tb_zbph_bcgdys_xmxx", xmid));

        // 外业标记已置、不复用：重置标记后推送国土云
        ysXmxxService.updateWy(xmid, 1d);
        SysUser city = user("市级用户");
        // With isReuse false, the city user's submit pushes the parcels: the state becomes p05,
        // f_iswy goes from 1 back to 0, and one gty row appears.
        ysXmxxService.pass(Collections.singletonList(xmid), city, null, "", "", "{\"type\":\"wy\",\"isReuse\":false}");
        assertEquals("p05", state("tb_zbph_bcgdys_xmxx", xmid));
        assertEquals(0d, jdbcTemplate.queryForObject("select f_iswy from tb_zbph_bcgdys_xmxx where f_id = ?", Double.class, xmid));
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from tb_out_check_gty where f_project_id = ?", Integer.class, xmid));

        // The city user passes the field check, then the province user gives the final pass.
        // Reaching p99 writes the parcel into tb_zbph_zbk_rkmx under the project number, with 900
        // as farmland area and 0101 as land type.
        ysXmxxService.pass(Collections.singletonList(xmid), city, "外业通过", "", "", null);
        ysXmxxService.pass(Collections.singletonList(xmid), user("省级用户"), "终审通过", "", "", null);
        assertEquals("p99", state("tb_zbph_bcgdys_xmxx", xmid));
        List<Map<String, Object>> rk = jdbcTemplate.queryForList("select * from tb_zbph_zbk_rkmx where f_xmbh = ?", xmbh);
        assertEquals(1, rk.size());
        assertEquals(900d, ((Number) rk.get(0).get("f_gdmj")).doubleValue(), 1e-9);
        assertEquals("0101", rk.get(0).get("f_dlbm"));

        // overviews takes a filter string of the form Q_f_xmmc_S_EQ=name, page 0 and size 10. The
        // single match reports the 900 stored in the inventory as rkGdsl, and 0 for yyGgxm.
        Page<com.garralin.onemap.zbph.dto.xfsbcgdys.OverviewYsDTO> page = ysManageService.overviews("Q_f_xmmc_S_EQ=" + name, "", 0, 10);
        assertEquals(1, page.getTotalElements());
        assertEquals(900d, page.getContent().get(0).getRkGdsl(), 1e-9);
        assertEquals(0, page.getContent().get(0).getYyGgxm());
    }

    @Test
    void exportShpZipsBothRanges() throws Exception {
        SysUser user = user();
        String lx = saveLx(user, "立项导出-" + RandomUtil.randomString(8));
        String ys = saveYs(user, "验收导出-" + RandomUtil.randomString(8));
        // Both project kinds are checked in the same way: the response is typed application/zip,
        // and its entries include one name ending in 项目范围.shp and one ending in 补充耕地范围范围.shp.
        for (String xmid : java.util.Arrays.asList(lx, ys)) {
            org.springframework.mock.web.MockHttpServletResponse response = new org.springframework.mock.web.MockHttpServletResponse();
            if (xmid.equals(lx)) {
                lxManageService.exportShp(xmid, response);
            } else {
                ysManageService.exportShp(xmid, response);
            }
            assertTrue(response.getContentType().startsWith("application/zip"), response.getContentType());
            Set<String> names = new HashSet<>();
            // Entry names are read as UTF-8 so that the Chinese file names compare equal.
            try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(response.getContentAsByteArray()), java.nio.charset.StandardCharsets.UTF_8)) {
                for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    names.add(e.getName());
                }
            }
            assertTrue(names.stream().anyMatch(n -> n.endsWith("项目范围.shp")), names.toString());
            assertTrue(names.stream().anyMatch(n -> n.endsWith("补充耕地范围范围.shp")), names.toString());
        }
        // An xmid that was never saved has no range, so exportShp throws with 未上传项目范围 in the
        // message.
        RuntimeException e = assertThrows(RuntimeException.class, () -> lxManageService.exportShp("none-" + RandomUtil.randomString(6), new org.springframework.mock.web.MockHttpServletResponse()));
        assertTrue(e.getMessage().contains("未上传项目范围"), e.getMessage());
    }

    @Test
    void approvalNumberYearMustMatchApprovalDate() {
        // PfwhConfig.verify is a static switch shared by the whole JVM. It is turned on only
        // inside try and set back to false in finally, so the other tests save without the
        // approval-number check.
        com.garralin.onemap.zbph.constant.base.ConfigConstant.PfwhConfig.verify = true;
        try {
            XfsbcgdLxXmxx xmxx = new XfsbcgdLxXmxx();
            xmxx.setXmmc("立项文号-" + RandomUtil.randomString(8));
            xmxx.setPfrq("2023-05-01 00:00:00");
            xmxx.setPfwh("苏国土资发〔2024〕1号");
            XfsbcgdlxDTO dto = new XfsbcgdlxDTO();
            dto.setXmxx(xmxx);
            // The year inside the number differs from the year of the approval date. The exact
            // message is compared, leading space included.
            RuntimeException e = assertThrows(RuntimeException.class, () -> lxManageService.saveOrUpdate(dto, user()));
            assertEquals(" 批复文号中的年份2024与项目年份2023不一致", e.getMessage());
            // Without the 〔〕 brackets around the year the number fails the format check, and the
            // message contains 格式不符合.
            xmxx.setPfwh("苏国土资发2023-1号");
            e = assertThrows(RuntimeException.class, () -> lxManageService.saveOrUpdate(dto, user()));
            assertTrue(e.getMessage().contains("格式不符合"), e.getMessage());
            xmxx.setPfwh("苏国土资发〔2023〕1号");
            // Once the year and the format both match, the same DTO saves without any ranges and
            // an id is returned.
            assertNotNull(lxManageService.saveOrUpdate(dto, user()));
        } finally {
            com.garralin.onemap.zbph.constant.base.ConfigConstant.PfwhConfig.verify = false;
        }
    }
}
