/*
 * Integration tests for the library's business handlers: deduction, transfer, freeze and
 * subtraction, plus the project services that save, revert, batch and delete those operations.
 * Each test uses a fresh region from the imported region() helper and seeds it through putIn,
 * which inputs one type-01 library entry. Results are checked through the remaining-area statistic
 * sygd, the operation codes on output and input details, and the remaining fields of individual
 * entries. The expected numbers are worked through from the seeded amounts, so changing the seed
 * values means recomputing the assertions.
 */
package com.garralin.onemap.zbph.zbk;

import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.dao.zxxd.ZxxdFLZygdBcgdDetailRepository;
import com.garralin.onemap.zbph.domain.zbkkj.ZbkkjXmxx;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zbtj.Zbdj;
import com.garralin.onemap.zbph.domain.zbtj.ZbdjMx;
import com.garralin.onemap.zbph.domain.zbtj.Zbhj;
import com.garralin.onemap.zbph.domain.zbtj.ZbhjMx;
import com.garralin.onemap.zbph.domain.zbtj.Zbhz;
import com.garralin.onemap.zbph.domain.zxxdflzygd.ZxxdFLZygdBcgdDetail;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKInputDTO;
import com.garralin.onemap.zbph.dto.zbtj.ZbtjZbhzDTO;
import com.garralin.onemap.zbph.service.zbkhandler.ZbkFreezeHandler;
import com.garralin.onemap.zbph.service.zbkhandler.ZbkReduceHandler;
import com.garralin.onemap.zbph.service.zbkhandler.ZbkSubtractionHandler;
import com.garralin.onemap.zbph.service.zbkhandler.ZbkTransferHandler;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOutputDetailService;
import com.garralin.onemap.zbph.service.zbktj.impl.ZbkgltjServiceImpl;
import com.garralin.onemap.zbph.service.zbtj.dj.ZbdjService;
import com.garralin.onemap.zbph.service.zbtj.hj.ZbhjService;
import com.garralin.onemap.zbph.service.zbtj.hj.impl.ZbhjMxServiceImpl;
import com.garralin.onemap.zbph.service.zbtj.hz.ZbhzManageService;
import com.garralin.onemap.zbph.service.zbtj.hz.ZbhzService;
import com.garralin.onemap.zbph.service.zbtj.kj.ZbkkjManagerService;
import com.garralin.onemap.zbph.service.zbtj.kj.ZbkkjXmxxService;
import com.garralin.onemap.zbph.domain.base.BaseXmfj;
import com.garralin.onemap.zbph.dto.zbkkj.ZbkkjDTO;
import org.springframework.beans.factory.annotation.Value;
import java.io.File;
import java.nio.file.Files;
import com.garralin.onemap.zbph.service.zxxdflzygd.ZxxdFLZygdBcgdDetailService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static com.garralin.onemap.zbph.zbk.ZbkLedgerJobsTest.region;
import static com.garralin.onemap.zbph.zbk.ZbkLedgerJobsTest.user;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 指标业务处理：扣减、划转（含撤销与划转项目）、冻结、核减，以及冻结/核减记录。
 */
@SpringBootTest(classes = OnemapApplication.class)
class ZbkHandlerJobsTest {

    @Autowired
    private ZBKManagerService zbkManagerService;
    @Autowired
    private ZBKDKDetailService dkDetailService;
    @Autowired
    private ZBKOutputDetailService outputDetailService;
    @Autowired
    private ZbkgltjServiceImpl zbkgltjService;
    @Autowired
    private ZxxdFLZygdBcgdDetailRepository bcgdRepository;
    @Autowired
    private ZxxdFLZygdBcgdDetailService bcgdDetailService;
    @Autowired
    private ZbkReduceHandler reduceHandler;
    @Autowired
    private ZbkkjXmxxService kjXmxxService;
    @Autowired
    private ZbkkjManagerService zbkkjManagerService;
    @Value("${project.uploadDir}")
    private String uploadDir;
    @Autowired
    private ZbkTransferHandler transferHandler;
    @Autowired
    private ZbhzManageService zbhzManageService;
    @Autowired
    private ZbhzService zbhzService;
    @Autowired
    private ZbkFreezeHandler freezeHandler;
    @Autowired
    private ZbdjService zbdjService;
    @Autowired
    private ZbkSubtractionHandler subtractionHandler;
    @Autowired
    private ZbhjService zbhjService;
    @Autowired
    private ZbhjMxServiceImpl zbhjMxService;

