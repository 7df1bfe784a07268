/*
 * Integration tests for the occupied-farmland outbound (占耕出库) workflow, run against the full
 * Spring application and its database. Each test enters a fresh quota entry of 10 farmland, 4
 * paddy and 100 capacity in a random region code. It then saves projects that draw on that entry
 * and drives them through the service calls under test: stop, three-level approval, revert,
 * verification, unhook, parcel splitting and land-class checks. Results are checked through the
 * entry's sy/sd/yy area fields, raw SQL on the quota tables, generated PDFs and the HTTP layer
 * endpoint.
 */
package com.garralin.onemap.zbph.proj;

import com.garralin.onemap.OnemapApplication;
import cn.hutool.http.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdDkDetail;
import com.garralin.onemap.zbph.dto.base.QrdDownloadDTO;
import com.garralin.onemap.zbph.dto.zgck.DlbmGroupArea;
import com.garralin.onemap.zbph.service.base.TempBlockService;
import com.garralin.onemap.zbph.service.base.impl.VerifyTaskManageServiceImpl;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKSpatialDetailService;
import com.garralin.onemap.zbph.service.zgck.ZgckBcgdDkDetailService;
import com.garralin.onemap.zbph.supoort.GeoserverUtil;
import com.garralin.onemap.zbph.supoort.RedisLock;
import com.garralin.zhgd.dao.VerifyTaskDao;
import com.garralin.zhgd.domain.VerifyTask;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import org.junit.jupiter.api.BeforeAll;
import org.locationtech.jts.geom.Geometry;
import org.springframework.mock.web.MockHttpServletResponse;
import stubs.server.FxfwServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipInputStream;
import com.garralin.onemap.core.domain.system.SimpleRole;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zgck.EnumHXState;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdXzqDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKInputDTO;
import com.garralin.onemap.zbph.dto.zgck.ZgckDTO;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.service.zgck.ZgckManagerService;
import com.garralin.onemap.zbph.service.zgck.ZgckXmxxService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.*;

/**
 * 占耕出库：保存（分配、锁定指标）、详情、删除（解锁）、重名校验。
 */
@SpringBootTest(classes = OnemapApplication.class)
class ZgckJobsTest {

    /**
     * Services and helpers are injected from the single shared application context, so every test
     * writes to the same database; random region codes and UUID names keep their rows apart.
     */
    @Autowired
    private ZgckManagerService zgckManagerService;
    @Autowired
    private ZgckXmxxService zgckXmxxService;
    @Autowired
    private ZBKManagerService zbkManagerService;
    @Autowired
    private ZBKDKDetailService dkDetailService;

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private ZgckBcgdDkDetailService bcgdDkDetailService;
    @Autowired
    private ZBKDKSpatialDetailService spatialDetailService;
    @Autowired
    private TempBlockService tempBlockService;
    @Autowired
    private GeoserverUtil geoserverUtil;
    @Autowired
    private VerifyTaskManageServiceImpl verifyTaskManageService;
    @Autowired
    private VerifyTaskDao verifyTaskDao;
    @Autowired
    private RedisLock redisLock;

    /**
     * Runs once before any test; a BindException means a server already holds the port, and that
     * running one is reused instead of failing the class.
     */
    @BeforeAll
    static void startFxfw() throws Exception {
        try {
            FxfwServer.start(FxfwServer.PORT);
        } catch (BindException e) {
            // 已在运行
        }
    }

    /**
     * Builds a user via the one-argument overload and renames its only role; iterator().next() is
     * enough because that overload always puts exactly one role in the set.
     */
    static SysUser user(String xzqdm, String role) {
        SysUser u = user(xzqdm);
        u.getRoles().iterator().next().setRolename(role);
        return u;
    }

    /**
     * The random id makes each call a distinct user, while xzqdm ties the user's region to the
     * project region; the default role is the county-level one.
     */
    static SysUser user(String xzqdm) {
        SysUser u = new SysUser();
        u.setId("u-" + UUID.randomUUID());
        u.setUsername("tester");
        u.setAlisname("测试员");
        u.setXzqdm(xzqdm);
        u.setFullXzqmc("测试县" + xzqdm);
        SimpleRole r = new SimpleRole();
        r.setRolename("县级用户");
        u.setRoles(new HashSet<>(Collections.singletonList(r)));
        return u;
    }

