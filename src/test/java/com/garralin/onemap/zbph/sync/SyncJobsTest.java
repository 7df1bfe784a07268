/*
 * Integration tests for syncing indicator data with the ministry system, run against the real
 * database and stub HTTP servers started in the same JVM. ZbsyncServer, reached at
 * localhost:18084, takes canned replies through POST /stub/seed/<call> and returns them when the
 * app makes that call. It also lists the requests it got under /stub/received/<call>. Tests start
 * the stubs only if they are not already running, treating BindException as "already up". Each
 * test draws its own random area code and uses it in every seed, filter and query, so other tests
 * and earlier runs do not disturb the counts. Static settings in ConfigConstant and the token held
 * by UsermanageService are changed for single tests and restored in finally blocks.
 */
package com.garralin.onemap.zbph.sync;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.zbph.dao.zbsync.HiszbSyncRepository;
import com.garralin.onemap.zbph.dao.zbsync.JzzbSyncRepository;
import com.garralin.onemap.zbph.domain.zbsync.BjjkqqjlSyncDetail;
import com.garralin.onemap.zbph.service.zbsync.BjjkqqjlSyncService;
import com.garralin.onemap.zbph.service.zbsync.ZbrkService;
import cn.hutool.core.date.DateUtil;
import cn.hutool.http.HttpUtil;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdXzqDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKInputDTO;
import com.garralin.onemap.zbph.dto.zgck.ZgckDTO;
import com.garralin.onemap.zbph.service.base.BaseTaskManageService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.service.zbsync.UsermanageService;
import com.garralin.onemap.zbph.service.zbsync.ZbsyncService;
import com.garralin.onemap.zbph.service.zgck.ZgckManagerService;
import com.garralin.onemap.zbph.service.zgck.ZgckXmxxService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import stubs.server.SwapServer;
import stubs.server.ZbsyncServer;

import java.net.BindException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 部系统同步：接口调用记录，部级历史/结转指标入库，基础指标库同步，
 * 内外网交换调用，指标上限，挂钩/核销/解挂，拉取部级数据，部系统错误答复。
 */
@SpringBootTest(classes = OnemapApplication.class)
class SyncJobsTest {

    @Autowired
    private BjjkqqjlSyncService bjjkqqjlSyncService;
    @Autowired
    private ZbrkService zbrkService;
    @Autowired
    private HiszbSyncRepository hiszbSyncRepository;
    @Autowired
    private JzzbSyncRepository jzzbSyncRepository;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void callLogSavedPagedDeleted() {
        // Random seven-character code starting with 9: for example, Math.random() of 0.25 gives
        // 100000+200000, hence "9300000". It tags the request params, so the LIKE filter below
        // finds only this test's rows.
        String xzqdm = "9" + (100000 + (int) (Math.random() * 800000));
        String param = "{\"xzqdm\":\"" + xzqdm + "\",\"zbnd\":\"2024\"}";
        // builder creates a log entry for the given path and params. The response text saved with
        // it decides the status checked below.
        BjjkqqjlSyncDetail ok = bjjkqqjlSyncService.builder("/index/getAllzb", param);
        ok.setResponseResult("{\"code\":10000,\"data\":[]}");
        bjjkqqjlSyncService.save(ok);
        BjjkqqjlSyncDetail failed = bjjkqqjlSyncService.builder("/index/syncJczbk", param);
        failed.setResponseResult("{\"code\":500,\"msg\":\"x\"}");
        bjjkqqjlSyncService.save(failed);
        BjjkqqjlSyncDetail broken = bjjkqqjlSyncService.builder("/index/readZip", param);
        broken.setResponseResult("Connection refused");
        bjjkqqjlSyncService.save(broken);

        // The getAllzb entry is stored with this interface type value.
        assertEquals("下行接口", jdbcTemplate.queryForObject("select f_interface_type from tb_zbph_sync_bjjkqqjl where f_id=?", String.class, ok.getId()));
        Page<BjjkqqjlSyncDetail> page = bjjkqqjlSyncService.findPages("Q_requestParam_S_LK=" + xzqdm, null, 0, 10);
        assertEquals(3, page.getTotalElements());
        // Only the reply with code 10000 gives status "0"; the code 500 reply and the non-JSON
        // text both give "1".
        page.forEach(d -> assertEquals(d.getId().equals(ok.getId()) ? "0" : "1", d.getStatus()));
        assertTrue(page.getContent().stream().anyMatch(d -> d.getTaskName().startsWith("基础指标库信息同步")));

        bjjkqqjlSyncService.delBjjkqqjlById(failed.getId());
        assertEquals(2, bjjkqqjlSyncService.findPages("Q_requestParam_S_LK=" + xzqdm, null, 0, 10).getTotalElements());
        // A path that builder does not know is rejected with an exception rather than logged.
        assertThrows(IllegalArgumentException.class, () -> bjjkqqjlSyncService.builder("/index/unknown", param));
    }