    /** 入库一条指标（项目入库、正式变更），返回入库明细 */
    ZBKDKDetail putIn(String xzqdm, String xmbh, String dkbh, double gdmj, double stmj, double cnzb, Date date) {
        // Builds a type-01 entry with operation 1101 and the given cultivated, other and capacity
        // amounts, then inputs it. It returns the first detail row found under the serial number
        // that the input returns.
        ZBKInputDetail in = new ZBKInputDetail();
        in.setZbxzqdm(xzqdm);
        in.setZbxzqmc("测试县" + xzqdm);
        in.setCzxzqdm(xzqdm);
        in.setCzlx("1101");
        in.setRklx("01");
        in.setZblx("01");
        in.setDlbm("0101");
        in.setXmbh(xmbh);
        in.setXmmc("项目" + xmbh);
        in.setDkbh(dkbh);
        in.setGdmj(gdmj);
        in.setStmj(stmj);
        in.setCnzb(cnzb);
        in.setDate(date);
        ZBKInputDTO dto = new ZBKInputDTO();
        dto.setZbkInputDetail(in);
        return dkDetailService.findListByLsh(zbkManagerService.input(Collections.singletonList(dto))).get(0);
    }

    double sygd(String xzqdm) {
        // Remaining cultivated amount of type 01 for the region, from the statistics service;
        // every test asserts its balance through this value.
        return zbkgltjService.findByxzqdmAndzblx(xzqdm, "01").getSygd();
    }

    @Test
    void deductionDrawsEachParcelOldestFirstAndRevertsIt() {
        String xzqdm = region();
        String dkbh = "DK" + UUID.randomUUID();
        // Two entries share one parcel number: the older holds 2 and the newer holds 5, so the
        // parcel holds 7 in total.
        ZBKDKDetail older = putIn(xzqdm, "XM" + UUID.randomUUID(), dkbh, 2, 0, 0, new Date(1000));
        ZBKDKDetail newer = putIn(xzqdm, "XM" + UUID.randomUUID(), dkbh, 5, 0, 0, new Date(5000));
        String kjXmbh = "KJ" + UUID.randomUUID();
        ZxxdFLZygdBcgdDetail bcgd = new ZxxdFLZygdBcgdDetail();
        bcgd.setId(UUID.randomUUID().toString());
        bcgd.setXmbh(kjXmbh);
        bcgd.setDkbh(dkbh);
        // The deduction of 3 is keyed by project number and parcel number. reduce is expected to
        // find it through this row.
        bcgd.setBcmj(3);
        bcgdRepository.save(bcgd);
        assertEquals(1, bcgdDetailService.findByXmbh(kjXmbh).size());

        ZbkkjXmxx kj = new ZbkkjXmxx();
        kj.setXmbh(kjXmbh);
        kj.setXmmc("扣减项目");
        kj.setKjXzqdm(xzqdm);
        kj.setUserId("u1");
        SysUser user = user(xzqdm);
        reduceHandler.reduce(kj, user);
        assertNotNull(kj.getKjsid());
        // Oldest first: the older entry gives its full 2, and the newer one gives the remaining 1
        // of the 3 deducted.
        assertEquals(2, dkDetailService.findById(older.getId(), false).getGdmjyy(), 1e-9);
        assertEquals(1, dkDetailService.findById(newer.getId(), false).getGdmjyy(), 1e-9);
        assertEquals("2301", outputDetailService.findListBySid(kj.getKjsid()).get(0).getCzlx());
        // 7 seeded minus 3 deducted leaves 4.
        assertEquals(4, sygd(xzqdm), 1e-9);

        // 撤销扣减：按保存的扣减流水号回拨
        kjXmxxService.saveOrUpdate(kj, user);
        assertEquals("0", kj.get("f_kjzt"));
        // Revert uses the deduction serial saved on the project. It returns the 3 (back to 7) and
        // writes one input detail per entry drawn from, hence two.
        reduceHandler.revert(kj, user);
        assertNotNull(kj.getCxsid());
        assertEquals(7, sygd(xzqdm), 1e-9);
        assertEquals(2, dkDetailService.findListByLsh(kj.getCxsid()).size());
        kjXmxxService.revert(kj, user);
        assertEquals("1", kjXmxxService.findById(kj.getXmid()).get("f_kjzt"));
    }

