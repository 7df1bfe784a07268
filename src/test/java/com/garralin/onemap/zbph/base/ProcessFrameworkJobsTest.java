/*
 * Spring Boot integration tests that drive the process framework against the live application
 * context and database. setUp creates two test tables if they are absent and builds a fresh
 * autowired service. It also draws a random model group and six-character region code, then saves
 * a three-step process model (p00 filling, p01 review, p99 final) whose JSON detail decides who
 * may pass, refuse, revert or stop. Each test then saves projects through that service and asserts
 * the resulting process states, check rows, serial numbers, exports, task results, locks and
 * dictionary lookups. Filtering by the random region code or by names containing the group limits
 * queries to rows created in the current test.
 */
package com.garralin.onemap.zbph.base;

import cn.hutool.core.util.RandomUtil;
import com.alibaba.fastjson.JSON;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.core.domain.system.SimpleRole;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.annotation.XmglxxJSON;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.constant.base.EnumGlxxOpertype;
import com.garralin.onemap.zbph.constant.base.EnumIsCheck;
import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.constant.base.EnumProcessStateType;
import com.garralin.onemap.zbph.constant.base.EnumStatType;
import com.garralin.onemap.zbph.domain.base.BaseCheckDetail;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;
import com.garralin.onemap.zbph.domain.base.ProcessModel;
import com.garralin.onemap.zbph.domain.base.ProcessStep;
import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXmfw;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;
import com.garralin.onemap.zbph.service.base.BaseCheckService;
import com.garralin.onemap.zbph.service.base.BaseLshService;
import com.garralin.onemap.zbph.service.base.BaseTaskManageService;
import com.garralin.onemap.zbph.service.base.CheckStateDictService;
import com.garralin.onemap.zbph.service.base.ProcessInstanceService;
import com.garralin.onemap.zbph.service.base.ProcessModelService;
import com.garralin.onemap.zbph.service.base.ProcessStateDictService;
import com.garralin.onemap.zbph.service.base.TaskListenerDictService;
import com.garralin.onemap.zbph.service.base.impl.AbstractXmxxManagerServiceImpl;
import com.garralin.onemap.zbph.service.base.impl.XmglCheckService;
import com.garralin.onemap.zbph.service.base.impl.XmglXmfjService;
import com.garralin.onemap.zbph.service.base.BaseXmfjService;
import com.garralin.onemap.zbph.domain.base.BaseXmfj;
import com.garralin.onemap.zbph.service.base.impl.processtasklistener.CheckFileVerifyListener;
import com.garralin.onemap.zbph.service.xfsbcgdyj.XfsbcgdYjXmfwService;
import com.garralin.onemap.zbph.supoort.LockUtil;
import com.garralin.onemap.zbph.supoort.RedisLock;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.locationtech.jts.io.WKTReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.data.domain.Page;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.transaction.support.TransactionTemplate;
import stubs.server.SwapServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * ZBPH-PROCESS：元数据表的增删查统计导出、流程流转与监听、审核记录、流水号、项目 DTO、后台任务、空间范围、锁、字典。
 * 测试表 tb_test_process_xmxx（带流程）与 tb_test_process_xmglxx（关联信息），流程模型分组每次随机。
 */
@SpringBootTest(classes = OnemapApplication.class)
class ProcessFrameworkJobsTest {

    /**
     * Used to build the per-test service bean through the autowire factory and to fetch
     * BaseXmfjService on demand.
     */
    @Autowired
    private ApplicationContext context;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    /**
     * Wraps calls that must run inside a transaction: serial number generation, manager saves and
     * deletes, and lock acquisition.
     */
    @Autowired
    private TransactionTemplate tx;
    @Autowired
    private ProcessModelService processModelService;
    @Autowired
    private ProcessInstanceService processInstanceService;
    @Autowired
    private BaseCheckService baseCheckService;
    @Autowired
    private BaseLshService lshService;
    @Autowired
    private BaseTaskManageService taskManageService;
    @Autowired
    private XfsbcgdYjXmfwService xmfwService;
    @Autowired
    private LockUtil lockUtil;
    @Autowired
    private RedisLock redisLock;
    @Autowired
    private CheckStateDictService checkStateDictService;
    @Autowired
    private ProcessStateDictService processStateDictService;
    @Autowired
    private TaskListenerDictService taskListenerDictService;

    /**
     * Root under which tests write attachment and task files; the download test expects files
     * outside this directory to be refused.
     */
    @Value("${project.uploadDir}")
    private String uploadDir;

    /**
     * Rebuilt in every setUp by createBean, so each test gets a new, fully injected instance that
     * is not registered as a context singleton.
     */
    private TestProcessXmxxService service;
    /**
     * "T" plus eight random characters, used both as the process model group and inside project
     * names so that name LIKE filters only match this test's rows.
     */
    private String group;
    /**
     * "32" followed by two random digits and two digits from 1 to 8 (randomInt's upper bound is
     * exclusive), for example "320547"; the six characters fit the varchar(12) region columns.
     */
    private String xzqdm;

