/*
 * Integration tests that drive the ledger service against a full Spring Boot context and check how
 * amounts move between each entry's gdmjsy, gdmjyy and gdmjsd buckets. Each test picks a random
 * region code, so its region and serial lookups see at most a few other rows. The helpers build
 * input and output DTOs, and putIn stores one entry and returns its id. Each test then runs one or
 * more operations and reads the entry back through entry and buckets. The tests share only the
 * database and the Redis-backed per-entry lock.
 */
package com.garralin.onemap.zbph.zbk;

import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKOperateDetailRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetailGC;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKInputDTO;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKOutputDTO;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOperateDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOutputDetailGCService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOutputDetailService;
import com.garralin.onemap.zbph.service.zbktj.impl.ZbkgltjServiceImpl;
import org.junit.jupiter.api.Test;
import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 指标库台账：入库、出库、锁定、解锁/锁定转使用、使用转锁定、撤销出库、撤销入库，以及库存、撤销、锁的规则。
 */
@SpringBootTest(classes = OnemapApplication.class)
class ZbkLedgerJobsTest {

    @Autowired
    private ZBKManagerService zbkManagerService;
    @Autowired
    private ZBKDKDetailService dkDetailService;
    @Autowired
    private ZBKOutputDetailService outputDetailService;
    @Autowired
    private ZBKOutputDetailGCService outputDetailGCService;
    @Autowired
    private ZBKOperateDetailService operateDetailService;
    /**
     * Queried directly with a JPA Specification on lsh, so a test can read the raw operation-log
     * rows that the service queries do not expose.
     */
    @Autowired
    private ZBKOperateDetailRepository operateDetailRepository;
    @Autowired
    private ZbkgltjServiceImpl zbkgltjService;
    /**
     * Used only by the lock test, which takes the same named per-entry lock that the service uses.
     */
    @Autowired
    private RedissonClient redissonClient;

    /**
     * nextInt(1000, 9999) yields 1000..9998, so the code is a four-digit prefix plus "01", e.g.
     * 4321 gives "432101". The revertInput test builds a sibling region by swapping the last two
     * digits for "02", and the statistics test expects the parent to be the prefix plus "00".
     */
    static String region() {
        return String.format("%04d01", ThreadLocalRandom.current().nextInt(1000, 9999));
    }

    /**
     * A fresh id per call; the revert operations receive this user, whose region is set to the one
     * under test.
     */
    static SysUser user(String xzqdm) {
        SysUser u = new SysUser();
        u.setId("u-" + UUID.randomUUID());
        u.setUsername("tester");
        u.setAlisname("测试员");
        u.setXzqdm(xzqdm);
        u.setFullXzqmc("测试县" + xzqdm);
        return u;
    }

    /**
     * The random xmbh and dkbh make every built row unique. srcid is null for a plain input and
     * set to an output-record id when the input receives a transferred amount.
     */
    static ZBKInputDTO inputDto(String xzqdm, String czlx, double gdmj, double stmj, double cnzb, String srcid) {
        ZBKInputDetail in = new ZBKInputDetail();
        in.setZbxzqdm(xzqdm);
        in.setZbxzqmc("测试县" + xzqdm);
        in.setCzxzqdm(xzqdm);
        in.setCzlx(czlx);
        in.setRklx("01");
        in.setZblx("01");
        in.setDlbm("0101");
        in.setXmbh("XM" + UUID.randomUUID());
        in.setXmmc("项目");
        in.setDkbh("DK" + UUID.randomUUID());
        in.setGdmj(gdmj);
        in.setStmj(stmj);
        in.setCnzb(cnzb);
        in.setUserid("u1");
        in.setSrcid(srcid);
        ZBKInputDTO dto = new ZBKInputDTO();
        dto.setZbkInputDetail(in);
        return dto;
    }