    Zbhz zbhz(String hc, String hr, double zbgm) {
        Zbhz hz = new Zbhz();
        hz.setXmbh("HZ" + UUID.randomUUID());
        hz.setXmmc("划转项目");
        hz.setHcXzqdm(hc);
        hz.setHrXzqdm(hr);
        hz.setZblx("01");
        hz.setZbgm(zbgm);
        hz.setZbgm0101(0);
        hz.setZbgm0102(0);
        hz.setZbgm0103(0);
        hz.setStgm(0);
        hz.setLscn(0);
        return hz;
    }

    @Test
    void transferOutOfOneRegionIntoAnotherAndUndoesIt() {
        String hc = region();
        // Keeps the first four characters of the source region and changes the last two, giving
        // the target region.
        String hr = hc.substring(0, 4) + "02";
        putIn(hc, "XM" + UUID.randomUUID(), "DK" + UUID.randomUUID(), 4, 0, 0, new Date(1000));
        putIn(hc, "XM" + UUID.randomUUID(), "DK" + UUID.randomUUID(), 4, 0, 0, new Date(2000));
        Zbhz hz = zbhz(hc, hr, 6);
        SysUser user = user(hc);

        // 8 seeded over two entries of 4. Transferring 6 leaves 2 in the source and gives 6 to the
        // target, under out code 2201 and in code 1201.
        transferHandler.transfer(hz, user);
        assertEquals(2, sygd(hc), 1e-9);
        assertEquals(6, sygd(hr), 1e-9);
        assertEquals("2201", outputDetailService.findListBySid(hz.getHzcklsh()).get(0).getCzlx());
        List<ZBKDKDetail> in = dkDetailService.findListByLsh(hz.getHzrklsh());
        // Two input details, because 6 is drawn as 4 from one entry and 2 from the other.
        assertEquals(2, in.size());
        assertEquals("1201", in.get(0).getCzlx());

        // Revert restores 8 in the source and 0 in the target, recording both undo serial numbers.
        transferHandler.revert(hz, user);
        assertEquals(8, sygd(hc), 1e-9);
        assertEquals(0, sygd(hr), 1e-9);
        assertNotNull(hz.getCxrklsh());
        assertNotNull(hz.getCxcklsh());

        // 不同市之间为省内跨市划转；库存不足时不划转
        Zbhz far = zbhz(hc, "99" + hc.substring(2), 3);
        transferHandler.transfer(far, user);
        assertEquals("2202", outputDetailService.findListBySid(far.getHzcklsh()).get(0).getCzlx());
        // 100 exceeds the 5 left after the transfer of 3, so it throws, and the balance stays at
        // 5.
        RuntimeException e = assertThrows(RuntimeException.class, () -> transferHandler.transfer(zbhz(hc, hr, 100), user));
        assertEquals("指标库库存不足！", e.getMessage());
        assertEquals(5, sygd(hc), 1e-9);
        // A transfer record with no transfer serials cannot be reverted and throws.
        e = assertThrows(RuntimeException.class, () -> transferHandler.revert(zbhz(hc, hr, 1), user));
        assertEquals("尚未进行划转操作，无需撤销！", e.getMessage());
    }

    @Test
    void transferProjectSaveRevertDetailDelete() {
        String hc = region();
        String hr = hc.substring(0, 4) + "03";
        putIn(hc, "XM" + UUID.randomUUID(), "DK" + UUID.randomUUID(), 5, 0, 0, new Date());
        SysUser user = user(hc);
        ZbtjZbhzDTO dto = new ZbtjZbhzDTO();
        dto.setXmxx(zbhz(hc, hr, 2));

        // Saving a transfer project performs the transfer itself: 5 seeded minus 2 leaves 3.
        String xmid = zbhzManageService.saveOrUpdate(dto, user);
        assertEquals(3, sygd(hc), 1e-9);
        Zbhz saved = zbhzManageService.detailByXmid(xmid).getXmxx();
        assertNotNull(saved.getHzcklsh());
        assertEquals(hr, saved.getHrXzqdm());

        // State "2" reverts the transfer, stores the undo out-serial and the cancelling user's
        // name, and brings the source back to 5.
        zbhzManageService.changeState(xmid, "2", user);
        Zbhz reverted = zbhzService.findById(xmid);
        assertEquals("2", reverted.getState());
        assertNotNull(reverted.getCxcklsh());
        assertEquals("tester", reverted.getCxUserName());
        assertEquals(5, sygd(hc), 1e-9);

        zbhzManageService.deleteByXmid(xmid);
        // The test expects the record to still be found by id after deleteByXmid.
        assertNotNull(zbhzService.findById(xmid));
    }