    /** 入库一条指标（耕地 10，水田 4，产能 100），返回指标 id */
    String putIn(String xzqdm) {
        // Every field is filled so that zbkManagerService.input accepts the row; the UUID-based
        // project and parcel numbers keep repeated runs from clashing.
        ZBKInputDetail in = new ZBKInputDetail();
        in.setZbxzqdm(xzqdm);
        in.setZbxzqmc("测试县" + xzqdm);
        in.setCzxzqdm(xzqdm);
        in.setCzlx("1101");
        in.setRklx("01");
        in.setZblx("01");
        in.setDlbm("0101");
        in.setXmbh("XM" + UUID.randomUUID());
        in.setXmmc("补充项目");
        in.setDkbh("DK" + UUID.randomUUID());
        in.setGdmj(10d);
        in.setStmj(4d);
        in.setCnzb(100d);
        in.setUserid("u1");
        ZBKInputDTO dto = new ZBKInputDTO();
        dto.setZbkInputDetail(in);
        // input returns a serial number (lsh) rather than an id, so the entry id is looked up from
        // the rows written under that serial; one DTO yields one row, hence get(0).
        String lsh = zbkManagerService.input(Collections.singletonList(dto));
        return dkDetailService.findListByLsh(lsh).get(0).getId();
    }

    /**
     * The returned DTO asks for gdmj farmland in one region with zero paddy and capacity; the
     * empty area and range lists are mutable so the service can add to them.
     */
    ZgckDTO project(String xzqdm, String name, double gdmj) {
        ZgckXmxx xmxx = new ZgckXmxx();
        xmxx.setXmmc(name);
        xmxx.setProcessGroup("ZGCK");
        xmxx.setXzqdm(xzqdm);
        xmxx.setXmXzqdm(xzqdm);
        xmxx.setCklx("BCCK");
        // The 3.5 stored here under f_jsmj reappears as "申请用地面积3.5公顷" in the generated BCCK
        // confirmation sheet.
        xmxx.put("f_jsmj", 3.5);
        ZgckBcgdXzqDetail xzq = new ZgckBcgdXzqDetail();
        xzq.setXzqdm(xzqdm);
        xzq.setXzqmc("测试县" + xzqdm);
        xzq.setZblx("01");
        xzq.setBcgdmj(gdmj);
        xzq.setBcstmj(0);
        xzq.setBclscn(0);
        ZgckDTO dto = new ZgckDTO();
        dto.setXmxx(xmxx);
        dto.setBcgdXzqDetails(new ArrayList<>(Collections.singletonList(xzq)));
        dto.setZygdmjDetails(new ArrayList<>());
        dto.setZygdfwDetails(new ArrayList<>());
        return dto;
    }

    @Test
    void saveAllocatesAndLocks_detail_deleteUnlocks() {
        // nextInt(1000, 9999) yields 1000 to 9998, and "%04d02" appends 02, e.g. 4321 gives
        // "432102", so each run uses its own six-character region.
        String xzqdm = String.format("%04d02", ThreadLocalRandom.current().nextInt(1000, 9999));
        String zbid = putIn(xzqdm);
        SysUser user = user(xzqdm);
        String name = "占耕出库" + UUID.randomUUID();

        // Saving a project for 6 locks 6 of the entry's 10: gdmjsy drops 10 − 6 = 4 and gdmjsd
        // rises to 6.
        String xmid = zgckManagerService.saveOrUpdate(project(xzqdm, name, 6), user);
        assertNotNull(xmid);
        ZBKDKDetail entry = dkDetailService.findById(zbid, false);
        assertEquals(4, entry.getGdmjsy(), 1e-9);
        assertEquals(6, entry.getGdmjsd(), 1e-9);

        ZgckDTO detail = zgckManagerService.detailByXmid(xmid, true);
        assertEquals(name, detail.getXmxx().getXmmc());
        assertFalse(detail.getXmxx().getCkLsh().isEmpty());
        assertEquals(6, detail.getXmxx().getBcgdsl(), 1e-9);
        assertEquals(1, detail.getBcgdXzqDetails().size());

        // 重名项目不能保存
        RuntimeException dup = assertThrows(RuntimeException.class, () -> zgckManagerService.saveOrUpdate(project(xzqdm, name, 1), user));
        assertTrue(dup.getMessage().contains(name));

        // Deleting unlocks: sy returns to 10, sd to 0, and detailByXmid yields null for the
        // removed project.
        zgckManagerService.deleteByXmid(xmid);
        entry = dkDetailService.findById(zbid, false);
        assertEquals(10, entry.getGdmjsy(), 1e-9);
        assertEquals(0, entry.getGdmjsd(), 1e-9);
        assertNull(zgckManagerService.detailByXmid(xmid));
    }