    static ZBKOutputDTO outputDto(String zbid, String czxzqdm, String czlx, double gdmj, double stmj, double cnzb) {
        ZBKOutputDTO out = new ZBKOutputDTO();
        out.setZbid(zbid);
        out.setCzxzqdm(czxzqdm);
        out.setCzlx(czlx);
        out.setGdmj(gdmj);
        out.setStmj(stmj);
        out.setCnzb(cnzb);
        out.setXmbh("CKXM" + UUID.randomUUID());
        out.setXmmc("出库项目");
        return out;
    }

    /** 入库一条正式变更指标，返回其指标 id */
    String putIn(String xzqdm, double gdmj, double stmj, double cnzb) {
        // One DTO gives exactly one new row under the returned serial, so get(0) is that entry.
        // The type is always "1101".
        String lsh = zbkManagerService.input(Collections.singletonList(inputDto(xzqdm, "1101", gdmj, stmj, cnzb, null)));
        return dkDetailService.findListByLsh(lsh).get(0).getId();
    }

    ZBKDKDetail entry(String zbid) {
        return dkDetailService.findById(zbid, false);
    }

    /**
     * Compares gdmjsy, gdmjyy and gdmjsd with a 1e-9 tolerance. The tests use them as remaining,
     * used and locked: locking moves area into the third, and unlocking returns it to the first.
     */
    static void buckets(ZBKDKDetail d, double sy, double yy, double sd) {
        assertEquals(sy, d.getGdmjsy(), 1e-9, "sy");
        assertEquals(yy, d.getGdmjyy(), 1e-9, "yy");
        assertEquals(sd, d.getGdmjsd(), 1e-9, "sd");
    }

    @Test
    void inputWritesEntriesUseStateAndOperationLog() {
        String xzqdm = region();
        // Both rows go in one call, so they share one serial, which is prefixed with "LSH" plus
        // the region code.
        List<ZBKInputDTO> dtos = Arrays.asList(inputDto(xzqdm, "1101", 10, 4, 100, null), inputDto(xzqdm, "1101", 5, 0, 20, null));
        String lsh = zbkManagerService.input(dtos);
        assertTrue(lsh.startsWith("LSH" + xzqdm));

        List<ZBKDKDetail> rows = dkDetailService.findListByLsh(lsh);
        assertEquals(2, rows.size());
        // A new entry starts with its whole area in the remaining bucket.
        rows.forEach(r -> assertEquals(r.getGdmj(), r.getGdmjsy(), 1e-9));

        // A batch writes a single operation-log row whose totals add up the rows: 10 + 5 = 15,
        // both overall and under land class 0101.
        List<ZBKOperateDetail> czmx = operateDetailRepository.findAll((root, q, cb) -> cb.equal(root.get("lsh"), lsh));
        assertEquals(1, czmx.size());
        assertEquals(15, czmx.get(0).getGdmj(), 1e-9);
        assertEquals(15, czmx.get(0).getGdmj_0101(), 1e-9);
        assertEquals("rk", czmx.get(0).getRkck());
        assertTrue(czmx.get(0).getZy().startsWith("项目编号："));
        assertNotNull(czmx.get(0).getLsh_2());
        // 操作明细分页与合计
        assertEquals(1L, operateDetailService.queryTotal("Q_zbxzqdm_S_EQ=" + xzqdm));
        assertEquals(1, operateDetailService.queryByFilter("Q_zbxzqdm_S_EQ=" + xzqdm, "SORT_date_DESC", 1, 10).getTotalElements());

        // An empty batch is rejected with an exception rather than producing an empty serial.
        assertThrows(RuntimeException.class, () -> zbkManagerService.input(new ArrayList<>()));
    }