    @Test
    void freezeByDetailRowsThenUndoAndFreezeRecords() {
        String xzqdm = region();
        String xmbh = "XM" + UUID.randomUUID();
        ZBKDKDetail entry = putIn(xzqdm, xmbh, "DK" + UUID.randomUUID(), 6, 2, 0, new Date());
        SysUser user = user(xzqdm);
        Zbdj dj = new Zbdj();
        dj.setXmbh("DJ" + UUID.randomUUID());
        dj.setXmmc("冻结");
        dj.setDjlx("5");
        ZbdjMx mx = new ZbdjMx();
        mx.setXmbh(xmbh);
        // Freeze is keyed by the entry's project number: 4 of its 6 cultivated and 1 of its 2
        // other area, leaving 2 and 1.
        mx.setDjzbgm(4);
        mx.setDjstgm(1);

        freezeHandler.freeze(dj, Collections.singletonList(mx), user);
        assertEquals("5102", outputDetailService.findListBySid(dj.getDjlsh()).get(0).getCzlx());
        ZBKDKDetail frozen = dkDetailService.findById(entry.getId(), false);
        assertEquals(2, frozen.getGdmjsy(), 1e-9);
        assertEquals(1, frozen.getStmjsy(), 1e-9);

        zbdjService.saveOrUpdate(dj, user);
        List<Zbdj> found = zbdjService.findByFilter("Q_f_djlsh_S_EQ=" + dj.getDjlsh());
        assertEquals(1, found.size());
        assertEquals(dj.getXmbh(), found.get(0).getXmbh());

        // Revert writes an input under code 5202 and brings the remaining amount back to the 6
        // seeded.
        freezeHandler.revert(dj, user);
        assertEquals("5202", dkDetailService.findListByLsh(dj.getJdlsh()).get(0).getCzlx());
        assertEquals(6, sygd(xzqdm), 1e-9);
    }

    @Test
    void subtractionOutputsExactAmountsAndStoresRecords() {
        String xzqdm = region();
        ZBKDKDetail a = putIn(xzqdm, "XM" + UUID.randomUUID(), "DK" + UUID.randomUUID(), 5, 0, 10, new Date());
        ZBKDKDetail b = putIn(xzqdm, "XM" + UUID.randomUUID(), "DK" + UUID.randomUUID(), 5, 0, 10, new Date());
        SysUser user = user(xzqdm);
        Zbhj hj = new Zbhj();
        hj.setXmbh("HJ" + UUID.randomUUID());
        hj.setXmmc("核减");
        ZbhjMx mxA = new ZbhjMx();
        mxA.setId(UUID.randomUUID().toString());
        mxA.setZbid(a.getId());
        // Entry a gives 1.5 cultivated and 2 capacity (5→3.5, 10→8); entry b gives 0.5 (5→4.5).
        // Amounts are taken from the named entries exactly, not oldest first.
        mxA.setHjzbgm(1.5);
        mxA.setHjlscn(2);
        ZbhjMx mxB = new ZbhjMx();
        mxB.setId(UUID.randomUUID().toString());
        mxB.setZbid(b.getId());
        mxB.setHjzbgm(0.5);

        String lsh = subtractionHandler.subtraction(Arrays.asList(mxA, mxB), hj, user);
        assertEquals(lsh, hj.getHjlsh());
        assertEquals(3.5, dkDetailService.findById(a.getId(), false).getGdmjsy(), 1e-9);
        assertEquals(8, dkDetailService.findById(a.getId(), false).getCnzbsy(), 1e-9);
        assertEquals(4.5, dkDetailService.findById(b.getId(), false).getGdmjsy(), 1e-9);
        assertEquals("2301", outputDetailService.findListBySid(lsh).get(0).getCzlx());
        assertEquals(1, zbhjService.findByFilter("Q_f_lsh_S_EQ=" + lsh).size());
        List<ZbhjMx> mx = zbhjMxService.findByXmid(hj.getXmid());
        assertEquals(2, mx.size());
        // Every detail row is stamped with the subtraction serial that the call returned.
        assertTrue(mx.stream().allMatch(f -> lsh.equals(f.getSid())));
        // Revert of a subtraction is expected to return an empty string.
        assertEquals("", subtractionHandler.revert(hj, user));
    }