    @Test
    void stopReleasesLock() {
        String xzqdm = String.format("%04d02", ThreadLocalRandom.current().nextInt(1000, 9999));
        String zbid = putIn(xzqdm);
        SysUser user = user(xzqdm);
        String xmid = zgckManagerService.saveOrUpdate(project(xzqdm, "占耕终止" + UUID.randomUUID(), 3), user);
        assertEquals(3, dkDetailService.findById(zbid, false).getGdmjsd(), 1e-9);

        // Stopping moves the project to state p90 and releases its 3 locked area exactly as a
        // delete does.
        zgckXmxxService.stop(Collections.singletonList(xmid), user, "终止", "", "", null);
        assertEquals("p90", zgckXmxxService.findById(xmid).getProcessState());
        ZBKDKDetail entry = dkDetailService.findById(zbid, false);
        assertEquals(10, entry.getGdmjsy(), 1e-9);
        assertEquals(0, entry.getGdmjsd(), 1e-9);
    }

    /** 走完流程：县级提交、市级审核、省级审批（占耕确认单 + 占耕审批完成），返回项目 */
    ZgckXmxx approve(String xmid, String xzqdm) {
        zgckXmxxService.pass(Collections.singletonList(xmid), user(xzqdm), "提交", "", "", null);
        zgckXmxxService.pass(Collections.singletonList(xmid), user(xzqdm, "市级用户"), "同意", "", "", null);
        zgckXmxxService.pass(Collections.singletonList(xmid), user(xzqdm, "省级用户"), "批准", "", "", null);
        return zgckXmxxService.findById(xmid);
    }

    /**
     * Same random region scheme as the inline formats above: four digits from 1000 to 9998
     * followed by 02.
     */
    static String region() {
        return String.format("%04d02", ThreadLocalRandom.current().nextInt(1000, 9999));
    }

    @Test
    void finishWritesOff_revertTurnsOutputBackToLock() {
        String xzqdm = region();
        String zbid = putIn(xzqdm);
        String xmid = zgckManagerService.saveOrUpdate(project(xzqdm, "占耕核销" + UUID.randomUUID(), 6), user(xzqdm));
        // The outbound serial is read before approval because the ckmx and czmx checks below are
        // keyed by it.
        String lsh = zgckXmxxService.findById(xmid).getCkLsh();

        ZgckXmxx xmxx = approve(xmid, xzqdm);
        assertEquals("p51", xmxx.getProcessState());
        assertEquals(EnumHXState.HX, xmxx.getHxState());
        assertNotNull(xmxx.getHxBs());
        assertNotNull(xmxx.getHxDate());
        String qrdh = xmxx.getBcgdxxqrdh();
        assertTrue(qrdh.startsWith(EnumLshType.BCGDXXQRD.toValue()), qrdh);
        // 锁定转为出库：指标已用 6，出库流水的摘要带确认单编号和项目名称
        ZBKDKDetail entry = dkDetailService.findById(zbid, false);
        // After final approval the lock becomes usage: yy 6 and sd 0 for a 6-area project, with
        // one ckmx row under the serial.
        assertEquals(6, entry.getGdmjyy(), 1e-9);
        assertEquals(0, entry.getGdmjsd(), 1e-9);
        assertEquals(1, jdbc.queryForObject("select count(*) from tb_zbph_zbk_ckmx where f_sid=?", Integer.class, lsh));
        String zy = jdbc.queryForObject("select f_zy from tb_zbph_zbk_czmx where f_sid=?", String.class, lsh);
        // The expected summary drops the first three characters of the confirmation number before
        // joining it with the project name.
        assertEquals("补充耕地确认信息编号：" + qrdh.substring(3) + "，建设项目名称：" + xmxx.getXmmc(), zy);

        // 省级撤回审批完成：删除确认单编号，出库转回锁定
        zgckXmxxService.revert(Collections.singletonList(xmid), user(xzqdm, "省级用户"), "撤回", "", "", null);
        xmxx = zgckXmxxService.findById(xmid);
        assertEquals("p02", xmxx.getProcessState());
        assertEquals("", xmxx.getBcgdxxqrdh());
        entry = dkDetailService.findById(zbid, false);
        assertEquals(0, entry.getGdmjyy(), 1e-9);
        assertEquals(6, entry.getGdmjsd(), 1e-9);
        assertEquals(0, jdbc.queryForObject("select count(*) from tb_zbph_zbk_ckmx where f_sid=?", Integer.class, lsh));
    }