    @BeforeEach
    void setUp() {
        // The DDL uses PostgreSQL types (int4, float8, timestamp) and a geometry column, so the
        // database needs a geometry type; tables persist across tests and runs because of IF NOT
        // EXISTS.
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS tb_test_process_xmxx (f_id varchar(64) PRIMARY KEY, f_create_time timestamp,"
                + " f_update_time timestamp, f_finish_time timestamp, f_xmmc varchar(255), f_xmbh varchar(255), f_userid varchar(64),"
                + " f_username varchar(255), f_usertel varchar(64), f_xzqdm varchar(12), f_xzqmc varchar(255), f_xmxzqdm varchar(12),"
                + " f_xmxzqmc varchar(255), f_bz varchar(255), f_processid varchar(64), f_processstate varchar(32),"
                + " f_processstatestr varchar(255), f_ischeck int4, f_mj float8, f_shape geometry)");
        // Related-info rows point at their project through f_xmid; the DTO test counts them by
        // that column after a delete.
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS tb_test_process_xmglxx (f_id varchar(64) PRIMARY KEY, f_xmid varchar(64), f_name varchar(255))");
        // Created only after both tables exist, so anything the service reads about its table at
        // construction time sees them.
        service = context.getAutowireCapableBeanFactory().createBean(TestProcessXmxxService.class);
        group = "T" + RandomUtil.randomString(8);
        // Static assignment shared by every TestProcessXmxx instance; it must happen before any
        // project is saved in the test.
        TestProcessXmxx.group = group;
        xzqdm = "32" + RandomUtil.randomNumbers(2) + RandomUtil.randomInt(1, 9) + RandomUtil.randomInt(1, 9);
        // The model's roleNames lists only the filler role; processModels shows that a user whose
        // role is not listed cannot resolve this model.
        ProcessModel model = new ProcessModel();
        model.setName("测试流程" + group);
        model.setGroup(group);
        model.setEnable(1);
        model.setRoleNames("填报员");
        // Step p00 also covers p10 and p20, sends stop to p90 and runs RecordingTaskListener after
        // a pass. Step p01 refuses to p10 or p20 with matching labels, reverts to p00 and runs the
        // listener named by the dictionary entry before a pass. Step p99 is last and lists no
        // operations.
        model.setDetail("[{\"processState\":\"p00\",\"checkState\":\"c0\",\"relatedRoles\":[\"填报员\"],\"relateStates\":[\"p00\",\"p10\",\"p20\"],"
                + "\"stopState\":\"p90\",\"taskListeners\":[{\"className\":\"" + RecordingTaskListener.class.getName()
                + "\",\"invokeType\":\"after\",\"invokeCheckResult\":\"pass\"}],\"relateOpers\":[{\"relatedRoles\":[\"填报员\"],\"enableOpers\":[\"pass\",\"stop\"]}]},"
                + "{\"processState\":\"p01\",\"relatedRoles\":[\"审核员\"],\"relateStates\":[\"p01\"],\"checkState\":\"c1\","
                + "\"refusedState\":\"p10,p20\",\"refusedStateStr\":\"退回修改,退回重报\",\"revertState\":\"p00\","
                + "\"taskListeners\":[{\"className\":\"审核附件校验\",\"invokeType\":\"before\",\"invokeCheckResult\":\"pass\"}],"
                + "\"relateOpers\":[{\"relatedRoles\":[\"审核员\"],\"enableOpers\":[\"pass\",\"refuse\"]}]},"
                + "{\"processState\":\"p99\",\"checkState\":\"c2\",\"relatedRoles\":[\"审核员\"],\"relateStates\":[\"p99\"]}]");
        // A new model row is saved per test, keyed by the fresh group, so earlier models never
        // collide with this one.
        processModelService.saveOrUpdate(model);
    }

