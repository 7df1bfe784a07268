/*
 * Integration tests for package upload against GtyGwServer and GtyYnServer, which are started once
 * per class. They cover token fetching and Redis caching, building .gty zip packages from block
 * rows, and upload with an import log and lookup by bsm. They also cover signed download URLs, the
 * GW sequence of temp URL, PUT and notice, the YN token, push, info and self-check calls, and
 * building packages from hj records. Packages are written under project.gty.dir and deleted when a
 * test passes.
 */
package com.garralin.onemap.gty;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.support.util.Md5Util;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.core.support.HttpsUtil;
import com.garralin.onemap.stxf.service.GtyService;
import com.garralin.onemap.stxf.service.ProjectGdbhCbbcgdZbkHjService;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkHj;
import com.garralin.onemap.zbph.supoort.GtyGWApiUtil;
import com.garralin.onemap.zbph.supoort.GtyYnApiUtil;

import java.io.File;
import java.net.BindException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

import stubs.server.GtyGwServer;
import stubs.server.GtyYnServer;

import static org.junit.jupiter.api.Assertions.*;

/**
 * 广土云对接：token、上传、入库日志与结果查询、gty 包生成；GW 与 YN 两套接口工具（对替身 GtyGwServer、GtyYnServer）。
 */
@SpringBootTest(classes = OnemapApplication.class)
class GtyJobsTest {

    @Autowired
    private GtyService gtyService;
    @Autowired
    private GtyGWApiUtil gwApiUtil;
    @Autowired
    private GtyYnApiUtil ynApiUtil;
    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private ProjectGdbhCbbcgdZbkHjService hjService;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    /**
     * Root folder for generated packages, read from the project.gty.dir property.
     */
    @Value("${project.gty.dir}")
    private String gtyDir;

    @BeforeAll
    static void startStubs() throws Exception {
        try {
            // A BindException means the port is already taken, treated as the server already
            // running, so startup carries on.
            GtyGwServer.start(GtyGwServer.PORT);
        } catch (BindException e) {
            // 已在运行
        }
        try {
            GtyYnServer.start(GtyYnServer.PORT);
        } catch (BindException e) {
            // 已在运行
        }
    }

