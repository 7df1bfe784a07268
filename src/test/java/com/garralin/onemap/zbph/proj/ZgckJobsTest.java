package com.garralin.onemap.zbph.proj;

import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.core.domain.system.SimpleRole;
import com.garralin.onemap.core.domain.system.SysUser;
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

    @Autowired
    private ZgckManagerService zgckManagerService;
    @Autowired
    private ZgckXmxxService zgckXmxxService;
    @Autowired
    private ZBKManagerService zbkManagerService;
    @Autowired
    private ZBKDKDetailService dkDetailService;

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
        String lsh = zbkManagerService.input(Collections.singletonList(dto));
        return dkDetailService.findListByLsh(lsh).get(0).getId();
    }

    ZgckDTO project(String xzqdm, String name, double gdmj) {
        ZgckXmxx xmxx = new ZgckXmxx();
        xmxx.setXmmc(name);
        xmxx.setProcessGroup("ZGCK");
        xmxx.setXzqdm(xzqdm);
        xmxx.setXmXzqdm(xzqdm);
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
    void projZG1_ZG2_saveAllocatesAndLocks_detail_deleteUnlocks() {
        String xzqdm = String.format("%04d02", ThreadLocalRandom.current().nextInt(1000, 9999));
        String zbid = putIn(xzqdm);
        SysUser user = user(xzqdm);
        String name = "占耕出库" + UUID.randomUUID();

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

        zgckManagerService.deleteByXmid(xmid);
        entry = dkDetailService.findById(zbid, false);
        assertEquals(10, entry.getGdmjsy(), 1e-9);
        assertEquals(0, entry.getGdmjsd(), 1e-9);
        assertNull(zgckManagerService.detailByXmid(xmid));
    }

    @Test
    void projZG8_stopReleasesLock() {
        String xzqdm = String.format("%04d02", ThreadLocalRandom.current().nextInt(1000, 9999));
        String zbid = putIn(xzqdm);
        SysUser user = user(xzqdm);
        String xmid = zgckManagerService.saveOrUpdate(project(xzqdm, "占耕终止" + UUID.randomUUID(), 3), user);
        assertEquals(3, dkDetailService.findById(zbid, false).getGdmjsd(), 1e-9);

        zgckXmxxService.stop(Collections.singletonList(xmid), user, "终止", "", "", null);
        assertEquals("p90", zgckXmxxService.findById(xmid).getProcessState());
        ZBKDKDetail entry = dkDetailService.findById(zbid, false);
        assertEquals(10, entry.getGdmjsy(), 1e-9);
        assertEquals(0, entry.getGdmjsd(), 1e-9);
    }
}