    /**
     * The id is the name plus four random characters, so two users built with the same name still
     * get different ids; region code comes from the current test and exactly one role is attached.
     */
    private SysUser user(String name, String role) {
        SysUser user = new SysUser();
        user.setId(name + RandomUtil.randomString(4));
        user.setUsername(name);
        user.setAlisname(name);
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
     * Area and shape go in through put with column names; the polygon is a closed 0.01-degree
     * square whose last point repeats its first.
     */
    private TestProcessXmxx newXmxx(String name, double mj) {
        TestProcessXmxx x = new TestProcessXmxx();
        x.setXmmc(name);
        x.put("f_mj", mj);
        x.put("f_shape", "POLYGON((118 32,118.01 32,118.01 32.01,118 32.01,118 32))");
        return x;
    }

    /**
     * Returns the project id, which the test reads back from the entity after saveOrUpdate has
     * filled it in.
     */
    private String save(String name, double mj, SysUser user) {
        TestProcessXmxx x = newXmxx(name, mj);
        service.saveOrUpdate(x, user);
        return x.getXmid();
    }

    /**
     * Walks one project from creation through lookup, update, batch insert and delete, checking
     * the defaults the service copies from the saving user.
     */
    @Test
    void crudOnMetadataTable() {
        SysUser tb = user("填报员甲", "填报员");
        String name = "项目" + group;
        String xmid = save(name, 2.5, tb);

        TestProcessXmxx saved = service.findById(xmid);
        assertEquals(name, saved.getXmmc());
        assertEquals(xzqdm, saved.getXzqdm());
        assertEquals("测试区", saved.getXzqmc());
        assertEquals(tb.getId(), saved.getUserId());
        // Expected shape: "ZGCK" + the six-character region code + the day as yyMMdd + a six-digit
        // counter, for example "ZGCK320547" then six date digits then "000001".
        assertTrue(saved.getLsh().matches("ZGCK" + xzqdm + new SimpleDateFormat("yyMMdd").format(new Date()) + "\\d{6}"), saved.getLsh());
        assertEquals("p00", saved.getProcessState());
        assertNotNull(processInstanceService.findById(saved.getProcessId()));

        assertEquals(xmid, service.findByName(name).getXmid());
        // The name check passes for the record that already owns the name and fails for any other
        // id.
        assertTrue(service.checkNameValid(xmid, name));
        assertFalse(service.checkNameValid("other", name));
        // Filters take the form Q_<column>_<type>_<op>=value; here S is the type and EQ is an
        // exact match on f_xmmc.
        assertEquals(Collections.singletonList(xmid), service.findIds("Q_f_xmmc_S_EQ=" + name));
        assertEquals(xmid, service.findOne("Q_f_xmmc_S_EQ=" + name).getXmid());

        // 更新与按 id 批量更新
        saved.setBz("改");
        // Saving again with the same entity is an update, so the same id is kept and the asserted
        // bz value comes from this call.
        service.saveOrUpdate(saved, tb);
        TestProcessXmxx template = new TestProcessXmxx();
        template.put("f_mj", 7.0);
        // The template carries only f_mj, and the later check that bz is still "改" shows that the
        // other columns keep their values; the call reports one updated row.
        assertEquals(1, service.updateByIds(Collections.singletonList(xmid), template));
        List<TestProcessXmxx> byIds = service.findByIds(Collections.singletonList(xmid), Arrays.asList("f_id", "f_mj", "f_bz"));
        assertEquals(7.0, ((Number) byIds.get(0).get("f_mj")).doubleValue());
        assertEquals("改", byIds.get(0).getBz());

        // 批量新增：每条都有流程实例，流水号递增
        List<TestProcessXmxx> batch = Arrays.asList(newXmxx(name + "b1", 1), newXmxx(name + "b2", 1));
        // Both new entities receive a process id and a serial number during the batch save.
        service.batchSaveOrUpdate(batch, tb, true);
        assertTrue(batch.stream().allMatch(f -> f.getProcessId().length() > 0));
        // The last six characters are the daily counter; parsing both and expecting a difference
        // of one shows the batch takes consecutive numbers, for example 000002 then 000003.
        long lsh1 = Long.parseLong(batch.get(0).getLsh().substring(batch.get(0).getLsh().length() - 6));
        long lsh2 = Long.parseLong(batch.get(1).getLsh().substring(batch.get(1).getLsh().length() - 6));
        assertEquals(lsh1 + 1, lsh2);

        // Removes the first project by id, then the LK filter sweeps the two batch rows whose
        // names start with the same text.
        service.deleteByXmid(xmid);
        assertNull(service.findById(xmid));
        service.deleteByFilter("Q_f_xmmc_S_LK=" + name);
        assertEquals(0L, service.queryTotal("Q_f_xmmc_S_LK=" + name));
    }

    @Test
    void queryAndStat() {
        // Three projects in one region with areas 1.5, 2.5 and 4.0, so the region filter sees
        // exactly three rows and the area sum is 8.0.
        SysUser tb = user("填报员乙", "填报员");
        String filter = "Q_f_xzqdm_S_EQ=" + xzqdm;
        String a = save("A" + group, 1.5, tb);
        String b = save("B" + group, 2.5, tb);
        String c = save("C" + group, 4.0, tb);

        assertEquals(3L, service.queryTotal(filter));
        assertEquals(3, service.findByFilter(filter).size());
        // Page index 0 with size 2 and descending name order puts C first while the total still
        // reports all three rows.
        Page<TestProcessXmxx> page = service.findPageByFilter(filter, "SORT_f_xmmc_DESC", "", 0, 2);
        assertEquals(3L, page.getTotalElements());
        assertEquals(c, page.getContent().get(0).getXmid());
        // With ascending names the neighbours of b are a and c, giving the list a, b, c.
        assertEquals(Arrays.asList(a, b, c), service.findPreCurNextIds(filter, "SORT_f_xmmc_ASC", b));

        Map<String, EnumStatType> stat = new LinkedHashMap<>();
        stat.put("f_mj", EnumStatType.Sum);
        // Grouping by f_xzqdm yields one row for the single region; the summed column comes back
        // under the key f_mj_sum.
        List<Map<String, Object>> rows = service.stat(filter, stat, "f_xzqdm");
        assertEquals(8.0, ((Number) rows.get(0).get("f_mj_sum")).doubleValue(), 1e-9);
        assertTrue(service.findFields().stream().anyMatch(f -> f.getFieldName().equals("f_mj")));
    }

    /**
     * Checks only the container format of each export, not its cell or feature content.
     */
    @Test
    void exportExcelAndShp() throws Exception {
        SysUser tb = user("填报员丙", "填报员");
        save("导出" + group, 3.0, tb);
        String filter = "Q_f_xzqdm_S_EQ=" + xzqdm;

        MockHttpServletResponse xlsx = new MockHttpServletResponse();
        service.exportExcel(xlsx, "导出", filter, "", "", new HashMap<>(), "");
        byte[] bytes = xlsx.getContentAsByteArray();
        // An xlsx file is a zip archive, so its first two bytes are 'P' and 'K'; the length guard
        // rules out an empty body.
        assertTrue(bytes.length > 100 && bytes[0] == 'P' && bytes[1] == 'K');

        MockHttpServletResponse shp = new MockHttpServletResponse();
        service.exportShp(shp, "导出", filter, "", "", new HashMap<>());
        List<String> names = new ArrayList<>();
        // The shapefile export arrives as a zip; collecting entry names lets the assertion require
        // at least one .shp and one .dbf member.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(shp.getContentAsByteArray()))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        assertTrue(names.stream().anyMatch(n -> n.endsWith(".shp")) && names.stream().anyMatch(n -> n.endsWith(".dbf")), names.toString());
    }

    /**
     * Drives one project through pass, rejected passes, refuse to a chosen and a default state,
     * revert and a final pass. The count of check rows at the end shows which calls wrote rows.
     */
    @Test
    void actionsListenersAndCheckRows() {
        SysUser tb = user("填报员丁", "填报员");
        SysUser sh = user("审核员丁", "审核员");
        String xmid = save("流转" + group, 1, tb);
        String processId = service.findById(xmid).getProcessId();
        List<String> ids = Collections.singletonList(xmid);

        // 无当前环节角色的用户不能提交
        assertThrows(RuntimeException.class, () -> service.pass(ids, sh, "越权", "", "", null));
        // Passing with a tag and EnumIsCheck.Check moves p00 to p01 and sets the isCheck column to
        // 1.
        service.pass(ids, tb, "提交", "", "", "标签", EnumIsCheck.Check);
        TestProcessXmxx x = service.findById(xmid);
        assertEquals("p01", x.getProcessState());
        assertEquals(1, x.getIsCheck());
        // 所离开步骤的 after 监听在实例更新后收到事件
        assertTrue(RecordingTaskListener.EVENTS.contains(processId + "|p01|标签"), RecordingTaskListener.EVENTS.toString());

        // p01 的 pass 监听（审核附件校验）：无附件时拒绝，且状态不变
        RuntimeException noFile = assertThrows(RuntimeException.class, () -> service.pass(ids, sh, "同意", "", "", null));
        // The before-listener on p01 rejects a pass without file name and path, and the following
        // assertion shows the state stays p01.
        assertTrue(noFile.getMessage().contains("请上传审核附件"), noFile.getMessage());
        assertEquals("p01", service.findById(xmid).getProcessState());

        // 退回到指定的退回状态
        service.refuse(ids, sh, "重报", "", "", null, "p20", null);
        // An explicit target p20 is accepted because it appears in p01's refusedState, and its
        // label is the entry at the same position in refusedStateStr.
        assertEquals("p20", service.findById(xmid).getProcessState());
        assertEquals("退回重报", service.findById(xmid).getProcessStateStr());
        // p20 is one of p00's relateStates, so the filler may pass from it back to p01.
        service.pass(ids, tb, "再提交", "", "", null);
        // 不指定时退回到第一个退回状态
        service.refuse(ids, sh, "修改", "", "", null);
        // Without a target, refuse falls back to the first refused state, p10.
        assertEquals("p10", service.findById(xmid).getProcessState());
        service.pass(ids, tb, "再提交", "", "", null);
        // 撤回由上一环节的用户发起
        assertThrows(RuntimeException.class, () -> service.revert(ids, sh, "撤回", "", "", null));
        // Revert by the reviewer throws, while the filler who passed the previous step can revert
        // to p01's revertState, p00.
        service.revert(ids, tb, "撤回", "", "", null);
        assertEquals("p00", service.findById(xmid).getProcessState());
        service.pass(ids, tb, "提交", "", "", null);
        // 附件齐全时通过，到最后环节；最后环节不能再提交
        service.pass(ids, sh, "同意", "意见.pdf", "check/意见.pdf", null);
        // With a file name and path the listener lets the pass through to p99, which has no next
        // step, so a further pass throws.
        assertEquals("p99", service.findById(xmid).getProcessState());
        assertNull(processInstanceService.getNextStep(processId));
        assertThrows(RuntimeException.class, () -> service.pass(ids, sh, "再次", "a", "b", null));

        // 审核记录：每次流转一条，最新在前
        List<BaseCheckDetail> checks = baseCheckService.findByProcessId(processId);
        // Eight rows come from pass, refuse, pass, refuse, pass, revert, pass, pass; the four
        // calls that threw added none.
        assertEquals(8, checks.size());
        assertEquals("同意", checks.get(0).getCheckComment());
        assertEquals("意见.pdf", checks.get(0).getCheckFileName());
        assertEquals(sh.getId(), checks.get(0).getCheckUserId());
        assertEquals("pass", checks.get(0).getCheckResult());
        // Distinct non-pass results sorted alphabetically give exactly refused and revert.
        assertEquals(Arrays.asList("refused", "revert"), checks.stream().map(BaseCheckDetail::getCheckResult)
                .filter(r -> !r.equals("pass")).distinct().sorted().collect(Collectors.toList()));
    }

    /**
     * Stop sends a p00 project to the step's stopState p90, whose label "已终止" matches the process
     * state dictionary; forcePass moves the other project to p01 and records forcepass as its
     * newest check row.
     */
    @Test
    void stopAndForcePass() {
        SysUser tb = user("填报员戊", "填报员");
        String a = save("终止" + group, 1, tb);
        String b = save("强制" + group, 1, tb);
        service.stop(Collections.singletonList(a), tb, "终止", "", "", null);
        assertEquals("p90", service.findById(a).getProcessState());
        assertEquals("已终止", service.findById(a).getProcessStateStr());
        service.forcePass(Collections.singletonList(b), tb, "强制", "", "", null);
        assertEquals("p01", service.findById(b).getProcessState());
        assertEquals("forcepass", baseCheckService.findByProcessId(service.findById(b).getProcessId()).get(0).getCheckResult());
    }

    /**
     * Leaves project a at p00 and moves b to p01, then checks the lookups, per-role state maps,
     * filtered pages, counts and export built on those two states.
     */
    @Test
    void processQueries() {
        SysUser tb = user("填报员己", "填报员");
        SysUser sh = user("审核员己", "审核员");
        String a = save("查询A" + group, 1, tb);
        String b = save("查询B" + group, 1, tb);
        service.pass(Collections.singletonList(b), tb, "提交", "", "", null);
        String processId = service.findById(b).getProcessId();

        assertEquals(b, service.findByProcessId(processId).getXmid());
        assertEquals("p01", service.getCurProcessStep(processId).getProcessState());
        assertEquals(group, service.findProcessModel(tb, group).getGroup());
        // Operations are keyed by process state, and p01 grants the reviewer refuse alongside
        // pass.
        assertTrue(service.getProcessOperMap(sh, group).get("p01").getEnableOpers().contains("refuse"));

        Map<String, Map<String, String>> stateMap = service.getProcessStateMap(sh, group);
        // 审核员的待办：p01 与最后环节 p99，不含填报环节
        assertEquals(new HashSet<>(Arrays.asList("p01", "p99")), stateMap.get("undo").keySet());
        // The reviewer's undo page finds only b, the project at p01; with the final flag true the
        // filler's page holds only a, the project still at p00.
        Page<TestProcessXmxx> undo = service.findPageByFilter(sh, "Q_f_xzqdm_S_EQ=" + xzqdm, EnumProcessStateType.Undo, "f_xmmc", "asc", group, false, 1, 10);
        assertEquals(Collections.singletonList(b), undo.getContent().stream().map(TestProcessXmxx::getXmid).collect(Collectors.toList()));
        Page<TestProcessXmxx> mine = service.findPageByFilter(tb, "Q_f_xzqdm_S_EQ=" + xzqdm, EnumProcessStateType.Undo, "f_xmmc", "asc", group, true, 1, 10);
        assertEquals(Collections.singletonList(a), mine.getContent().stream().map(TestProcessXmxx::getXmid).collect(Collectors.toList()));

        // Counts are keyed by process state; one project sits at each of p00 and p01.
        Map<String, Long> counts = service.getCountGroupByProcessState(tb, group, "Q_f_xzqdm_S_EQ=" + xzqdm, false);
        assertEquals(1L, counts.get("p00"));
        assertEquals(1L, counts.get("p01"));

        MockHttpServletResponse resp = new MockHttpServletResponse();
        // Export by process state reuses the undo selection for the reviewer; only a non-trivial
        // body length is asserted.
        service.exportExcelByProcessState(resp, "待办", sh, group, EnumProcessStateType.Undo, "", "", "Q_f_xzqdm_S_EQ=" + xzqdm, new HashMap<>(), "", false);
        assertTrue(resp.getContentAsByteArray().length > 100);
    }

    /**
     * Reads back the model saved in setUp and checks how loading enriches its steps and how the
     * next, previous and stop states are derived.
     */
    @Test
    void processModels() {
        List<ProcessModel> models = processModelService.findByGroup(group);
        assertEquals(1, models.size());
        ProcessModel model = models.get(0);
        assertEquals(3, model.getSteps().size());
        // 空名称由字典补全，监听名称换成类名
        assertEquals("填报中", model.getSteps().get(0).getProcessStateStr());
        // Step p00 had no processStateStr in the JSON, so its label "填报中" comes from the
        // dictionary; the p01 listener given by name is stored under CheckFileVerifyListener's
        // class name.
        assertEquals(CheckFileVerifyListener.class.getName(), model.getSteps().get(1).getTaskListeners().get(0).getClassName());
        // p10 belongs to p00's relateStates, so passing from it yields p01; passing from p01
        // yields p99, and from the last step the result is an empty string.
        assertEquals("p01", processModelService.getNextProcessStateByPass(model, "p10"));
        assertEquals("p99", processModelService.getNextProcessStateByPass(model, "p01"));
        assertEquals("", processModelService.getNextProcessStateByPass(model, "p99"));
        // p90 resolves to step p00 because it is that step's stopState.
        assertEquals("p00", processModelService.getStepByProcessState(model, "p90").getProcessState());
        // Only p01 precedes p99, so the returned map has that single key.
        assertEquals(Collections.singleton("p01"), processModelService.getBeforeProcessStates(group, "p99").keySet());
        // The total state map includes the refused states with their labels, so p20 maps to
        // "退回重报".
        assertEquals("退回重报", processModelService.getTotalProcessStateMap(model).get("p20"));
        // 用户角色不在模型角色中时选不到模型
        assertThrows(RuntimeException.class, () -> processModelService.findProcessModel(user("无角色", "其他"), group));
        // 种子模型
        assertEquals("p51", processModelService.findByGroup("ZGCK").get(0).getSteps().get(3).getProcessState());
    }

    @Test
    void serialNumbers() {
        // Every call runs in its own transaction; counters are kept per region code, type and
        // period, and the fresh region code makes today's ZGCK count start at 000001.
        String day = new SimpleDateFormat("yyMMdd").format(new Date());
        String first = tx.execute(s -> lshService.generateLsh(xzqdm, EnumLshType.ZGCK));
        String second = tx.execute(s -> lshService.generateLsh(xzqdm, EnumLshType.ZGCK));
        assertEquals("ZGCK" + xzqdm + day + "000001", first);
        assertEquals("ZGCK" + xzqdm + day + "000002", second);
        // 另一天、另一类型、另一行政区各自计数
        Date other = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(400));
        // A date 400 days back has a different yyMMdd and so its own counter starting at 000001.
        assertEquals("ZGCK" + xzqdm + new SimpleDateFormat("yyMMdd").format(other) + "000001",
                tx.execute(s -> lshService.generateLsh(xzqdm, EnumLshType.ZGCK, other)));
        // BCGDLX numbers use "P", the region code, a four-digit year and a four-digit counter;
        // BCGDXXQRD numbers use "QRD" with an eight-digit counter.
        assertEquals("P" + xzqdm + new SimpleDateFormat("yyyy").format(new Date()) + "0001",
                tx.execute(s -> lshService.generateLsh(xzqdm, EnumLshType.BCGDLX)));
        assertEquals("QRD" + xzqdm + new SimpleDateFormat("yyyy").format(new Date()) + "00000001",
                tx.execute(s -> lshService.generateLsh(xzqdm, EnumLshType.BCGDXXQRD)));
        // Today's ZGCK count continues at 000003, showing the calls for the other date and types
        // did not advance it.
        assertEquals("ZGCK" + xzqdm + day + "000003", tx.execute(s -> lshService.generateLsh(xzqdm, EnumLshType.ZGCK)));
    }

