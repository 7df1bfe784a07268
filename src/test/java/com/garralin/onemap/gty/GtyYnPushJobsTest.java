/*
 * Exercises the gty-yn push path end to end. A project with one block is saved and pushed with
 * type "jhk", then the single tb_out_check_gty row it leaves is read back. That row's f_import_id
 * is used to ask GtyYnServer, through GtyYnApiUtil, what was uploaded and how its self-check went.
 * Each test first clears the "gty-yn-token" Redis key so the push has to fetch a new token. The
 * static helpers user() and square() are also used by GtyYngcyPushJobsTest.
 */
package com.garralin.onemap.gty;

import cn.hutool.core.util.RandomUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.RestoreSpringContext;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmxx;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXzgdfw;
import com.garralin.onemap.zbph.dto.wyhc.BusinessPushDTO;
import com.garralin.onemap.zbph.dto.xfsbcgdlx.XfsbcgdlxDTO;
import com.garralin.onemap.zbph.service.wyhc.BusinessVerifyPushService;
import com.garralin.onemap.zbph.service.wyhc.impl.GtyYnVerifyPushServiceImpl;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxManageService;
import com.garralin.onemap.zbph.supoort.GtyYnApiUtil;

import java.net.BindException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKTReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.util.ReflectionTestUtils;

import stubs.server.GtyYnServer;

import static org.junit.jupiter.api.Assertions.*;

/**
 * 外业核查推送 gty-yn：立项地块打成 .gty 包，以 multipart 上传到专项监管接口（替身 GtyYnServer），
 * OutCheckGty 记下上传日志 id。本类单独启动一个应用（不起任务监听），结束后把 SpringContextUtil 指回先前的应用。
 */
@SpringBootTest(classes = OnemapApplication.class, properties = {"business.verify.type=gty-yn", "task.manage.enable=false"})
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
@ExtendWith(RestoreSpringContext.class)
class GtyYnPushJobsTest {

    @Autowired
    private BusinessVerifyPushService pushService;
    @Autowired
    private XfsbcgdLxManageService lxManageService;
    @Autowired
    private GtyYnApiUtil ynApiUtil;
    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /** 每个测试前：端口若被别的测试进程占着又已退出，这里重新起替身 */
    @BeforeEach
    void startStub() throws Exception {
        try {
            GtyYnServer.start(GtyYnServer.PORT);
        } catch (BindException e) {
            // 已在运行
        }
    }

    static SysUser user() {
        SysUser user = new SysUser();
        // Random parts keep users apart across runs; the region code is "5301" plus two random
        // digits, e.g. "530117", always six characters.
        user.setId("gty-" + RandomUtil.randomString(6));
        user.setUsername("县级用户");
        user.setXzqdm("5301" + RandomUtil.randomNumbers(2));
        return user;
    }

    static Geometry square() throws Exception {
        // x lies between 118.000 and 118.999 in steps of 0.001, so repeated runs rarely place
        // blocks on top of each other. The five ring points close back on (x, 32) and give a 0.001
        // by 0.001 degree square.
        double x = 118 + RandomUtil.randomInt(0, 1000) * 0.001;
        Geometry g = new WKTReader().read(String.format("MULTIPOLYGON(((%s 32,%s 32,%s 32.001,%s 32.001,%s 32)))",
                x, x + 0.001, x + 0.001, x, x));
        // The WKT text carries no SRID, so 4490 is set on the geometry explicitly.
        g.setSRID(4490);
        return g;
    }

