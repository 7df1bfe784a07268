/*
 * Checks the gty-yngcy push path. A project with one block is saved through XfsbcgdYsManageService
 * and pushed with type "fhk". The f_import_id of the resulting tb_out_check_gty row is passed to
 * GtyGWApiUtil.getImportResult. The file path in that result is turned into a signed URL by
 * GtyService, and the bytes are downloaded and unzipped so the layer files and the record's bsm
 * can be checked. The test borrows user() and square() from GtyYnPushJobsTest and clears the
 * "gty_token" Redis key so the push fetches a new token.
 */
package com.garralin.onemap.gty;

import cn.hutool.core.util.RandomUtil;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.RestoreSpringContext;
import com.garralin.onemap.stxf.service.GtyService;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmxx;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXzgdfw;
import com.garralin.onemap.zbph.dto.wyhc.BusinessPushDTO;
import com.garralin.onemap.zbph.dto.xfsbcgdys.XfsbcgdysDTO;
import com.garralin.onemap.zbph.service.wyhc.BusinessVerifyPushService;
import com.garralin.onemap.zbph.service.wyhc.impl.GtyYngcyVerifyPushServiceImpl;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsManageService;
import com.garralin.onemap.zbph.supoort.GtyGWApiUtil;

import java.io.ByteArrayInputStream;
import java.net.BindException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.annotation.DirtiesContext;

import stubs.server.GtyGwServer;

import static org.junit.jupiter.api.Assertions.*;

/**
 * 外业核查推送 gty-yngcy：验收地块打成 .gty 包，PUT 到国土云 GW 临时存储（替身 GtyGwServer）再通知入库，
 * OutCheckGty 记下导入 id。本类单独启动一个应用（不起任务监听），结束后把 SpringContextUtil 指回先前的应用。
 */
@SpringBootTest(classes = OnemapApplication.class, properties = {"business.verify.type=gty-yngcy", "task.manage.enable=false"})
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
@ExtendWith(RestoreSpringContext.class)
class GtyYngcyPushJobsTest {

    @Autowired
    private BusinessVerifyPushService pushService;
    @Autowired
    private XfsbcgdYsManageService ysManageService;
    @Autowired
    private GtyGWApiUtil gwApiUtil;
    @Autowired
    private GtyService gtyService;
    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /** 每个测试前：端口若被别的测试进程占着又已退出，这里重新起替身 */
    @BeforeEach
    void startStub() throws Exception {
        try {
            GtyGwServer.start(GtyGwServer.PORT);
        } catch (BindException e) {
            // 已在运行
        }
    }

    @Test
    void ysBlocksPutAndNoticed_outCheckGtyHoldsImportId() throws Exception {
        // Confirms that business.verify.type=gty-yngcy selected GtyYngcyVerifyPushServiceImpl;
        // otherwise the assertions below would test another push path.
        assertTrue(pushService instanceof GtyYngcyVerifyPushServiceImpl);
        redisTemplate.delete("gty_token");
        XfsbcgdYsXmxx xmxx = new XfsbcgdYsXmxx();
        xmxx.setXmmc("验收推送GCY-" + RandomUtil.randomString(8));
        xmxx.setYsrq("2024-06-01 00:00:00");
        XfsbcgdYsXzgdfw dk = new XfsbcgdYsXzgdfw();
        // square() gives a 0.001 degree square at a random longitude with SRID 4490.
        dk.setShape(GtyYnPushJobsTest.square());
        dk.setDkbh("DK1");
        dk.setDkmj(1000d);
        XfsbcgdysDTO dto = new XfsbcgdysDTO();
        dto.setXmxx(xmxx);
        dto.setXzgdfwList(Collections.singletonList(dk));
        // The returned id is the xmid that is pushed and then used to find the row by
        // f_project_id.
        String xmid = ysManageService.saveOrUpdate(dto, GtyYnPushJobsTest.user());

        pushService.generateStart(BusinessPushDTO.builder().xmid(xmid).type("fhk").build());

        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select * from tb_out_check_gty where f_project_id = ?", xmid);
        assertEquals(1, rows.size());
        // f_xmjd holds the type sent in the DTO, "fhk".
        assertEquals("fhk", rows.get(0).get("f_xmjd"));
        JSONObject log = gwApiUtil.getImportResult((String) rows.get(0).get("f_import_id"));
        // Unlike the gty-yn push, the name here has no extension: "FHK_" and 14 digits must be the
        // whole string.
        assertTrue(log.getString("fileName").matches("FHK_\\d{14}"), log.toJSONString());
        // count must be 1, matching the single block saved above.
        assertEquals(1, log.getIntValue("count"));
        // 存储里 PUT 上去的字节：zip 包，含 XZGDFW 图层，属性里有记录的 bsm
        byte[] bytes = new URL(gtyService.getSignUrl(log.getString("filePath")).getString("data")).openStream().readAllBytes();
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            // getNextEntry returns null after the last entry. readAllBytes on a ZipInputStream
            // stops at the end of the current entry, so each map value holds exactly one entry's
            // content.
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) entries.put(e.getName(), zin.readAllBytes());
        }
        assertTrue(entries.keySet().containsAll(List.of("XZGDFW.shp", "XZGDFW.shx", "XZGDFW.dbf")), entries.keySet().toString());
        // The .dbf bytes are decoded as UTF-8 only so the row's f_bsm text can be searched for
        // inside the attribute file.
        assertTrue(new String(entries.get("XZGDFW.dbf"), StandardCharsets.UTF_8).contains((String) rows.get(0).get("f_bsm")));
    }
}