    /**
     * 测试 DTO：默认服务类的关联列表，与只读的审核记录
     */
    public static class TestDTO extends XmxxDTO<TestProcessXmxx> {
        /**
         * The default related-info service handles these children; the DTO test shows they are
         * saved with the project id and replaced as a whole on each save. The checks field
         * excludes SaveOrUpdate, so saving never writes it, but detail still fills it. Files use
         * XmglXmfjService, and the tag comes back as each file's relation_type.
         */
        @XmglxxJSON
        private List<TestXmglxx> children;
        @XmglxxJSON(serviceClass = XmglCheckService.class, ignoreOpers = {EnumGlxxOpertype.SaveOrUpdate})
        private List<BaseCheckDetail> checks;
        @XmglxxJSON(serviceClass = XmglXmfjService.class, tag = "测试附件")
        private List<BaseXmfj> files;

        public List<BaseXmfj> getFiles() {
            return files;
        }

        public void setFiles(List<BaseXmfj> files) {
            this.files = files;
        }

        public List<TestXmglxx> getChildren() {
            return children;
        }

        public void setChildren(List<TestXmglxx> children) {
            this.children = children;
        }

        public List<BaseCheckDetail> getChecks() {
            return checks;
        }
    }

    /**
     * Concrete manager binding the test DTO, entity and service types so the abstract save, detail
     * and delete logic can run against the test tables.
     */
    static class TestManager extends AbstractXmxxManagerServiceImpl<TestDTO, TestProcessXmxx, TestProcessXmxxService> {
        TestManager(TestProcessXmxxService service) {
            super(service);
        }
    }