    @Test
    void outputMovesRemainingToUsedAndRefusesWhenShort() {
        String xzqdm = region();
        String zbid = putIn(xzqdm, 10, 4, 100);

        String lsh = zbkManagerService.output(Collections.singletonList(outputDto(zbid, xzqdm, "2101", 3, 1, 30)));
        ZBKDKDetail d = entry(zbid);
        // Outputting 3 of 10 leaves 7 remaining and 3 used. Paddy area goes from 4 to 3 and
        // capacity from 100 to 70, and nothing is locked.
        buckets(d, 7, 3, 0);
        assertEquals(3, d.getStmjsy(), 1e-9);
        assertEquals(70, d.getCnzbsy(), 1e-9);
        List<ZBKOutputDetail> ckmx = outputDetailService.findListBySid(lsh);
        assertEquals(1, ckmx.size());
        assertEquals(xzqdm, ckmx.get(0).getZbxzqdm());
        assertEquals(1L, operateDetailService.queryTotal("Q_lsh_S_EQ=" + lsh + ";Q_rkck_S_EQ=ck"));

        // 7.5 exceeds the 7 remaining, so the check fails and names the plowland stock.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> zbkManagerService.output(Collections.singletonList(outputDto(zbid, xzqdm, "2101", 7.5, 0, 0))));
        assertTrue(e.getMessage().contains("耕地库存不足"), e.getMessage());
        e = assertThrows(RuntimeException.class,
                () -> zbkManagerService.output(Collections.singletonList(outputDto(zbid, xzqdm, "2101", 0, 3.5, 0))));
        assertTrue(e.getMessage().contains("水田库存不足"), e.getMessage());
        // 一行不足则整批不写
        e = assertThrows(RuntimeException.class, () -> zbkManagerService.output(Arrays.asList(
                outputDto(zbid, xzqdm, "2101", 1, 0, 0), outputDto(zbid, xzqdm, "2101", 0, 0, 71))));
        assertTrue(e.getMessage().contains("产能库存不足"), e.getMessage());
        buckets(entry(zbid), 7, 3, 0);
        // 同一指标的几行合计超出剩余
        e = assertThrows(RuntimeException.class, () -> zbkManagerService.output(Arrays.asList(
                outputDto(zbid, xzqdm, "2101", 4, 0, 0), outputDto(zbid, xzqdm, "2101", 4, 0, 0))));
        assertTrue(e.getMessage().contains("耕地库存不足"), e.getMessage());
        buckets(entry(zbid), 7, 3, 0);
        e = assertThrows(RuntimeException.class,
                () -> zbkManagerService.output(Collections.singletonList(outputDto(UUID.randomUUID().toString(), xzqdm, "2101", 1, 0, 0))));
        assertTrue(e.getMessage().contains("在指标库中不存在"), e.getMessage());
    }

    @Test
    void lockThenUnlockOrTurnTheLockIntoUse() {
        String xzqdm = region();
        String zbid = putIn(xzqdm, 10, 0, 0);

        // Locking 4 of 10 leaves 6 remaining and 4 locked, and one lock-record row is written
        // under the returned serial.
        String lockLsh = zbkManagerService.lock(Collections.singletonList(outputDto(zbid, xzqdm, "2101", 4, 0, 0)));
        buckets(entry(zbid), 6, 0, 4);
        assertEquals(1, outputDetailGCService.findListBySid(lockLsh).size());
        // 7 exceeds the 6 that remain after the lock; the locked 4 is not available to a new lock.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> zbkManagerService.lock(Collections.singletonList(outputDto(zbid, xzqdm, "2101", 7, 0, 0))));
        assertTrue(e.getMessage().contains("耕地库存不足"));

        // With false, the locked 4 goes back to remaining and the lock records under that serial
        // are deleted.
        zbkManagerService.unLock2Output(lockLsh, false);
        buckets(entry(zbid), 10, 0, 0);
        assertTrue(outputDetailGCService.findListBySid(lockLsh).isEmpty());

        // 重新分配后以同一流水号再锁定，再转为使用
        assertEquals(lockLsh, zbkManagerService.lock(lockLsh, Collections.singletonList(outputDto(zbid, xzqdm, "2101", 5, 0, 0))));
        buckets(entry(zbid), 5, 0, 5);
        // With true, the locked 5 becomes used: the lock record is replaced by one output record
        // and one operation-log row under the same serial.
        zbkManagerService.unLock2Output(lockLsh, true);
        buckets(entry(zbid), 5, 5, 0);
        assertEquals(1, outputDetailService.findListBySid(lockLsh).size());
        assertTrue(outputDetailGCService.findListBySid(lockLsh).isEmpty());
        assertEquals(1L, operateDetailService.queryTotal("Q_lsh_S_EQ=" + lockLsh));
    }