    ZbkkjDTO kjDto(String xzqdm, double bcmj) {
        String dkbh = "DK" + UUID.randomUUID();
        // Each call seeds a new parcel holding 10 and a deduction row of bcmj on it, so every DTO
        // adds 10 to the region's balance before it is saved.
        putIn(xzqdm, "XM" + UUID.randomUUID(), dkbh, 10, 0, 0, new Date());
        ZxxdFLZygdBcgdDetail bcgd = new ZxxdFLZygdBcgdDetail();
        bcgd.setId(UUID.randomUUID().toString());
        bcgd.setXmbh("KJ" + UUID.randomUUID());
        bcgd.setDkbh(dkbh);
        bcgd.setBcmj(bcmj);
        bcgdRepository.save(bcgd);
        ZbkkjXmxx kj = new ZbkkjXmxx();
        kj.setXmbh(bcgd.getXmbh());
        kj.setXmmc("扣减项目");
        kj.setKjXzqdm(xzqdm);
        kj.setUserId("u1");
        ZbkkjDTO dto = new ZbkkjDTO();
        dto.setXmxx(kj);
        return dto;
    }

    BaseXmfj attachment(String name) throws Exception {
        // The file is written under uploadDir/zbkj-test/<random>/name, while the attachment stores
        // the path relative to uploadDir.
        File f = new File(uploadDir, "zbkj-test/" + UUID.randomUUID() + "/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "附件".getBytes("UTF-8"));
        BaseXmfj fj = new BaseXmfj();
        fj.setPath("zbkj-test/" + f.getParentFile().getName() + "/" + name);
        fj.setType("txt");
        return fj;
    }

    @Test
    void deductionProjectsSaveBatchRevertDetailDelete() throws Exception {
        String xzqdm = region();
        SysUser user = user(xzqdm);
        ZbkkjDTO one = kjDto(xzqdm, 3);
        one.setKjfjDetails(new java.util.ArrayList<>(Collections.singletonList(attachment("kj.txt"))));
        String xmid = zbkkjManagerService.saveOrUpdate(one, user);
        // 10 seeded minus 3 deducted leaves 7.
        assertEquals(7, sygd(xzqdm), 1e-9);
        ZbkkjDTO detail = zbkkjManagerService.detailByXmid(xmid);
        assertNotNull(detail.getXmxx().getKjsid());
        assertEquals("0", detail.getXmxx().get("f_kjzt"));
        assertEquals(1, detail.getKjfjDetails().size());

        // 批量保存共用一个扣减流水号
        List<ZbkkjDTO> batch = Arrays.asList(kjDto(xzqdm, 1), kjDto(xzqdm, 2));
        zbkkjManagerService.bacthSaveOrUpdate(batch, user);
        String sid = batch.get(0).getXmxx().getLsh();
        assertTrue(sid.startsWith("KJ" + xzqdm), sid);
        assertEquals(sid, batch.get(1).getXmxx().getLsh());
        // Two more parcels add 20 (27), and the batch deducts 1 + 2, leaving 24. Both projects
        // carry one serial starting with "KJ" plus the region code.
        assertEquals(24, sygd(xzqdm), 1e-9);

        // 批量撤回把扣减的指标回拨，状态为撤回，附带撤回附件
        ZbkkjDTO revert = zbkkjManagerService.detailByXmid(xmid);
        revert.setCxfjDetails(new java.util.ArrayList<>(Collections.singletonList(attachment("cx.txt"))));
        zbkkjManagerService.batchRevert(Collections.singletonList(revert), user);
        // Reverting the first project returns its 3: 24 + 3 = 27, with state "1" and the undo
        // serial and attachment stored.
        assertEquals(27, sygd(xzqdm), 1e-9);
        ZbkkjDTO reverted = zbkkjManagerService.detailByXmid(xmid);
        assertEquals("1", reverted.getXmxx().get("f_kjzt"));
        assertNotNull(reverted.getXmxx().getCxsid());
        assertEquals(1, reverted.getCxfjDetails().size());

        // 删除
        zbkkjManagerService.deleteByXmid(xmid);
        // After deletion, the detail lookup returns null.
        assertEquals(null, zbkkjManagerService.detailByXmid(xmid));
    }
}