    /**
     * Saves a project together with two children and one attachment, passes it once, then checks
     * the detail view, a full replacement of the children and a cascading delete.
     */
    @Test
    void projectDtoWithRelatedLists() throws Exception {
        SysUser tb = user("填报员庚", "填报员");
        TestManager manager = new TestManager(service);
        TestDTO dto = new TestDTO();
        dto.setXmxx(newXmxx("DTO" + group, 1));
        TestXmglxx c1 = new TestXmglxx();
        c1.setName("甲");
        TestXmglxx c2 = new TestXmglxx();
        c2.setName("乙");
        dto.setChildren(new ArrayList<>(Arrays.asList(c1, c2)));
        // The file is written under uploadDir at the same relative path given to BaseXmfj, and the
        // detail later reports its name as the last path part, group + ".txt".
        File upload = new File(uploadDir, "test/" + group + ".txt");
        upload.getParentFile().mkdirs();
        Files.write(upload.toPath(), "附件".getBytes(StandardCharsets.UTF_8));
        BaseXmfj fj = new BaseXmfj();
        fj.setPath("test/" + group + ".txt");
        fj.setType("txt");
        dto.setFiles(new ArrayList<>(Collections.singletonList(fj)));
        // The manager save runs in a transaction and returns the new project id used by every
        // later call.
        String xmid = tx.execute(s -> manager.saveOrUpdate(dto, tb));
        // One pass creates the single check row that the detail view is expected to list.
        service.pass(Collections.singletonList(xmid), tb, "提交", "", "", null);

        TestDTO detail = manager.detailByXmid(xmid);
        assertEquals("DTO" + group, detail.getXmxx().getXmmc());
        // Names are sorted before comparing because the stored order of children is not asserted.
        assertEquals(Arrays.asList("乙", "甲"), detail.getChildren().stream().map(TestXmglxx::getName).sorted().collect(Collectors.toList()));
        assertTrue(detail.getChildren().stream().allMatch(f -> xmid.equals(f.getXmid())));
        assertEquals(1, detail.getChecks().size());
        assertEquals(1, detail.getFiles().size());
        assertEquals("测试附件", detail.getFiles().get(0).getRelation_type());
        assertEquals(group + ".txt", detail.getFiles().get(0).getName());

        // 再保存时关联列表整体替换
        TestXmglxx c3 = new TestXmglxx();
        // Only c3 is sent on the second save, and the detail afterwards lists only "丙", so the
        // earlier two children are removed.
        c3.setName("丙");
        detail.setChildren(new ArrayList<>(Collections.singletonList(c3)));
        tx.execute(s -> manager.saveOrUpdate(detail, tb));
        assertEquals(Collections.singletonList("丙"), manager.detailByXmid(xmid).getChildren().stream().map(TestXmglxx::getName).collect(Collectors.toList()));

        // The process id is read before the delete because the check-row lookup afterwards needs
        // it.
        String processId = detail.getXmxx().getProcessId();
        tx.executeWithoutResult(s -> manager.deleteByXmid(xmid));
        assertNull(manager.detailByXmid(xmid));
        // A direct count on the related table confirms that deleting the project also removed its
        // children, alongside its check rows and attachments.
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tb_test_process_xmglxx where f_xmid = ?", Integer.class, xmid));
        assertTrue(baseCheckService.findByProcessId(processId).isEmpty());
        assertTrue(context.getBean(BaseXmfjService.class).findByXmid(xmid).isEmpty());
    }