    @Test
    void ministryListsStoredOnlyOnSuccess() {
        String lsh = UUID.randomUUID().toString();
        String xzqdm = "9" + (100000 + (int) (Math.random() * 800000));
        // Whole-table counts taken before the calls. The final checks compare against them, so
        // they expect no other writes to these tables in between.
        long his = hiszbSyncRepository.count();
        long jz = jzzbSyncRepository.count();
        zbrkService.saveHistoryDetails(JSON.parseObject("{\"code\":10000,\"data\":[{\"lsh\":\"" + lsh + "\",\"cbzbxzqdm\":\"" + xzqdm + "\"}]}"));
        zbrkService.saveCarryoverIndex(JSON.parseObject("{\"code\":10000,\"data\":[{\"xzqdm\":\"" + xzqdm + "\",\"ycbkslzb\":1.5}]}"));
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from tb_zbph_sync_hiszb where f_lsh=? and f_cbzbxzqdm=?", Integer.class, lsh, xzqdm));
        assertEquals(1.5, jdbcTemplate.queryForObject("select f_ycbkslzb from tb_zbph_sync_jzzb where f_xzqdm=?", Double.class, xzqdm));

        JSONObject error = JSON.parseObject("{\"code\":500,\"data\":[{\"xzqdm\":\"" + xzqdm + "\"}]}");
        // The same JSON with code 500 goes to both methods and neither stores anything, so each
        // table has grown by exactly one since the start.
        zbrkService.saveHistoryDetails(error);
        zbrkService.saveCarryoverIndex(error);
        assertEquals(his + 1, hiszbSyncRepository.count());
        assertEquals(jz + 1, jzzbSyncRepository.count());
    }

    @Autowired
    private com.garralin.onemap.zbph.service.zbkmanager.ZBKBaseService zbkBaseService;

    @Test
    void baseLibrarySyncedFromMinistryAndLogged() throws Exception {
        try {
            // BindException here means the stub is already up from an earlier test.
            stubs.server.ZbsyncServer.start(stubs.server.ZbsyncServer.PORT);
        } catch (java.net.BindException e) {
            // 已在运行
        }
        // 市级代码：部系统答其下各县（数组）
        String city = "9" + (10000 + (int) (Math.random() * 80000)) + "00";
        String xzqdm = city.substring(0, 6) + "01";
        // Seeds one county under the city; the stub answers the city-level request with this
        // array.
        cn.hutool.http.HttpUtil.post("http://localhost:18084/stub/seed/getAllzb",
                "[{\"xzqdm\":\"" + xzqdm + "\",\"xzqmc\":\"测试县\",\"zbnd\":\"2024\",\"ycbkslzb\":12.5,\"cnstzb\":3}]");

        // Syncing twice must still leave one row for the county, while each call logs its own
        // request, hence the count of 2 below.
        zbkBaseService.syncInfo(city, "2024");
        zbkBaseService.syncInfo(city, "2024");
        java.util.List<com.garralin.onemap.zbph.domain.zbkmanager.ZBKBaseDetail> rows = zbkBaseService.queryList("Q_xzqdm_S_EQ=" + xzqdm, "");
        assertEquals(1, rows.size());
        assertEquals(12.5, rows.get(0).getYcbkslzb());
        assertEquals("测试县", zbkBaseService.queryInfo(rows.get(0).getId()).getXzqmc());
        assertEquals(1, zbkBaseService.queryPage("Q_xzqdm_S_EQ=" + xzqdm, "", 1, 10).getTotalElements());
        assertEquals(2, jdbcTemplate.queryForObject("select count(*) from tb_zbph_sync_bjjkqqjl where f_request_param like ?", Integer.class, "%" + city + "%"));
    }

