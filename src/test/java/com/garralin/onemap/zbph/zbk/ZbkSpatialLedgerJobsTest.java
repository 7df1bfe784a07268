/*
 * Runs the indicator ledger in spatial mode through the real services and checks every result by
 * comparing areas. Each test puts in a parcel with a rectangle, then runs output, revert, lock,
 * unlock and their reversals. It then reads the remaining, used and locked shapes back from the
 * use record and the output records. The helpers rect, putIn, out and use build the inputs and
 * read results back. JUnit makes a new instance for each test method, so each test draws a fresh
 * origin and district code, and its records do not meet those of other runs. The fxfw stub must be
 * listening before any test runs, because a shapeless output relies on it to cut the shape.
 */
package com.garralin.onemap.zbph.zbk;

import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.RestoreSpringContext;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkOutputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkUseDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKInputDTO;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKOutputDTO;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDkOutputDetailGCService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDkOutputDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDkUseDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKManagerService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOutputDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.impl.ZBKDkManagerServiceImpl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKTReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import stubs.server.FxfwServer;

import java.net.BindException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 指标库台账的图形模式（project.inputZbkSpatial.enable=true）：入库、出库、锁定、解锁、转使用、转锁定、撤销出库都同步图形。
 * 本类单独启动一个应用；结束后关闭它（其任务队列不再取任务），并把 SpringContextUtil 指回先前的应用，其他测试类照常使用缓存的应用。
 */
@SpringBootTest(classes = OnemapApplication.class, properties = {"project.inputZbkSpatial.enable=true", "task.manage.enable=false"})
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
@ExtendWith(RestoreSpringContext.class)
class ZbkSpatialLedgerJobsTest {

    @Autowired
    private ZBKManagerService zbkManagerService;
    @Autowired
    private ZBKDKDetailService dkDetailService;
    @Autowired
    private ZBKOutputDetailService outputDetailService;
    @Autowired
    private ZBKDkOutputDetailService dkOutputDetailService;
    @Autowired
    private ZBKDkOutputDetailGCService dkOutputDetailGCService;
    @Autowired
    private ZBKDkUseDetailService dkUseDetailService;

    // The origin longitude lies in 100 to 119.99 in steps of 0.01, because nextInt(0, 2000) yields
    // 0..1999 and that is scaled by 0.01. The latitude on the next line is built the same way and
    // lies in 25 to 39.99.
    private final double x0 = 100 + ThreadLocalRandom.current().nextInt(0, 2000) * 0.01;
    private final double y0 = 25 + ThreadLocalRandom.current().nextInt(0, 1500) * 0.01;
    // The district code is four random digits followed by "01", so a draw of 1234 gives "123401".
    // It always has six characters, because the bound keeps the number within 1000..9998.
    private final String xzqdm = String.format("%04d01", ThreadLocalRandom.current().nextInt(1000, 9999));

    // Runs once for the class. A BindException means the port is already taken, and the code
    // treats that as the stub already running, so test classes that share the same port can each
    // call this.
    @BeforeAll
    static void startFxfw() throws Exception {
        try {
            FxfwServer.start(FxfwServer.PORT);
        } catch (BindException e) {
            // 已在运行
        }
    }

    // Builds an axis-aligned rectangle of width w and height h, whose lower-left corner sits dx
    // east of the origin. The WKT ring repeats its first point to close. With x0=100.5, y0=30,
    // rect(0, 0.01, 0.01) spans 100.5..100.51 by 30..30.01, which gives an area of 1e-4.
    Geometry rect(double dx, double w, double h) throws Exception {
        double x = x0 + dx;
        Geometry g = new WKTReader().read(String.format("POLYGON((%s %s,%s %s,%s %s,%s %s,%s %s))",
                x, y0, x + w, y0, x + w, y0 + h, x, y0 + h, x, y0));
        g.setSRID(4490);
        return g;
    }

    // Stores one parcel with fixed code fields and only gdmj as a nonzero area, and returns the
    // new indicator id. The project number and parcel id are random UUIDs, so repeated calls never
    // clash.
    String putIn(Geometry shape, double gdmj) {
        ZBKInputDetail in = new ZBKInputDetail();
        in.setZbxzqdm(xzqdm);
        in.setCzxzqdm(xzqdm);
        in.setCzlx("1101");
        in.setRklx("01");
        in.setZblx("01");
        in.setDlbm("0101");
        in.setXmbh("XM" + UUID.randomUUID());
        in.setDkid(UUID.randomUUID().toString());
        in.setGdmj(gdmj);
        in.setStmj(0D);
        in.setCnzb(0D);
        ZBKSpatialDetail spatial = new ZBKSpatialDetail();
        spatial.setShape(shape);
        ZBKInputDTO dto = new ZBKInputDTO();
        dto.setZbkInputDetail(in);
        dto.setZbkSpatialDetail(spatial);
        // input returns a serial number, and the first detail listed under it supplies the
        // indicator id that later operations use as zbid.
        return dkDetailService.findListByLsh(zbkManagerService.input(Collections.singletonList(dto))).get(0).getId();
    }

    // Builds the request used by both output and lock. A null shape leaves the service to cut a
    // piece of the remaining shape in proportion to gdmj.
    ZBKOutputDTO out(String zbid, double gdmj, Geometry shape) {
        ZBKOutputDTO dto = new ZBKOutputDTO();
        dto.setZbid(zbid);
        dto.setCzxzqdm(xzqdm);
        dto.setCzlx("2203");
        dto.setGdmj(gdmj);
        dto.setGdShape(shape);
        return dto;
    }