    /**
     * Runs EchoTaskExecuteService through synchronous creation, async queuing with polling, a
     * failing run, paging and file download. The expected message has the form username:text.
     */
    @Test
    void backgroundTasks() throws Exception {
        SysUser u = user("任务员", "填报员");
        Map<String, Object> sync = new HashMap<>();
        sync.put("classPath", EchoTaskExecuteService.class.getName());
        sync.put("text", "同步");
        String syncId = taskManageService.create(sync, u);
        // create returns an id at once, so waitDone polls until the task reaches a final status
        // before the message is read.
        assertEquals("任务员:同步", waitDone(syncId).getMsg());

        Map<String, Object> queued = new HashMap<>();
        queued.put("classPath", EchoTaskExecuteService.class.getName());
        queued.put("text", "排队");
        String queuedId = taskManageService.createAsync(queued, u);
        // pollingResult returns the task's result string, after which the stored status is 1.
        assertEquals("任务员:排队", taskManageService.pollingResult(queuedId));
        assertEquals(1, taskManageService.queryInfo(queuedId).getStatus());

        Map<String, Object> failing = new HashMap<>();
        failing.put("classPath", EchoTaskExecuteService.class.getName());
        failing.put("text", "fail");
        String failId = taskManageService.createAsync(failing, u);
        // The text "fail" makes the task fail; polling rethrows with "任务失败:fail" in the message
        // and the stored status becomes -1.
        RuntimeException e = assertThrows(RuntimeException.class, () -> taskManageService.pollingResult(failId));
        assertTrue(e.getMessage().contains("任务失败:fail"), e.getMessage());
        assertEquals(-1, taskManageService.queryInfo(failId).getStatus());

        // Paging with empty filters for this user must include all three ids created above.
        Page<BaseTaskManage> page = taskManageService.queryPage("", "", 1, 10, u);
        assertTrue(page.getContent().stream().map(BaseTaskManage::getId).collect(Collectors.toSet())
                .containsAll(Arrays.asList(syncId, queuedId, failId)));

        // 按任务参数中的文件下载
        File file = new File(uploadDir, "test/task-" + UUID.randomUUID() + ".txt");
        // The task parameter carries the absolute path of a file inside uploadDir, and downloading
        // by task id returns its bytes.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "内容".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> withFile = new HashMap<>();
        withFile.put("classPath", EchoTaskExecuteService.class.getName());
        withFile.put("filePath", file.getAbsolutePath());
        String fileTask = taskManageService.create(withFile, u);
        MockHttpServletResponse resp = new MockHttpServletResponse();
        taskManageService.downloadByTaskId(resp, fileTask);
        assertEquals("内容", new String(resp.getContentAsByteArray(), StandardCharsets.UTF_8));
        // 上传目录以外的文件不下载
        File outside = File.createTempFile("task", ".txt");
        // A temp file lives outside uploadDir, so the download for that task must throw.
        withFile.put("filePath", outside.getAbsolutePath());
        String outsideTask = taskManageService.create(withFile, u);
        assertThrows(RuntimeException.class, () -> taskManageService.downloadByTaskId(new MockHttpServletResponse(), outsideTask));
    }