    @Test
    void sheetBuiltOnApproval_downloadedAsPdfOrZip_numberDroppedOnRevert() throws Exception {
        String xzqdm = region();
        putIn(xzqdm);
        ZgckDTO bcck = project(xzqdm, "占耕确认单" + UUID.randomUUID(), 3);
        ZgckDTO flck = project(xzqdm, "占耕恢复确认单" + UUID.randomUUID(), 2);
        // The second project is switched to FLCK, so its sheet uses the other template and is
        // written under the FLCK folder.
        flck.getXmxx().setCklx("FLCK");
        String a = zgckManagerService.saveOrUpdate(bcck, user(xzqdm));
        String b = zgckManagerService.saveOrUpdate(flck, user(xzqdm));
        approve(a, xzqdm);
        approve(b, xzqdm);

        // 审批完成时由后台任务按确认单类型的模板生成 PDF
        String textA = pdfText(waitPdf(bcck.getXmxx().getXmmc(), "BCCK"));
        assertTrue(textA.contains("补充耕地信息确认单") && textA.contains(bcck.getXmxx().getXmmc()), textA);
        // The BCCK template prints the area as "3" while the FLCK one prints "2.0000"; pdfText
        // strips whitespace, so these fragments match across line breaks.
        assertTrue(textA.contains("申请用地面积3.5公顷") && textA.contains("已补充耕地3公顷"), textA);
        String textB = pdfText(waitPdf(flck.getXmxx().getXmmc(), "FLCK"));
        assertTrue(textB.contains("恢复耕地补充信息确认单") && textB.contains("补充耕地2.0000公顷"), textB);
        assertTrue(textB.contains("审核人：测试员"), textB);

        QrdDownloadDTO dto = new QrdDownloadDTO();
        dto.setXmid(a);
        // With isZip false and one id the response body is the raw PDF, whose first four bytes are
        // "%PDF".
        dto.setIsZip(false);
        dto.setIsDelOld(false);
        MockHttpServletResponse one = new MockHttpServletResponse();
        zgckManagerService.downloadQrd(one, dto);
        assertEquals("%PDF", new String(one.getContentAsByteArray(), 0, 4));
        // Two comma-joined ids yield a zip archive, counted below as two entries.
        dto.setXmid(a + "," + b);
        MockHttpServletResponse zip = new MockHttpServletResponse();
        zgckManagerService.downloadQrd(zip, dto);
        int entries = 0;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.getContentAsByteArray()))) {
            while (in.getNextEntry() != null) entries++;
        }
        assertEquals(2, entries);
        // 重新生成失败时报出原因，而不是"正在生成中"
        String templateDir = ConfigConstant.FileConfig.templateDir;
        // templateDir is static shared configuration; pointing it at an empty temp directory and
        // setting isDelOld true forces regeneration to fail, and finally restores it for the other
        // tests.
        ConfigConstant.FileConfig.templateDir = Files.createTempDirectory("template").toString();
        try {
            dto.setXmid(a);
            dto.setIsDelOld(true);
            RuntimeException failed = assertThrows(RuntimeException.class, () -> zgckManagerService.downloadQrd(new MockHttpServletResponse(), dto));
            assertTrue(failed.getMessage().startsWith("补充耕地信息确认单获取失败"), failed.getMessage());
        } finally {
            ConfigConstant.FileConfig.templateDir = templateDir;
        }

        zgckXmxxService.revert(Collections.singletonList(a), user(xzqdm, "省级用户"), "撤回", "", "", null);
        assertEquals("", zgckXmxxService.findById(a).getBcgdxxqrdh());
        // 按条件下载时只取有确认单编号的项目
        dto.setXmid(null);
        dto.setFilterParam("Q_f_xmmc_S_EQ=" + bcck.getXmxx().getXmmc());
        RuntimeException e = assertThrows(RuntimeException.class, () -> zgckManagerService.downloadQrd(new MockHttpServletResponse(), dto));
        assertEquals("未找到存在确认单的数据！请检查过滤条件！", e.getMessage());
    }

    /**
     * Tries up to 60 times at 500 ms intervals, about 30 seconds; the file counts as ready only
     * once PdfReader can open it, so a half-written file is retried.
     */
    static String waitPdf(String xmmc, String type) throws InterruptedException {
        File pdf = new File(ConfigConstant.FileConfig.uploadDir + File.separator + "qrd" + File.separator + type, xmmc + "-补充耕地信息确认单.pdf");
        for (int i = 0; i < 60; i++) {
            try {
                new PdfReader(pdf.getPath()).close();
                return pdf.getPath();
            } catch (IOException e) {
                Thread.sleep(500); // 后台任务尚未写完
            }
        }
        throw new AssertionError("确认单未生成：" + pdf);
    }

    /**
     * Reads only page 1 and removes every whitespace character so that contains checks ignore
     * layout.
     */
    static String pdfText(String path) throws Exception {
        PdfReader reader = new PdfReader(path);
        try {
            return PdfTextExtractor.getTextFromPage(reader, 1).replaceAll("\\s", "");
        } finally {
            reader.close();
        }
    }

    @Test
    void verifyAndUnhook_onlyAfterApproval_unhookRevertsOutput() throws Exception {
        String xzqdm = region();
        String zbid = putIn(xzqdm);
        SysUser user = user(xzqdm);
        String a = zgckManagerService.saveOrUpdate(project(xzqdm, "占耕核实" + UUID.randomUUID(), 6), user);
        String b = zgckManagerService.saveOrUpdate(project(xzqdm, "占耕解挂" + UUID.randomUUID(), 3), user);
        String c = zgckManagerService.saveOrUpdate(project(xzqdm, "占耕在审" + UUID.randomUUID(), 1), user);
        // Projects a and b reach final approval while c is left unapproved, giving one case for
        // each branch below.
        approve(a, xzqdm);
        approve(b, xzqdm);

        // 审批未结束（未核销出库）的项目：不核实、不解挂
        assertEquals("", zgckManagerService.updateVerification(c, "省厅", "2024-05-01 00:00:00", "2024-05-02 00:00:00", null));
        assertEquals("", zgckManagerService.unhook(c, "取消", user, null));
        assertEquals(0, zgckXmxxService.findById(c).getVerification());
        assertEquals(0, zgckXmxxService.findById(c).getUnhook());

        assertEquals("", zgckManagerService.updateVerification(a, "省自然资源厅", "2024-05-01 00:00:00", "2024-05-02 00:00:00", null));
        ZgckXmxx xa = zgckXmxxService.findById(a);
        assertEquals(1, xa.getVerification());
        assertEquals("省自然资源厅", xa.getApprovalOffice());
        assertNotNull(xa.getVerificationTime());
        // Verifying an already verified project returns "0" instead of "".
        assertEquals("0", zgckManagerService.updateVerification(a, "省自然资源厅", "2024-05-01 00:00:00", "2024-05-02 00:00:00", null));
        // 已核实的不解挂
        assertEquals("", zgckManagerService.unhook(a, "取消", user, null));
        assertEquals(0, zgckXmxxService.findById(a).getUnhook());

        // 解挂：出库回退，指标恢复可用
        assertEquals("", zgckManagerService.unhook(b, "项目取消", user, null));
        ZgckXmxx xb = zgckXmxxService.findById(b);
        assertEquals(1, xb.getUnhook());
        assertEquals("项目取消", xb.getUnhookInfo());
        // 出库的 3 以一条新入库（建设占用耕地结余入库）回到指标库，可再使用
        List<Map<String, Object>> back = jdbc.queryForList("select f_czlx, f_gdmj_sy from v_zbph_zbk_dkmx where f_zbxzqdm=? and f_id<>?", xzqdm, zbid);
        assertEquals(1, back.size());
        assertEquals(EnumZBKInputType.FNJSZYGDJGRK.toValue(), back.get(0).get("f_czlx"));
        assertEquals(3.0, (Double) back.get(0).get("f_gdmj_sy"), 1e-9);
    }

    /** 每个测试的图形放在随机位置，互不重叠 */
    private final double x0 = 100 + ThreadLocalRandom.current().nextInt(0, 2000) * 0.01;
    private final double y0 = 25 + ThreadLocalRandom.current().nextInt(0, 1500) * 0.01;

    /**
     * Builds a closed five-point WKT rectangle at the instance offset, e.g. rect(0, 0, 0.01, 0.01)
     * spans x0..x0+0.01 and y0..y0+0.01.
     */
    private String rect(double dx, double dy, double w, double h) {
        double x = x0 + dx, y = y0 + dy;
        return String.format("POLYGON((%s %s,%s %s,%s %s,%s %s,%s %s))", x, y, x + w, y, x + w, y + h, x, y + h, x, y);
    }

    @Test
    void blockSplitCutsTheDrawnParcelOnce() throws Exception {
        String xzqdm = region();
        String zbid = putIn(xzqdm);
        // Points the input row's f_dkid at its own id so the spatial record saved below, keyed by
        // dkid = zbid, belongs to this entry.
        jdbc.update("update tb_zbph_zbk_rkmx set f_dkid=? where f_id=?", zbid, zbid);
        Geometry whole = GeoserverUtil.wktToGeo(rect(0, 0, 0.01, 0.01));
        ZBKSpatialDetail spatial = new ZBKSpatialDetail();
        spatial.setId(UUID.randomUUID().toString());
        spatial.setDkid(zbid);
        spatial.setTbmj(10.0);
        spatial.setShape(whole);
        spatialDetailService.saveOrUpdate(spatial);
        String xmid = zgckManagerService.saveOrUpdate(project(xzqdm, "占耕破图斑" + UUID.randomUUID(), 6), user(xzqdm));

        // 地块正被另一处切割：拒绝，不改动
        assertTrue(redisLock.tryLock("block-split-" + zbid, "", 5L));
        try {
            RuntimeException e = assertThrows(RuntimeException.class, () -> zgckManagerService.blockSplit(xmid));
            assertEquals("占耕地块已在进行破图斑，请稍后重试！", e.getMessage());
            assertNull(bcgdDkDetailService.findByXmid(xmid).get(0).getIsSplit());
        } finally {
            redisLock.unlock("block-split-" + zbid);
        }

        zgckManagerService.blockSplit(xmid);
        ZgckBcgdDkDetail dk = bcgdDkDetailService.findByXmid(xmid).get(0);
        assertEquals(1, dk.getIsSplit());
        // Taking 6 of the parcel's 10 leaves a cut shape of 6/10 = 0.6 of the drawn area and a
        // temporary remainder block with 4.0 left.
        assertEquals(0.6, dk.getShape().getArea() / whole.getArea(), 1e-3);
        assertEquals(4.0, tempBlockService.findTempByZbids(Collections.singletonList(zbid)).get(0).getSymj(), 1e-9);
        // 已切割的地块不再切割
        zgckManagerService.blockSplit(xmid);
        assertEquals(4.0, tempBlockService.findTempByZbids(Collections.singletonList(zbid)).get(0).getSymj(), 1e-9);
        tempBlockService.deletes(Collections.singletonList(zbid));
    }

    /**
     * Posts a one-feature list of WKT plus attributes to the local layer endpoint so later spatial
     * queries find it; the response is closed right away.
     */
    private void loadLayer(String name, String wkt, Map<String, Object> attrs) {
        Map<String, Object> f = new HashMap<>();
        f.put("wkt", wkt);
        f.put("attributes", attrs);
        HttpRequest.post("http://localhost:18081/fxfw/layer/" + name).body(JSON.toJSONString(Collections.singletonList(f))).execute().close();
    }

    @Test
    void landClassAreasOfCheckedParcels_overlappingParcelsRefused() throws Exception {
        // 地块左 3/4 为水田（扣除系数 0.1），右 1/4 为旱地
        loadLayer("DLTB", rect(0, 0, 0.0075, 0.01), Map.of("DLBM", "0101", "DLMC", "水田", "KCXS", 0.1));
        loadLayer("DLTB", rect(0.0075, 0, 0.0025, 0.01), Map.of("DLBM", "0103", "DLMC", "旱地", "KCXS", 0));
        String dkId = "dk-" + UUID.randomUUID();
        String taskId = zgckManagerService.sendDataVerity(Collections.singletonList(
                TaskBlockDTO.builder().dk_id(dkId).wkt(rect(0, 0, 0.01, 0.01)).wkid("4490").build()));
        VerifyTask task = null;
        // Polls up to 50 times at 200 ms while the task is missing or at status 0, refreshing
        // tasks each pass; a task still at 0 then fails the status 200 assertion.
        for (int i = 0; i < 50 && (task == null || task.getStatus() == 0); i++) {
            Thread.sleep(200);
            verifyTaskManageService.refreshTasks();
            task = verifyTaskDao.findById(taskId).get();
        }
        assertEquals(200, task.getStatus());
        assertEquals("GDZBPH_CK", task.getServiceName());

        Map<String, List<DlbmGroupArea>> areas = zgckManagerService.getDlbmGroupArea(taskId);
        Map<String, Double> byDlbm = areas.get(dkId).stream().collect(Collectors.toMap(DlbmGroupArea::getDlbm, DlbmGroupArea::getArea));
        double total = GeoserverUtil.wktToGeo(rect(0, 0, 0.01, 0.01)).getArea();
        // The expected area comes from the same area service, scaled by 1/10000, so the assertions
        // compare like units: 0101 is ha × 0.75 × (1 − 0.1) and 0103 is ha × 0.25.
        double ha = geoserverUtil.httpTerranArea(Collections.singletonList(TaskBlockDTO.builder().dk_id("m").wkt(rect(0, 0, 0.01, 0.01)).build()))
                .getJSONObject(0).getDoubleValue("DK_MJ") / 10000;
        assertEquals(ha * 0.75 * 0.9, byDlbm.get("0101"), 1e-3);
        assertEquals(ha * 0.25, byDlbm.get("0103"), 1e-3);

        // 与已有占耕项目的地块重叠：拒绝，提示项目名称和地块编号
        String xzqdm = region();
        putIn(xzqdm);
        String name = "占耕重叠" + UUID.randomUUID();
        String xmid = zgckManagerService.saveOrUpdate(project(xzqdm, name, 1), user(xzqdm));
        // Registers a saved project's parcel, with its id and parcel number DK01, on the layer the
        // repeat check reads, covering the base rectangle.
        loadLayer(ConfigConstant.GeoServerConfig.Block_verify_zgck, rect(0, 0, 0.01, 0.01), Map.of("F_XMID", xmid, "F_DKBH", "DK01"));
        // blockRepeatVerify is a static switch; it is forced on for the checks and restored in
        // finally so other tests keep the previous setting.
        Boolean verify = ConfigConstant.TbrkConfig.blockRepeatVerify;
        try {
            ConfigConstant.TbrkConfig.blockRepeatVerify = true;
            // The rectangle at offset 0.02 lies clear of the registered parcel, so this call
            // passes; adding the one at 0.005, which overlaps it, makes the next call throw with
            // the project name and DK01.
            zgckManagerService.blockRepeatVerify(Collections.singletonList(rect(0.02, 0.02, 0.01, 0.01)));
            RuntimeException e = assertThrows(RuntimeException.class,
                    () -> zgckManagerService.blockRepeatVerify(Arrays.asList(rect(0.005, 0.005, 0.01, 0.01), rect(0.02, 0.02, 0.01, 0.01))));
            assertEquals("与项目【" + name + "】中地块编号为【DK01】的地块存在重叠情况，请检查数据！", e.getMessage());
        } finally {
            ConfigConstant.TbrkConfig.blockRepeatVerify = verify;
        }
    }
}