    /** 两块地，属性键与 JdbcTemplate 查出的一样为小写，几何在 "wkt" */
    private List<Map<String, Object>> blocks(String bsm1, String bsm2) {
        // Each call picks a random x from 110 to 119.99. Each triangle spans 0.01 degree in x and
        // y, and the second is placed 0.02 further along x.
        double x = 110 + ThreadLocalRandom.current().nextInt(0, 1000) * 0.01, y = 30;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String bsm : new String[]{bsm1, bsm2}) {
            Map<String, Object> m = new HashMap<>();
            m.put("bh", bsm);
            m.put("dikuai_no", "DK" + bsm);
            m.put("xzqdm", "320102");
            // Format arguments are reused by index (1 = x, 2 = y, 3 = x + 0.01, 4 = y + 0.01),
            // giving the closed ring x y, x+0.01 y, x+0.01 y+0.01, x y.
            m.put("wkt", String.format("MULTIPOLYGON(((%1$s %2$s,%3$s %2$s,%3$s %4$s,%1$s %2$s)))", x, y, x + 0.01, y + 0.01));
            rows.add(m);
            x += 0.02;
        }
        return rows;
    }

    private File gty(String bsm1, String bsm2) throws Exception {
        // Each package is built in its own random T_ folder under test, so repeated runs do not
        // collide.
        return gtyService.generateGty(blocks(bsm1, bsm2), new ArrayList<>(), gtyDir + "/test/T_" + UUID.randomUUID());
    }

    @Test
    void tokenCachedInRedis_andExpiredTokenRefreshed() {
        // Clearing gty_token forces a fresh fetch. The cache holds JSON with accessToken and
        // expireTime, and a second call returns the cached token.
        redisTemplate.delete("gty_token");
        String token = gtyService.getToken();
        assertNotNull(token);
        JSONObject cached = JSON.parseObject(String.valueOf(redisTemplate.opsForValue().get("gty_token")));
        assertEquals(token, cached.getString("accessToken"));
        assertEquals(token, gtyService.getToken());
        // GW 工具与 GtyService 共用同一缓存
        assertEquals(token, gwApiUtil.getToken());

        // 过期的缓存：重新取 token 并写回
        cached.put("accessToken", "expired-" + token);
        // An expireTime one minute in the past must trigger a refetch even though accessToken is
        // present, and the new token must overwrite the cached one.
        cached.put("expireTime", System.currentTimeMillis() - 60_000);
        redisTemplate.opsForValue().set("gty_token", cached.toJSONString());
        String fresh = gtyService.getToken();
        assertNotNull(fresh);
        assertNotEquals("expired-" + token, fresh);
        assertEquals(fresh, JSON.parseObject(String.valueOf(redisTemplate.opsForValue().get("gty_token"))).getString("accessToken"));
        // 服务端不认的 token：调用被拒
        cached.put("expireTime", System.currentTimeMillis() + 600_000);
        redisTemplate.opsForValue().set("gty_token", cached.toJSONString());
        RuntimeException e = assertThrows(RuntimeException.class, () -> gwApiUtil.getTempUrl());
        assertTrue(e.getMessage().contains("sysToken"), e.getMessage());
        redisTemplate.delete("gty_token");
    }

    @Test
    void refusedKey_noTokenAndNothingCached() {
        redisTemplate.delete("gty_token");
        // The secrets are swapped by reflection on the live beans, which the context shares with
        // other tests, so the finally block must restore both.
        String sk = (String) ReflectionTestUtils.getField(gtyService, "sk");
        String gwSk = (String) ReflectionTestUtils.getField(gwApiUtil, "appSecret");
        try {
            ReflectionTestUtils.setField(gtyService, "sk", "wrong");
            ReflectionTestUtils.setField(gwApiUtil, "appSecret", "wrong");
            // With a wrong secret, GtyService returns null and caches nothing, while the GW tool
            // throws.
            assertNull(gtyService.getToken());
            assertNull(redisTemplate.opsForValue().get("gty_token"));
            RuntimeException e = assertThrows(RuntimeException.class, () -> gwApiUtil.getToken());
            assertTrue(e.getMessage().contains("请求异常"), e.getMessage());
        } finally {
            ReflectionTestUtils.setField(gtyService, "sk", sk);
            ReflectionTestUtils.setField(gwApiUtil, "appSecret", gwSk);
        }
    }

    @Test
    void generateGty_zipRenamedWithGeometry() throws Exception {
        String dir = gtyDir + "/test/T_" + UUID.randomUUID();
        File f = gtyService.generateGty(blocks("a1", "a2"), new ArrayList<>(), dir);
        // generateGty returns a .gty file and removes the working folder it was built in.
        assertTrue(f.getName().endsWith(".gty") && f.isFile());
        assertFalse(new File(dir).exists());
        try (ZipFile z = new ZipFile(f)) {
            assertNotNull(z.getEntry("XZGDFW.shp"));
            assertNotNull(z.getEntry("XZGDFW.dbf"));
            // 两条面记录：文件头 100 字节之后不止是空记录
            assertTrue(z.getEntry("XZGDFW.shp").getSize() > 100 + 2 * 60);
        }
        f.delete();
    }

    @Test
    void upload_importLog_queryByBsm_signUrl() throws Exception {
        String bsm = UUID.randomUUID().toString();
        File f = gty(bsm, UUID.randomUUID().toString());
        // A status of "true" means the package was accepted; data holds the import id used by the
        // lookups below.
        JSONObject notice = gtyService.uploadFile(f);
        assertEquals("true", notice.getString("status"), notice.toJSONString());
        String importId = notice.getString("data");

        JSONObject log = gtyService.getImportResult(importId);
        assertEquals(importId, log.getString("id"));
        // The import log records the package MD5, two blocks, and the file name without its .gty
        // extension.
        assertEquals(Md5Util.getFileMd5Str(f), log.getString("hash"));
        assertEquals(2, log.getIntValue("count"));
        assertEquals(f.getName().replace(".gty", ""), log.getString("fileName"));

        // The row is found by the bh value passed as bsm1 and carries the xzqdm set in blocks.
        JSONObject row = gtyService.queryResult(bsm).getJSONObject("data");
        assertEquals(importId, row.getString("importId"));
        assertEquals("320102", row.getString("xzqdm"));

        // 订阅地址：签名后可读回上传的字节
        JSONObject signed = gtyService.getSignUrl(log.getString("filePath"));
        byte[] back = new URL(signed.getString("data")).openStream().readAllBytes();
        assertArrayEquals(Files.readAllBytes(f.toPath()), back);
        // An unknown import id yields an empty object, not an exception.
        assertTrue(gtyService.getImportResult("no-such-id").isEmpty());
        f.delete();
    }

    @Test
    void uploadRejected_notAPackage() throws Exception {
        // The file has a .gty name but plain-text content; the upload must come back with status
        // "false" and a parse-failure message.
        File f = new File(gtyDir + "/test/bad_" + UUID.randomUUID() + ".gty");
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), "not a zip");
        JSONObject notice = gtyService.uploadFile(f);
        assertEquals("false", notice.getString("status"));
        assertTrue(notice.getString("msg").contains("解析失败"), notice.getString("msg"));
        f.delete();
    }

    @Test
    void gwApi_tempUrl_put_notice_importLog() throws Exception {
        String bsm = UUID.randomUUID().toString();
        File f = gty(bsm, UUID.randomUUID().toString());
        // Order matters here. A notice before anything is PUT to writeUrl is refused, and a wrong
        // hash is refused after the PUT. Only the real MD5 yields an import id. notice is given
        // the readUrl, not the writeUrl.
        JSONObject urls = gwApiUtil.getTempUrl();
        // 未 PUT 的文件：通知被拒
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> gwApiUtil.notice(urls.getString("readUrl"), "x", Md5Util.getFileMd5Str(f)));
        assertTrue(e.getMessage().contains("未上传"), e.getMessage());

        HttpsUtil.httpsRequestPost(urls.getString("writeUrl"), "PUT", Files.readAllBytes(f.toPath()));
        // hash 不符：被拒
        assertThrows(RuntimeException.class, () -> gwApiUtil.notice(urls.getString("readUrl"), "x", "0"));
        String importId = gwApiUtil.notice(urls.getString("readUrl"), "pkg", Md5Util.getFileMd5Str(f));
        assertEquals("pkg", gwApiUtil.getImportResult(importId).getString("fileName"));
        assertEquals(importId, gwApiUtil.queryResult(bsm).getString("importId"));
        f.delete();
    }

    @Test
    void ynApi_token_push_info_selfCheck_files() throws Exception {
        // The YN tool caches its token as a plain string under its own key, gty-yn-token, separate
        // from the JSON kept under gty_token.
        redisTemplate.delete("gty-yn-token");
        String token = ynApiUtil.httpGetToken();
        assertEquals(token, redisTemplate.opsForValue().get("gty-yn-token"));
        assertEquals(token, ynApiUtil.httpGetToken());

        String bsm = UUID.randomUUID().toString();
        File f = gty(bsm, UUID.randomUUID().toString());
        // Pushing as LX returns a log id. The info reports the file name with its extension and
        // two blocks, and the LX self-check has one entry per block.
        String logId = ynApiUtil.httpPushGty(f, "LX");
        JSONObject info = ynApiUtil.httpGetInfo(logId);
        assertEquals(f.getName(), info.getString("fileName"));
        assertEquals(2, info.getIntValue("count"));
        JSONArray check = ynApiUtil.httpGetSuccess(logId, "LX");
        assertEquals(2, check.size());
        // 包里没有 DIKUAI_NO/BH 大写字段：自检不通过
        assertFalse(check.getJSONObject(0).getBooleanValue("pass"));
        // No attachments exist for this bsm.
        assertTrue(ynApiUtil.httpGetFj(logId, bsm, "LX").isEmpty());
        // 立项包按验收项目查：不存在
        assertThrows(RuntimeException.class, () -> ynApiUtil.httpGetSuccess(logId, "YS"));

        // 坏包：上传被拒
        File bad = new File(gtyDir + "/test/bad_" + UUID.randomUUID() + ".gty");
        Files.writeString(bad.toPath(), "not a zip");
        RuntimeException e = assertThrows(RuntimeException.class, () -> ynApiUtil.httpPushGty(bad, "YS"));
        assertTrue(e.getMessage().contains("专项监管接口调用失败"), e.getMessage());
        f.delete();
        bad.delete();
    }

    @Test
    void hjGty_blocksOfTheHjRecords_thenImported() throws Exception {
        String pid = UUID.randomUUID().toString(), xmbh = "HJ" + System.nanoTime();
        // Seeds a project and its range polygon in SRID 4490, then an hj record through addHJ,
        // then two hj blocks of area 12.5 each, built from blocks().
        jdbcTemplate.update("insert into tb_project_gdbh_cbbcgd_lsk (f_id, f_xmmc, f_ys_xmbh, xzqdm, xzqmc) values (?,?,?,?,?)",
                pid, "旱改水项目", xmbh, "320102", "玄武区");
        jdbcTemplate.update("insert into tb_project_gdbh_cbbcgd_lsk_xmfw (f_id, f_project_id, f_shape) values (?,?,ST_GeomFromText(?,4490))",
                UUID.randomUUID().toString(), pid, "MULTIPOLYGON(((118 32,118.1 32,118.1 32.1,118 32)))");
        ProjectGdbhCbbcgdZbkHj hj = hjService.addHJ(pid, "r-" + pid);
        for (Map<String, Object> b : blocks(UUID.randomUUID().toString(), UUID.randomUUID().toString())) {
            jdbcTemplate.update("insert into tb_project_gdbh_cbbcgd_hjsq_hjdk (f_id, f_hj_id, f_dikuai_no, f_dikuai_area, f_shap) values (?,?,?,?,?)",
                    UUID.randomUUID().toString(), hj.getId(), b.get("dikuai_no"), 12.5, b.get("wkt"));
        }
        File hjDir = new File(gtyDir, "hj");
        // generateHjGty does not return the file, so the newest HJ_*.gty modified since one second
        // before the call is taken. The one-second margin covers coarse file timestamps.
        long before = System.currentTimeMillis() - 1000;
        hjService.generateHjGty(hj.getId());
        File f = null;
        for (File c : hjDir.listFiles((d, n) -> n.startsWith("HJ_") && n.endsWith(".gty"))) {
            if (c.lastModified() >= before && (f == null || c.lastModified() > f.lastModified())) f = c;
        }
        assertNotNull(f);
        // The working folder with the package's base name must be gone once the package is built.
        assertFalse(new File(hjDir, f.getName().replace(".gty", "")).exists());
        // 上传后入库日志：两块地，属性带项目编号
        String importId = gtyService.uploadFile(f).getString("data");
        // The import log for the uploaded hj package counts both blocks.
        assertEquals(2, gtyService.getImportResult(importId).getIntValue("count"));
        f.delete();
    }
}