    @Test
    void swapTasks() throws Exception {
        try {
            // A BindException means the port is already taken, which the test treats as a server
            // that is already running.
            SwapServer.start(SwapServer.PORT);
        } catch (BindException e) {
            // 已在运行
        }
        // The static swap flag is saved and restored in finally so later tests see the original
        // value.
        Boolean enable = ConfigConstant.SwapConfig.enable;
        ConfigConstant.SwapConfig.enable = true;
        try {
            SysUser u = user("交换员", "填报员");
            Map<String, Object> param = new HashMap<>();
            param.put("classPath", EchoTaskExecuteService.class.getName());
            param.put("isSwap", true);
            param.put("text", "交换");
            String id = taskManageService.createAsync(param, u);
            // 请求已发往交换：执行中，不入本地队列
            assertEquals(0, taskManageService.queryInfo(id).getStatus());
            // 另一侧取回请求：入队执行，结果经交换发回；本侧取回结果后轮询得到结果
            taskManageService.callBack(null, id);
            // Retries callBack every 200 ms until it stops throwing; the error is rethrown at i =
            // 901, after 901 sleeps, about 180 seconds.
            for (int i = 0; ; i++) {
                try {
                    taskManageService.callBack(null, id);
                    break;
                } catch (RuntimeException e) {
                    if (i > 900) {
                        throw e;
                    }
                    Thread.sleep(200);
                }
            }
            assertEquals("交换员:交换", taskManageService.pollingResult(id));
            assertEquals(1, taskManageService.queryInfo(id).getStatus());
        } finally {
            ConfigConstant.SwapConfig.enable = enable;
        }
    }

