package com.garralin.onemap.zbph.sync;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.zbph.dao.zbsync.HiszbSyncRepository;
import com.garralin.onemap.zbph.dao.zbsync.JzzbSyncRepository;
import com.garralin.onemap.zbph.domain.zbsync.BjjkqqjlSyncDetail;
import com.garralin.onemap.zbph.service.zbsync.BjjkqqjlSyncService;
import com.garralin.onemap.zbph.service.zbsync.ZbrkService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 部系统同步：接口调用记录（SYNC-ZB9），部级历史/结转指标入库（SYNC-ZB7）。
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
    void syncZb9CallLogSavedPagedDeleted() {
        String xzqdm = "9" + (100000 + (int) (Math.random() * 800000));
        String param = "{\"xzqdm\":\"" + xzqdm + "\",\"zbnd\":\"2024\"}";
        BjjkqqjlSyncDetail ok = bjjkqqjlSyncService.builder("/index/getAllzb", param);
        ok.setResponseResult("{\"code\":10000,\"data\":[]}");
        bjjkqqjlSyncService.save(ok);
        BjjkqqjlSyncDetail failed = bjjkqqjlSyncService.builder("/index/syncJczbk", param);
        failed.setResponseResult("{\"code\":500,\"msg\":\"x\"}");
        bjjkqqjlSyncService.save(failed);
        BjjkqqjlSyncDetail broken = bjjkqqjlSyncService.builder("/index/readZip", param);
        broken.setResponseResult("Connection refused");
        bjjkqqjlSyncService.save(broken);

        assertEquals("下行接口", jdbcTemplate.queryForObject("select f_interface_type from tb_zbph_sync_bjjkqqjl where f_id=?", String.class, ok.getId()));
        Page<BjjkqqjlSyncDetail> page = bjjkqqjlSyncService.findPages("Q_requestParam_S_LK=" + xzqdm, null, 0, 10);
        assertEquals(3, page.getTotalElements());
        page.forEach(d -> assertEquals(d.getId().equals(ok.getId()) ? "0" : "1", d.getStatus()));
        assertTrue(page.getContent().stream().anyMatch(d -> d.getTaskName().startsWith("基础指标库信息同步")));

        bjjkqqjlSyncService.delBjjkqqjlById(failed.getId());
        assertEquals(2, bjjkqqjlSyncService.findPages("Q_requestParam_S_LK=" + xzqdm, null, 0, 10).getTotalElements());
        assertThrows(IllegalArgumentException.class, () -> bjjkqqjlSyncService.builder("/index/unknown", param));
    }

    @Test
    void syncZb7MinistryListsStoredOnlyOnSuccess() {
        String lsh = UUID.randomUUID().toString();
        String xzqdm = "9" + (100000 + (int) (Math.random() * 800000));
        long his = hiszbSyncRepository.count();
        long jz = jzzbSyncRepository.count();
        zbrkService.saveHistoryDetails(JSON.parseObject("{\"code\":10000,\"data\":[{\"lsh\":\"" + lsh + "\",\"cbzbxzqdm\":\"" + xzqdm + "\"}]}"));
        zbrkService.saveCarryoverIndex(JSON.parseObject("{\"code\":10000,\"data\":[{\"xzqdm\":\"" + xzqdm + "\",\"ycbkslzb\":1.5}]}"));
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from tb_zbph_sync_hiszb where f_lsh=? and f_cbzbxzqdm=?", Integer.class, lsh, xzqdm));
        assertEquals(1.5, jdbcTemplate.queryForObject("select f_ycbkslzb from tb_zbph_sync_jzzb where f_xzqdm=?", Double.class, xzqdm));

        JSONObject error = JSON.parseObject("{\"code\":500,\"data\":[{\"xzqdm\":\"" + xzqdm + "\"}]}");
        zbrkService.saveHistoryDetails(error);
        zbrkService.saveCarryoverIndex(error);
        assertEquals(his + 1, hiszbSyncRepository.count());
        assertEquals(jz + 1, jzzbSyncRepository.count());
    }

    @Autowired
    private com.garralin.onemap.zbph.service.zbkmanager.ZBKBaseService zbkBaseService;

    @Test
    void zbkD1C5_syncZb1_baseLibrarySyncedFromMinistryAndLogged() throws Exception {
        try {
            stubs.server.ZbsyncServer.start(stubs.server.ZbsyncServer.PORT);
        } catch (java.net.BindException e) {
            // 已在运行
        }
        String xzqdm = "9" + (100000 + (int) (Math.random() * 800000));
        cn.hutool.http.HttpUtil.post("http://localhost:18084/stub/seed/getAllzb",
                "[{\"xzqdm\":\"" + xzqdm + "\",\"xzqmc\":\"测试县\",\"zbnd\":\"2024\",\"ycbkslzb\":12.5,\"cnstzb\":3}]");

        zbkBaseService.syncInfo(xzqdm, "2024");
        zbkBaseService.syncInfo(xzqdm, "2024");
        java.util.List<com.garralin.onemap.zbph.domain.zbkmanager.ZBKBaseDetail> rows = zbkBaseService.queryList("Q_xzqdm_S_EQ=" + xzqdm, "");
        assertEquals(1, rows.size());
        assertEquals(12.5, rows.get(0).getYcbkslzb());
        assertEquals("测试县", zbkBaseService.queryInfo(rows.get(0).getId()).getXzqmc());
        assertEquals(1, zbkBaseService.queryPage("Q_xzqdm_S_EQ=" + xzqdm, "", 1, 10).getTotalElements());
        assertEquals(2, jdbcTemplate.queryForObject("select count(*) from tb_zbph_sync_bjjkqqjl where f_request_param like ?", Integer.class, "%" + xzqdm + "%"));
    }
}
