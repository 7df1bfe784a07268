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

import org.junit.jupiter.api.BeforeAll;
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
 * 补充耕地立项（LX）、业绩（YJ）、验收（YS）项目的保存与详情，及立项地块的国土云外业核查推送（GTY-7）。
 */
@SpringBootTest(classes = OnemapApplication.class)
class ProjLxYjYsJobsTest {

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
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private org.springframework.data.redis.core.RedisTemplate redisTemplate;

    private final String xzqdm = "3201" + RandomUtil.randomNumbers(2);

    @BeforeAll
    static void startStubs() throws Exception {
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

    private SysUser user() {
        SysUser user = new SysUser();
        user.setId("proj-" + RandomUtil.randomString(6));
        user.setUsername("县级用户");
        user.setAlisname("县级用户");
        user.setXzqdm(xzqdm);
        user.setFullXzqmc("测试区");
        Set<SimpleRole> roles = new HashSet<>();
        SimpleRole r = new SimpleRole();
        r.setRolename("县级用户");
        roles.add(r);
        user.setRoles(roles);
        return user;
    }

    private Geometry square() throws Exception {
        double x = 118 + RandomUtil.randomInt(0, 1000) * 0.001;
        Geometry g = new WKTReader().read(String.format("MULTIPOLYGON(((%s 32,%s 32,%s 32.001,%s 32.001,%s 32)))",
                x, x + 0.001, x + 0.001, x, x));
        g.setSRID(4490);
        return g;
    }

    private String saveLx(SysUser user, String name) throws Exception {
        XfsbcgdLxXmxx xmxx = new XfsbcgdLxXmxx();
        xmxx.setXmmc(name);
        xmxx.setPfrq("2024-05-01 00:00:00");
        xmxx.setPfwh("苏国土资发〔2024〕1号");
        XfsbcgdLxXmfw xmfw = new XfsbcgdLxXmfw();
        xmfw.setShape(square());
        xmfw.setDkbh("1");
        XfsbcgdLxXzgdfw xzgdfw = new XfsbcgdLxXzgdfw();
        xzgdfw.setShape(square());
        xzgdfw.setDkbh("1");
        xzgdfw.setDkmc("地块1");
        xzgdfw.setDkmj(666.7);
        XfsbcgdlxDTO dto = new XfsbcgdlxDTO();
        dto.setXmxx(xmxx);
        dto.setXmfwList(Collections.singletonList(xmfw));
        dto.setXzgdfwList(Collections.singletonList(xzgdfw));
        return lxManageService.saveOrUpdate(dto, user);
    }

    @Test
    void lx1_lx2_saveThenDetailByIdAndNumber_duplicateNameRefused() throws Exception {
        SysUser user = user();
        String name = "立项-" + RandomUtil.randomString(8);
        String xmid = saveLx(user, name);

        Map<String, Object> row = jdbcTemplate.queryForMap("select * from tb_zbph_bcgdlx_xmxx where f_id = ?", xmid);
        assertEquals(name, row.get("f_xmmc"));
        assertNotNull(row.get("f_xmbh"));
        assertNotNull(row.get("f_processid"), "新立项目须创建流程实例");
        assertEquals(0d, ((Number) row.get("f_iswy")).doubleValue(), "新增的补充耕地范围重置外业标记");

        XfsbcgdlxDTO detail = lxManageService.detailByXmid(xmid);
        assertEquals(name, detail.getXmxx().getXmmc());
        assertEquals(1, detail.getXmfwList().size());
        assertEquals(1, detail.getXzgdfwList().size());
        assertEquals(row.get("f_xmbh"), detail.getXzgdfwList().get(0).getYsXmbh());
        assertEquals(xmid, lxManageService.detailByXmbh((String) row.get("f_xmbh")).getXmxx().getXmid());

        RuntimeException e = assertThrows(RuntimeException.class, () -> saveLx(user, name));
        assertTrue(e.getMessage().contains("项目名称已存在"), e.getMessage());
    }

    @Test
    void yj1_yj2_saveDetailPageCountDelete() throws Exception {
        SysUser user = user();
        String name = "业绩-" + RandomUtil.randomString(8);
        XfsbcgdYjXmxx xmxx = new XfsbcgdYjXmxx();
        xmxx.setName(name);
        XfsbcgdYjXmfw xmfw = new XfsbcgdYjXmfw();
        xmfw.setShape(square());
        XfsbcgdyjDTO dto = new XfsbcgdyjDTO();
        dto.setXmxx(xmxx);
        dto.setXmfwList(Collections.singletonList(xmfw));
        String id = yjManageService.saveOrUpdata(dto, user);

        XfsbcgdyjDTO detail = yjManageService.detailById(id);
        assertEquals(name, detail.getXmxx().getName());
        assertEquals(xzqdm, detail.getXmxx().getXzqdm());
        assertNotNull(detail.getXmxx().getYjbh());
        assertEquals(1, detail.getXmfwList().size());

        Page<XfsbcgdYjXmxx> page = yjManageService.queryPage(null, name, null, null, xzqdm, 1, 10);
        assertEquals(1, page.getTotalElements());
        assertEquals(id, page.getContent().get(0).getId());
        assertEquals(1L, yjManageService.queryTotal(xzqdm));

        yjManageService.deleteById(id);
        assertEquals(0L, yjManageService.queryTotal(xzqdm));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tb_zbph_yjxm_xmfw where f_xmid = ?", Integer.class, id));
    }

    @Test
    void ys1_ys2_saveDetailDelete() throws Exception {
        SysUser user = user();
        String name = "验收-" + RandomUtil.randomString(8);
        XfsbcgdYsXmxx xmxx = new XfsbcgdYsXmxx();
        xmxx.setXmmc(name);
        xmxx.setYsrq("2024-06-01 00:00:00");
        XfsbcgdYsXmfw xmfw = new XfsbcgdYsXmfw();
        xmfw.setShape(square());
        XfsbcgdYsXzgdfw xzgdfw = new XfsbcgdYsXzgdfw();
        xzgdfw.setShape(square());
        xzgdfw.setDkbh("1");
        xzgdfw.setDkmj(1000d);
        XfsbcgdysDTO dto = new XfsbcgdysDTO();
        dto.setXmxx(xmxx);
        dto.setXmfwList(Collections.singletonList(xmfw));
        dto.setXzgdfwList(Collections.singletonList(xzgdfw));
        String xmid = ysManageService.saveOrUpdate(dto, user);

        Map<String, Object> row = jdbcTemplate.queryForMap("select * from tb_zbph_bcgdys_xmxx where f_id = ?", xmid);
        assertNotNull(row.get("f_xmbh"));
        assertNotNull(row.get("f_processid"));
        XfsbcgdysDTO detail = ysManageService.detailByXmid(xmid);
        assertEquals(name, detail.getXmxx().getXmmc());
        assertEquals(1, detail.getXmfwList().size());
        assertEquals(1, detail.getXzgdfwList().size());

        ysManageService.deleteByXmid(xmid);
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tb_zbph_bcgdys_xmxx where f_id = ?", Integer.class, xmid));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tb_zbph_bcgdys_xzgdfw where f_xmid = ?", Integer.class, xmid));
    }

    @Test
    void gty7_generateStartUploadsLxParcelsAndSavesOutCheckGty() throws Exception {
        assertTrue(pushService instanceof GtyVerifyPushServiceImpl, "business.verify.type=gty 时只有 GtyVerifyPushServiceImpl");
        // 替身每次启动发新 token，先清掉上次缓存的
        redisTemplate.delete("gty_token");
        String xmid = saveLx(user(), "立项推送-" + RandomUtil.randomString(8));
        BusinessPushDTO dto = new BusinessPushDTO();
        dto.setXmid(xmid);
        dto.setType("jhk");
        pushService.generateStart(dto);

        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select * from tb_out_check_gty where f_project_id = ?", xmid);
        assertEquals(1, rows.size());
        assertNotNull(rows.get(0).get("f_import_id"), "上传后通知接口返回导入批次");
    }

    @Test
    void lx3_deleteRefusedWhileAcceptanceLinksIt_thenRowsGone() throws Exception {
        SysUser user = user();
        String lxid = saveLx(user, "立项删除-" + RandomUtil.randomString(8));
        String xmbh = lxManageService.detailByXmid(lxid).getXmxx().getXmbh();
        XfsbcgdYsXmxx ys = new XfsbcgdYsXmxx();
        ys.setXmmc("验收挂接-" + RandomUtil.randomString(8));
        ys.setYsrq("2024-06-01 00:00:00");
        ys.setLxCode(xmbh);
        XfsbcgdysDTO dto = new XfsbcgdysDTO();
        dto.setXmxx(ys);
        String ysid = ysManageService.saveOrUpdate(dto, user);

        RuntimeException e = assertThrows(RuntimeException.class, () -> lxManageService.deleteByXmid(lxid));
        assertTrue(e.getMessage().contains("已挂接至验收项目"), e.getMessage());
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from tb_zbph_bcgdlx_xzgdfw where f_xmid = ?", Integer.class, lxid));

        ysManageService.deleteByXmid(ysid);
        lxManageService.deleteByXmid(lxid);
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tb_zbph_bcgdlx_xmxx where f_id = ?", Integer.class, lxid));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tb_zbph_bcgdlx_xzgdfw where f_xmid = ?", Integer.class, lxid));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from tb_zbph_bcgdlx_xmfw where f_xmid = ?", Integer.class, lxid));
    }

    @Test
    void lx7_processStateMapHasStatesBeforeInnerAndOuterCheck() {
        Map<String, Map<String, String>> map = lxXmxxService.getProcessStateMap(user(), "P");
        // 立项流程 p00 → p01（数据校验）→ p05（外业）：各取前一步的关联状态
        assertEquals(new HashSet<>(java.util.Arrays.asList("p00", "p10", "p20")), map.get("beforeInnerCheck").keySet(), map.toString());
        assertEquals(Collections.singleton("p01"), map.get("beforeOuterCheck").keySet(), map.toString());
    }

    @Test
    void yj3_dataVerifyCreatesTask_callbackWith500ClearsRuleStatus() throws Exception {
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

        yjManageService.dataVerify(id);
        Map<String, Object> row = jdbcTemplate.queryForMap("select * from tb_zbph_yjxm_xmxx where f_id = ?", id);
        assertEquals(0, ((Number) row.get("f_status")).intValue());
        assertNull(row.get("f_rule_status"));
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from tb_verify_task where f_pid = ?", Integer.class, id));

        com.garralin.zhgd.domain.VerifyTask task = com.garralin.zhgd.domain.VerifyTask.builder().pid(id).type("CY").build();
        task.setStatus(500);
        task.setRuleStatus(1);
        ((com.garralin.onemap.zbph.service.base.VerifyTaskManageService) yjManageService).verifyManage(task);
        row = jdbcTemplate.queryForMap("select * from tb_zbph_yjxm_xmxx where f_id = ?", id);
        assertEquals(500, ((Number) row.get("f_status")).intValue());
        assertNull(row.get("f_rule_status"), "分析失败时不保留规则结果");
    }
}