    /**
     * Polls up to 100 times, 200 ms apart (about 20 seconds), returning on status 1 or -1 and
     * failing with the task id otherwise.
     */
    private BaseTaskManage waitDone(String id) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            BaseTaskManage task = taskManageService.queryInfo(id);
            // Only 1 (done) and -1 (failed) end the wait; other values such as 0 keep polling.
            if (task.getStatus() == 1 || task.getStatus() == -1) {
                return task;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("任务未完成：" + id);
    }

    @Test
    void spaceRanges() throws Exception {
        String xmid = "yj" + RandomUtil.randomString(10);
        XfsbcgdYjXmfw a = new XfsbcgdYjXmfw();
        a.setXmid(xmid);
        a.setDkbh("1");
        a.setShape(new WKTReader().read("POLYGON((118 32,118.01 32,118.01 32.01,118 32.01,118 32))"));
        XfsbcgdYjXmfw b = new XfsbcgdYjXmfw();
        b.setXmid(xmid);
        b.setDkbh("2");
        // saveCover stores both ranges for the project, including b, which has no shape.
        xmfwService.saveCover(new ArrayList<>(Arrays.asList(a, b)), xmid);
        assertEquals(2, xmfwService.findByPid(xmid).size());
        XfsbcgdYjXmfw c = new XfsbcgdYjXmfw();
        c.setXmid(xmid);
        c.setDkbh("3");
        // A second saveCover with only c replaces the earlier two rows, leaving dkbh "3" alone.
        xmfwService.saveCover(new ArrayList<>(Collections.singletonList(c)), xmid);
        assertEquals(Collections.singletonList("3"), xmfwService.findByPid(xmid).stream().map(XfsbcgdYjXmfw::getDkbh).collect(Collectors.toList()));
        xmfwService.deleteByPid(xmid);
        assertTrue(xmfwService.findByPid(xmid).isEmpty());
    }

    /**
     * Checks the transaction-scoped lock across threads and then the key-based lock's acquire,
     * reject and release cycle.
     */
    @Test
    void locks() throws Exception {
        String id = "lock" + RandomUtil.randomString(8);
        // 事务内持有：别的线程取同一把锁被拒；提交后释放
        CompletableFuture<Void> holding = new CompletableFuture<>();
        // holding signals that the worker owns the lock; release keeps its transaction open until
        // the main thread has tried the lock.
        CompletableFuture<Void> release = new CompletableFuture<>();
        CompletableFuture<Void> holder = CompletableFuture.runAsync(() -> tx.executeWithoutResult(s -> {
            lockUtil.getLock(id);
            // A second getLock in the same transaction returns true, so re-entry by the holder is
            // allowed.
            assertTrue(lockUtil.getLock(id));
            holding.complete(null);
            release.join();
        }));
        holding.get(30, TimeUnit.SECONDS);
        // runAsync wraps the failure in a CompletionException, a RuntimeException whose message
        // holds the cause's text, so "正在处理中" can still be found.
        RuntimeException busy = assertThrows(RuntimeException.class,
                () -> CompletableFuture.runAsync(() -> tx.executeWithoutResult(s -> lockUtil.getLock(id))).join());
        assertTrue(busy.getMessage().contains("正在处理中"), busy.getMessage());
        release.complete(null);
        holder.get(30, TimeUnit.SECONDS);
        // After the holder's transaction commits, a fresh transaction on another thread gets the
        // same lock without error.
        CompletableFuture.runAsync(() -> tx.executeWithoutResult(s -> lockUtil.getLock(id))).get(30, TimeUnit.SECONDS);

        String key = "test-lock-" + RandomUtil.randomString(8);
        // A second tryLock on a held key returns false; after unlock the key can be taken again.
        assertTrue(redisLock.tryLock(key, "v", 60));
        assertFalse(redisLock.tryLock(key, "v", 60));
        redisLock.unlock(key);
        assertTrue(redisLock.tryLock(key, "v", 60));
        redisLock.unlock(key);
    }

    @Test
    void dictionaries() {
        // These lookups rely on dictionary rows already in the database; an unknown listener name
        // returns null rather than throwing.
        assertEquals("审核通过", checkStateDictService.findByState("c2").getCheckStateStr());
        assertTrue(checkStateDictService.findAll().size() >= 3);
        assertEquals("已终止", processStateDictService.findByState("p90").getProcessStateStr());
        assertTrue(processStateDictService.findAll().stream().anyMatch(f -> "p51".equals(f.getProcessState())));
        assertEquals(CheckFileVerifyListener.class.getName(), taskListenerDictService.findByName("审核附件校验").getClassName());
        assertTrue(taskListenerDictService.findAll().size() >= 10);
        assertNull(taskListenerDictService.findByName("无此监听"));
    }
}