    @Autowired
    private ZbsyncService zbsyncService;
    @Autowired
    private BaseTaskManageService taskManageService;
    @Autowired
    private ZgckManagerService zgckManagerService;
    @Autowired
    private ZgckXmxxService zgckXmxxService;
    @Autowired
    private ZBKManagerService zbkManagerService;
    @Autowired
    private UsermanageService usermanageService;

    private static final String STUB = "http://localhost:18084/stub/";

    /**
     * Starts the stub if needed and returns a six-character county code: four digits from 1000 to
     * 9999, then two from 01 to 99. For example, 4321 and 7 give "432107".
     */
    private static String county() throws Exception {
        try {
            ZbsyncServer.start(ZbsyncServer.PORT);
        } catch (BindException e) {
            // 已在运行
        }
        return String.format("%04d%02d", ThreadLocalRandom.current().nextInt(1000, 10000), ThreadLocalRandom.current().nextInt(1, 100));
    }

    /**
     * Returns what the stub recorded for the named call; tests only check whether it contains
     * their county code.
     */
    private static String received(String call) {
        return HttpUtil.get(STUB + "received/" + call);
    }

    /**
     * Builds a fresh user with a random id; its xzqdm ties the saved project to the test county.
     */
    private static SysUser user(String xzqdm) {
        SysUser u = new SysUser();
        u.setId("u-" + UUID.randomUUID());
        u.setUsername("tester");
        u.setAlisname("测试员");
        u.setXzqdm(xzqdm);
        u.setFullXzqmc("测试县" + xzqdm);
        return u;
    }

    /** 入库一条指标（耕地 10），存一个用 6 的占耕出库项目并办结：出库明细待同步；返回项目 id */
    private String finishedProject(String xzqdm, String qrdh) {
        // The inflow of 10 must be in the library before the project is saved, since the project
        // draws 6 of it.
        ZBKInputDetail in = new ZBKInputDetail();
        in.setZbxzqdm(xzqdm);
        in.setCzxzqdm(xzqdm);
        in.setCzlx("1101");
        in.setRklx("01");
        in.setZblx("01");
        in.setDlbm("0101");
        in.setXmbh("XM" + UUID.randomUUID());
        in.setDkbh("DK" + UUID.randomUUID());
        in.setGdmj(10d);
        ZBKInputDTO input = new ZBKInputDTO();
        input.setZbkInputDetail(in);
        zbkManagerService.input(Collections.singletonList(input));
        ZgckXmxx xmxx = new ZgckXmxx();
        xmxx.setXmmc("同步项目" + UUID.randomUUID());
        xmxx.setProcessGroup("ZGCK");
        xmxx.setXzqdm(xzqdm);
        xmxx.setXmXzqdm(xzqdm);
        xmxx.put("f_xmxz", "单独选址建设用地项目");
        xmxx.put("f_jsmj", 12d);
        // The confirmation number is "QRD" followed by qrdh, so each test passes its own county
        // code plus a suffix.
        xmxx.setBcgdxxqrdh("QRD" + qrdh);
        ZgckBcgdXzqDetail xzq = new ZgckBcgdXzqDetail();
        xzq.setXzqdm(xzqdm);
        xzq.setZblx("01");
        xzq.setBcgdmj(6);
        ZgckDTO dto = new ZgckDTO();
        dto.setXmxx(xmxx);
        dto.setBcgdXzqDetails(new ArrayList<>(Collections.singletonList(xzq)));
        dto.setZygdmjDetails(new ArrayList<>());
        dto.setZygdfwDetails(new ArrayList<>());
        String xmid = zgckManagerService.saveOrUpdate(dto, user(xzqdm));
        // Finishing the project creates the outflow detail that syncZbgx later pushes.
        zgckManagerService.finishByXmid(new String[]{xmid});
        return xmid;
    }