    /** 立项项目，一块新增耕地 */
    private String saveLx() throws Exception {
        XfsbcgdLxXmxx xmxx = new XfsbcgdLxXmxx();
        xmxx.setXmmc("立项推送YN-" + RandomUtil.randomString(8));
        xmxx.setPfrq("2024-05-01 00:00:00");
        XfsbcgdLxXzgdfw dk = new XfsbcgdLxXzgdfw();
        dk.setShape(square());
        dk.setDkbh("DK1");
        dk.setDkmc("地块1");
        dk.setDkmj(666.7);
        XfsbcgdlxDTO dto = new XfsbcgdlxDTO();
        dto.setXmxx(xmxx);
        dto.setXzgdfwList(Collections.singletonList(dk));
        // saveOrUpdate returns the id that the push takes as xmid and that tb_out_check_gty stores
        // as f_project_id.
        return lxManageService.saveOrUpdate(dto, user());
    }

    @Test
    void lxBlocksPostedAsGty_selfCheckPasses_outCheckGtyHoldsLogId() throws Exception {
        // Confirms that the property business.verify.type=gty-yn made GtyYnVerifyPushServiceImpl
        // the pushed bean; without this the test could pass through another push path.
        assertTrue(pushService instanceof GtyYnVerifyPushServiceImpl);
        // With the cached token gone, the push must request one, so the expiry checked at the end
        // belongs to a token cached during this test.
        redisTemplate.delete("gty-yn-token");
        String xmid = saveLx();

        pushService.generateStart(BusinessPushDTO.builder().xmid(xmid).type("jhk").build());

        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select * from tb_out_check_gty where f_project_id = ?", xmid);
        // Exactly one row is expected because saveLx saves exactly one block.
        assertEquals(1, rows.size());
        assertEquals("YnGty", rows.get(0).get("f_source"));
        String logId = (String) rows.get(0).get("f_import_id");
        JSONObject info = ynApiUtil.httpGetInfo(logId);
        // The whole file name must match: "JHK_", 14 digits, then ".gty". The server's JSON is the
        // failure message, so a mismatch shows what was received.
        assertTrue(info.getString("fileName").matches("JHK_\\d{14}\\.gty"), info.toJSONString());
        assertTrue(info.getJSONArray("files").contains("XZGDFW.shp"), info.toJSONString());
        // 包里的地块：BH 即记录的 bsm，编号、行政区、图形齐全
        JSONArray check = ynApiUtil.httpGetSuccess(logId, "LX");
        assertEquals(1, check.size());
        assertEquals(rows.get(0).get("f_bsm"), check.getJSONObject(0).getString("bsm"));
        // The pass flag comes from the server's own check of the uploaded block; the JSON is
        // printed on failure to show its reasons.
        assertTrue(check.getJSONObject(0).getBooleanValue("pass"), check.toJSONString());
        // token 缓存不长于服务端给的有效期（与服务器时区无关）
        assertTrue(redisTemplate.getExpire("gty-yn-token", TimeUnit.MILLISECONDS) <= GtyYnServer.tokenTtl);
    }

    @Test
    void tokenRefused_pushFailsNamingProject_noRecords() throws Exception {
        redisTemplate.delete("gty-yn-token");
        String xmid = saveLx();
        // The real secret is kept so the finally block can put it back. GtyYnApiUtil is one bean
        // in the context, so a wrong secret left behind would break every later push in this
        // class.
        Object sk = ReflectionTestUtils.getField(ynApiUtil, "appSecret");
        try {
            ReflectionTestUtils.setField(ynApiUtil, "appSecret", "wrong");
            RuntimeException e = assertThrows(RuntimeException.class,
                    () -> pushService.generateStart(BusinessPushDTO.builder().xmid(xmid).type("jhk").build()));
            // The message must begin with "【立项推送YN-", the prefix of the project name saveLx built,
            // and must also carry the interface failure text.
            assertTrue(e.getMessage().startsWith("【立项推送YN-") && e.getMessage().contains("专项监管接口调用失败"), e.getMessage());
        } finally {
            ReflectionTestUtils.setField(ynApiUtil, "appSecret", sk);
        }
        // Zero rows show that a refused token leaves no tb_out_check_gty record for the project.
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tb_out_check_gty where f_project_id = ?", Integer.class, xmid));
    }
}