    @Test
    void useBackToLock() {
        String xzqdm = region();
        String zbid = putIn(xzqdm, 10, 0, 0);
        String lsh = zbkManagerService.output(Collections.singletonList(outputDto(zbid, xzqdm, "2101", 3, 0, 0)));

        // Reverses an output into a lock. The used 3 moves to locked, the output record and its
        // log row are removed (count 0), and one lock record takes their place.
        zbkManagerService.unOutput2Lock(lsh);
        buckets(entry(zbid), 7, 0, 3);
        assertTrue(outputDetailService.findListBySid(lsh).isEmpty());
        assertEquals(0L, operateDetailService.queryTotal("Q_lsh_S_EQ=" + lsh));
        List<ZBKOutputDetailGC> gc = outputDetailGCService.findListBySid(lsh);
        assertEquals(1, gc.size());
        // 再解锁，回到剩余
        zbkManagerService.unLock2Output(lsh, false);
        buckets(entry(zbid), 10, 0, 0);
    }

    @Test
    void revertOutputPutsTheAmountBackUnderTheMappedType() {
        String xzqdm = region();
        String zbid = putIn(xzqdm, 10, 2, 0);
        // Output type 2203 takes 3 plowland and 1 paddy. The region statistics row reflects it at
        // once, since remaining plowland goes from 10 to 7.
        String lsh = zbkManagerService.output(Collections.singletonList(outputDto(zbid, xzqdm, "2203", 3, 1, 0)));
        assertEquals(7, zbkgltjService.findByxzqdmAndzblx(xzqdm, "01").getSygd(), 1e-9);

        // Reverting creates a new entry under type 4102 that holds the returned 3/1 as remaining.
        // Its srcid points at the output record, and its log row's gllsh links to the output log's
        // lsh_2.
        String rkLsh = zbkManagerService.revertOutput(lsh, user(xzqdm));
        List<ZBKDKDetail> back = dkDetailService.findListByLsh(rkLsh);
        assertEquals(1, back.size());
        assertEquals("4102", back.get(0).getCzlx());
        assertEquals(3, back.get(0).getGdmjsy(), 1e-9);
        assertEquals(1, back.get(0).getStmjsy(), 1e-9);
        assertEquals(outputDetailService.findListBySid(lsh).get(0).getId(), back.get(0).getSrcid());
        // 区县剩余恢复
        assertEquals(10, zbkgltjService.findByxzqdmAndzblx(xzqdm, "01").getSygd(), 1e-9);
        List<ZBKOperateDetail> czmx = operateDetailRepository.findAll((root, q, cb) -> cb.equal(root.get("lsh"), rkLsh));
        assertEquals(operateDetailRepository.findAll((root, q, cb) -> cb.equal(root.get("lsh"), lsh)).get(0).getLsh_2(), czmx.get(0).getGllsh());

        // 补充核减出库撤销为清退指标回拨入库
        String hjLsh = zbkManagerService.output(Collections.singletonList(outputDto(zbid, xzqdm, "2301", 1, 0, 0)));
        assertEquals("4201", dkDetailService.findListByLsh(zbkManagerService.revertOutput(hjLsh, user(xzqdm))).get(0).getCzlx());

        // Type 2900 has no revert mapping, so revertOutput rejects it with the fixed message.
        String otherLsh = zbkManagerService.output(Collections.singletonList(outputDto(zbid, xzqdm, "2900", 1, 0, 0)));
        RuntimeException e = assertThrows(RuntimeException.class, () -> zbkManagerService.revertOutput(otherLsh, user(xzqdm)));
        assertEquals("目前仅支持补充核减撤销", e.getMessage());
    }