    ZBKDkUseDetail use(String zbid) {
        // Reads the single use record for the indicator and assumes one exists. get(0) throws if
        // the list is empty.
        return dkUseDetailService.findByZbids(Collections.singletonList(zbid)).get(0);
    }

    // Treats a null shape as zero area, so a shape the service has emptied or dropped compares as
    // 0 instead of throwing.
    static double area(Geometry g) {
        return g == null ? 0 : g.getArea();
    }

    @Test
    void spatialInputOutputAndRevertCarryShapes() throws Exception {
        // The spatial flag in the test properties must select the spatial implementation of the
        // manager service.
        assertTrue(zbkManagerService instanceof ZBKDkManagerServiceImpl);
        Geometry whole = rect(0, 0.01, 0.01);
        String zbid = putIn(whole, 10);
        // After input, the whole rectangle is the remaining shape.
        assertEquals(area(whole), area(use(zbid).getGdShapeSy()), 1e-12);

        Geometry half = rect(0, 0.005, 0.01);
        // Outputs 5 of the 10 with the left half of the square. The half moves from the remaining
        // shape to the used shape, so with whole = 1e-4 the used area becomes 5e-5 and the
        // remaining area 5e-5.
        String lsh = zbkManagerService.output(Collections.singletonList(out(zbid, 5, half)));
        ZBKDkUseDetail used = use(zbid);
        assertEquals(area(half), area(used.getGdShapeYy()), 1e-12);
        assertEquals(area(whole) - area(half), area(used.getGdShapeSy()), 1e-12);
        // The output detail is found by the serial number, and the parcel-level output detail by
        // that detail's id. The parcel-level record carries both the serial number and the output
        // shape.
        String ckmxId = outputDetailService.findListBySid(lsh).get(0).getId();
        ZBKDkOutputDetail dkOut = dkOutputDetailService.findByCkmxid(ckmxId);
        assertEquals(lsh, dkOut.getSid());
        assertEquals(area(half), area(dkOut.getGdShape()), 1e-12);

        // 撤销出库：新入库带回出库的图形
        String rkLsh = zbkManagerService.revertOutput(lsh, user());
        // The revert creates a new input with its own serial number and indicator id, and that
        // parcel's remaining shape is the half that was output.
        String backId = dkDetailService.findListByLsh(rkLsh).get(0).getId();
        assertEquals(area(half), area(use(backId).getGdShapeSy()), 1e-12);

        // 不带图形的出库按剩余比例切分剩余图形（fxfw）
        String cutLsh = zbkManagerService.output(Collections.singletonList(out(zbid, 2.5, null)));
        List<ZBKDkOutputDetail> cut = dkOutputDetailService.findListBySid(cutLsh);
        assertEquals(1, cut.size());
        assertEquals(area(whole) / 4, area(cut.get(0).getGdShape()), area(whole) / 100);
    }

    @Test
    void spatialLockUnlockUseAndBack() throws Exception {
        Geometry whole = rect(0.02, 0.01, 0.01);
        String zbid = putIn(whole, 10);
        // The part covers the left 0.4 of the square's width, matching 4 of the 10 area units.
        Geometry part = rect(0.02, 0.004, 0.01);

        // A lock writes its record to the GC detail table, not the output table. It moves the part
        // into the locked shape and out of the remaining shape.
        String lockLsh = zbkManagerService.lock(Collections.singletonList(out(zbid, 4, part)));
        assertEquals(1, dkOutputDetailGCService.findListBySid(lockLsh).size());
        ZBKDkUseDetail locked = use(zbid);
        assertEquals(area(part), area(locked.getGdShapeSd()), 1e-12);
        assertEquals(area(whole) - area(part), area(locked.getGdShapeSy()), 1e-12);

        // With false, the lock is released: its GC record is removed and the remaining shape is
        // whole again.
        zbkManagerService.unLock2Output(lockLsh, false);
        assertTrue(dkOutputDetailGCService.findListBySid(lockLsh).isEmpty());
        assertEquals(area(whole), area(use(zbid).getGdShapeSy()), 1e-12);

        String lockLsh2 = zbkManagerService.lock(Collections.singletonList(out(zbid, 4, part)));
        // With true, the lock becomes a use: the part moves to the used shape, and one output
        // detail, linked to an output record id, appears under the lock's serial number.
        zbkManagerService.unLock2Output(lockLsh2, true);
        ZBKDkUseDetail inUse = use(zbid);
        assertEquals(area(part), area(inUse.getGdShapeYy()), 1e-12);
        assertEquals(1, dkOutputDetailService.findListBySid(lockLsh2).size());
        assertNotNull(dkOutputDetailService.findListBySid(lockLsh2).get(0).getCkmxId());

        // Turning the use back into a lock removes the output detail, restores the GC record and
        // the locked shape, and empties the used shape, which area() reads as 0.
        zbkManagerService.unOutput2Lock(lockLsh2);
        assertTrue(dkOutputDetailService.findListBySid(lockLsh2).isEmpty());
        assertEquals(1, dkOutputDetailGCService.findListBySid(lockLsh2).size());
        ZBKDkUseDetail back = use(zbid);
        assertEquals(area(part), area(back.getGdShapeSd()), 1e-12);
        assertEquals(0, area(back.getGdShapeYy()), 1e-12);
    }

    // Builds the operator that revertOutput needs. The random id keeps each call distinct.
    static SysUser user() {
        SysUser u = new SysUser();
        u.setId("u-" + UUID.randomUUID());
        u.setAlisname("测试员");
        u.setXzqdm("610101");
        u.setFullXzqmc("测试县");
        return u;
    }
}