    /**
     * Sync flags of the czmx rows for one county and operation type. Each test has a single
     * matching row, so a one-value list is expected.
     */
    private List<String> syncFlags(String xzqdm, String czlx) {
        return jdbcTemplate.queryForList("select f_sync_flag from tb_zbph_zbk_czmx where f_zbxzqdm=? and f_czlx=?", String.class, xzqdm, czlx);
    }

    @Test
    void swapModeFarSideCallsMinistry() throws Exception {
        String xzqdm = county();
        try {
            SwapServer.start(SwapServer.PORT);
        } catch (BindException e) {
            // 已在运行
        }
        // These are static settings shared across the JVM, so the old values are kept and restored
        // in finally.
        Boolean enable = ConfigConstant.SwapConfig.enable;
        Integer minutes = ConfigConstant.TaskConfig.timeout;
        ConfigConstant.SwapConfig.enable = true;
        try {
            JSONObject param = new JSONObject();
            param.put("xzqdm", xzqdm);
            // In swap mode, createHttp waits for the far side's reply, so it runs on another
            // thread while this test acts as the far side.
            CompletableFuture<JSONObject> reply = CompletableFuture.supplyAsync(() -> zbsyncService.createHttp(param, "/index/updateIndicatorIssuance"));
            String taskId = null;
            // Polls every 100 ms, up to 300 times (about 30 s), for a task row with status 0 whose
            // param holds the county code.
            for (int i = 0; i < 300 && taskId == null; i++) {
                Thread.sleep(100);
                taskId = jdbcTemplate.queryForList("select f_id from tb_zbph_task_manage where f_param like ? and f_status=0", String.class, "%" + xzqdm + "%")
                        .stream().findFirst().orElse(null);
            }
            // 外网一侧（同一应用）：取回请求，执行时直接调部系统，结果经交换发回
            ConfigConstant.SwapConfig.type = "outer";
            taskManageService.callBack(null, taskId);
            // callBack throws until the far side can finish. It is retried every 100 ms and the
            // error is rethrown after about 600 tries, roughly a minute.
            for (int i = 0; ; i++) {
                try {
                    taskManageService.callBack(null, taskId);
                    break;
                } catch (RuntimeException e) {
                    if (i > 600) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
            JSONObject result = reply.get(60, TimeUnit.SECONDS);
            assertEquals(10000, result.getIntValue("code"));
            assertEquals(xzqdm, result.getJSONObject("data").getString("xzqdm"));
            // The far side really called the ministry stub, which saw the county code.
            assertTrue(received("updateIndicatorIssuance").contains(xzqdm));
            // 两侧各记一条
            assertEquals(Arrays.asList("0", "0"), jdbcTemplate.queryForList("select f_status from tb_zbph_sync_bjjkqqjl where f_request_param like ?", String.class, "%" + xzqdm + "%"));

            // 交换结果超时：返回 500，记为失败
            ConfigConstant.SwapConfig.type = "inner";
            // Timeout 0 makes the inner side give up at once: the call returns code 500 with a
            // timeout message and logs status "1". Appending "t" to the code keeps this call's log
            // row apart.
            ConfigConstant.TaskConfig.timeout = 0;
            param.put("xzqdm", xzqdm + "t");
            JSONObject timeout = zbsyncService.createHttp(param, "/index/updateIndicatorIssuance");
            assertEquals(500, timeout.getIntValue("code"));
            assertTrue(timeout.getString("msg").contains("超时"));
            assertEquals("1", jdbcTemplate.queryForObject("select f_status from tb_zbph_sync_bjjkqqjl where f_request_param like ?", String.class, "%" + xzqdm + "t%"));
        } finally {
            ConfigConstant.SwapConfig.enable = enable;
            // type is reset to inner directly rather than to a saved value.
            ConfigConstant.SwapConfig.type = "inner";
            ConfigConstant.TaskConfig.timeout = minutes;
        }
    }

    @Test
    void capsStoredAndIssuanceReported() throws Exception {
        String xzqdm = county();
        // Seeds a cap of 88.5 for the county and year that getZbsx asks for.
        HttpUtil.post(STUB + "seed/getZbsx", "[{\"xzqdm\":\"" + xzqdm + "\",\"zbnd\":\"2024\",\"xzqmc\":\"测试县\",\"zbbbrksx\":88.5}]");
        // getZbsx stores the seeded cap, then reports the issuance to the stub, which received()
        // confirms.
        assertEquals(10000, zbsyncService.getZbsx(xzqdm, "2024").getIntValue("code"));
        assertEquals(88.5, jdbcTemplate.queryForObject("select f_zbbbrksx from tb_zbph_sync_zbsx where f_xzqdm=? and f_zbnd='2024'", Double.class, xzqdm));
        assertTrue(received("updateIndicatorIssuance").contains(xzqdm));
    }

    @Test
    void hookWriteOffUnhook() throws Exception {
        String xzqdm = county();
        String xmid = finishedProject(xzqdm, xzqdm + "01");
        // Pushes the finished project's outflow. The ggData amount is the 6 the project used, and
        // its single 2101 detail is marked "2".
        JSONObject hook = zbsyncService.syncZbgx(xmid);
        assertEquals(10000, hook.getIntValue("code"));
        JSONObject gg = hook.getJSONObject("data").getJSONArray("ggData").getJSONObject(0);
        assertEquals(6.0, gg.getDoubleValue("ggxfsrkzb"));
        assertEquals(Collections.singletonList("2"), syncFlags(xzqdm, "2101"));

        // 部系统已核销：回写核销标识、批准机关、电子监管号
        HttpUtil.post(STUB + "seed/hxZbgx", "[{\"bcgdqrdbh\":\"" + xzqdm + "01\",\"hxbs\":\"是\",\"hxsj\":\"2024-06-01 00:00:00\",\"pzjg\":\"自然资源部\",\"jsxm_pzsj\":\"2024-05-20 00:00:00\",\"jsxmbh\":\"JS" + xzqdm + "\"}]");
        ZgckXmxx xmxx = zgckXmxxService.findById(xmid);
        // The project is put in state p51 before hxZbgx(null) runs. The checks then read
        // verification 1, the approval office and f_dzjgh from the seeded reply.
        xmxx.setProcessState("p51");
        zgckXmxxService.saveOrUpdate(xmxx, null);
        zbsyncService.hxZbgx(null);
        xmxx = zgckXmxxService.findById(xmid);
        assertEquals(Integer.valueOf(1), xmxx.getVerification());
        assertEquals("自然资源部", xmxx.getApprovalOffice());
        assertEquals("JS" + xzqdm, xmxx.get("f_dzjgh"));

        // 撤销出库后解挂：撤销入库明细同步，撤销流水号为出库明细的
        zbkManagerService.revertOutput(xmxx.getCkLsh(), user(xzqdm));
        JSONObject unhook = zbsyncService.cxggZbgx(xmid);
        assertEquals(10000, unhook.getIntValue("code"));
        String ckLsh2 = jdbcTemplate.queryForObject("select f_sid_2 from tb_zbph_zbk_czmx where f_sid=?", String.class, xmxx.getCkLsh());
        assertEquals(ckLsh2, unhook.getJSONObject("data").getJSONArray("mxData").getJSONObject(0).getString("cxlsh"));
        assertEquals(Collections.singletonList("2"), syncFlags(xzqdm, "1501"));
    }

    @Test
    void pullBaseCzmxAndLists() throws Exception {
        String xzqdm = county();
        // 县级代码：部系统答该县一条（对象）
        HttpUtil.post(STUB + "seed/getAllzb", "[{\"xzqdm\":\"" + xzqdm + "\",\"zbnd\":\"2024\",\"ycbkslzb\":7.5}]");
        // For a county code the stub answers with one object; it lands in tb_zbph_zbk_base with
        // 7.5.
        assertEquals(10000, zbsyncService.getAllzb(xzqdm, "2024").getIntValue("code"));
        assertEquals(7.5, jdbcTemplate.queryForObject("select f_ycbkslzb from tb_zbph_zbk_base where f_xzqdm=?", Double.class, xzqdm));

        // 操作明细增量：第二次带上次同步时间，已取过的不再入库
        String czrq = DateUtil.formatDateTime(DateUtil.offsetSecond(new Date(), -1));
        HttpUtil.post(STUB + "seed/getAllzbczmx", "[{\"xzqdm\":\"" + xzqdm + "\",\"zbnd\":\"2024\",\"lsh\":\"1\",\"cbzbxzqdm\":\"" + xzqdm + "\",\"zbgm\":2.5,\"czrq\":\"" + czrq + "\"}]");
        assertEquals(1, zbsyncService.getAllzbczmx(xzqdm, "2024").getJSONArray("data").size());
        assertEquals(0, zbsyncService.getAllzbczmx(xzqdm, "2024").getJSONArray("data").size());
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from tb_zbph_sync_bjzbczmx where f_cbzbxzqdm=?", Integer.class, xzqdm));

        HttpUtil.post(STUB + "seed/getHistoryDetails", "[{\"xzqdm\":\"" + xzqdm + "\",\"lsh\":\"h1\"}]");
        HttpUtil.post(STUB + "seed/getCarryoverIndex", "[{\"xzqdm\":\"" + xzqdm + "\",\"ycbkslzb\":3}]");
        // History and carryover lists are returned as seeded, read back by field.
        assertEquals("h1", zbsyncService.getHistoryDetails(xzqdm).getJSONArray("data").getJSONObject(0).getString("lsh"));
        assertEquals(3, zbsyncService.getCarryoverIndex(xzqdm).getJSONArray("data").getJSONObject(0).getIntValue("ycbkslzb"));
    }

    @Test
    void ministryErrorReply() throws Exception {
        String xzqdm = county();
        String xmid = finishedProject(xzqdm, xzqdm + "02");
        HttpUtil.post(STUB + "seed/getZbsx", "[{\"xzqdm\":\"" + xzqdm + "\",\"zbnd\":\"2024\",\"zbbbrksx\":1}]");
        // The token is set on the object behind any Spring proxies, because that object is the one
        // that holds the field.
        Object target = AopTestUtils.getUltimateTargetObject(usermanageService);
        // With this token the stub answers 401.
        ReflectionTestUtils.setField(target, "token", "expired");
        try {
            // 登录失效：部系统答 401；挂钩明细退回未同步，指标上限不入库也不反馈
            assertEquals(401, zbsyncService.syncZbgx(xmid).getIntValue("code"));
            assertEquals(Collections.singletonList("0"), syncFlags(xzqdm, "2101"));
            assertEquals(401, zbsyncService.getZbsx(xzqdm, "2024").getIntValue("code"));
            assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tb_zbph_sync_zbsx where f_xzqdm=?", Integer.class, xzqdm));
            assertFalse(received("updateIndicatorIssuance").contains(xzqdm));
        } finally {
            // Restores the token the stub accepts, so the resync below and later tests work.
            ReflectionTestUtils.setField(target, "token", "onemap-zbsync-token");
        }
        // 下次同步重发
        assertEquals(10000, zbsyncService.syncZbgx(xmid).getIntValue("code"));
        assertEquals(Collections.singletonList("2"), syncFlags(xzqdm, "2101"));
    }
}