    @Test
    void revertInputOutputsTheTransferredEntryAndIsRefusedWhenUsed() {
        String from = region();
        // Same four-digit prefix as the source region, ending in "02".
        String to = from.substring(0, 4) + "02";
        String zbid = putIn(from, 10, 0, 0);
        String ckLsh = zbkManagerService.output(Collections.singletonList(outputDto(zbid, from, "2201", 4, 0, 0)));
        String srcid = outputDetailService.findListBySid(ckLsh).get(0).getId();

        // Type 1201 with srcid set to the output record marks this input as a transfer of that
        // output.
        String rkLsh = zbkManagerService.input(Collections.singletonList(inputDto(to, "1201", 4, 0, 0, srcid)));
        String inId = dkDetailService.findListByLsh(rkLsh).get(0).getId();
        // Reverting the transfer does not delete the entry. The service outputs its whole 4,
        // giving 0/4/0, and the new output record carries type 4102 and the source region as
        // ckxzqdm.
        String cxLsh = zbkManagerService.revertInput(rkLsh, user(to));
        buckets(entry(inId), 0, 4, 0);
        ZBKOutputDetail cx = outputDetailService.findListBySid(cxLsh).get(0);
        assertEquals("4102", cx.getCzlx());
        assertEquals(from, cx.getCkxzqdm());

        // 已使用的入库不能撤销
        String rkLsh2 = zbkManagerService.input(Collections.singletonList(inputDto(to, "1201", 4, 0, 0, srcid)));
        String inId2 = dkDetailService.findListByLsh(rkLsh2).get(0).getId();
        // Using even 1 of the transferred 4 blocks any later revert of that input.
        zbkManagerService.output(Collections.singletonList(outputDto(inId2, to, "2101", 1, 0, 0)));
        RuntimeException e = assertThrows(RuntimeException.class, () -> zbkManagerService.revertInput(rkLsh2, user(to)));
        assertEquals("指标已被使用，无法撤销！", e.getMessage());
        // 正式变更入库不属于划转，不能撤销
        String plain = zbkManagerService.input(Collections.singletonList(inputDto(to, "1101", 1, 0, 0, null)));
        e = assertThrows(RuntimeException.class, () -> zbkManagerService.revertInput(plain, user(to)));
        assertEquals("目前仅支持划转撤销", e.getMessage());
    }

    @Test
    void zbkLock_heldElsewhereRefusesAndWritesNothing() throws Exception {
        String xzqdm = region();
        String zbid = putIn(xzqdm, 10, 0, 0);
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // This thread holds the lock named "RLOCK_ZB_" plus the entry id until done is released. A
        // Redisson RLock belongs to the thread that took it, so the same thread must unlock it.
        Thread other = new Thread(() -> {
            RLock lock = redissonClient.getLock("RLOCK_ZB_" + zbid);
            lock.lock();
            held.countDown();
            try {
                done.await();
            } catch (InterruptedException ignored) {
            } finally {
                lock.unlock();
            }
        });
        other.start();
        // Waits until the lock is really held, so the output below cannot win the race.
        held.await();
        try {
            RuntimeException e = assertThrows(RuntimeException.class,
                    () -> zbkManagerService.output(Collections.singletonList(outputDto(zbid, xzqdm, "2101", 1, 0, 0))));
            // The lock is busy, so the output fails at once with the duplicate-submit message and
            // leaves the buckets at 10/0/0.
            assertEquals("正在处理中，请勿重复提交！", e.getMessage());
            buckets(entry(zbid), 10, 0, 0);
        } finally {
            // Releasing the latch and joining ensures the lock is freed before the output below
            // retries.
            done.countDown();
            other.join();
        }
        zbkManagerService.output(Collections.singletonList(outputDto(zbid, xzqdm, "2101", 1, 0, 0)));
        // After the lock is freed, the same output goes through: 10 becomes 9 remaining and 1
        // used.
        buckets(entry(zbid), 9, 1, 0);
    }
}
