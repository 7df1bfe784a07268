/*
 * Query-side tests that write input rows and their use rows straight through the services, without
 * ledger operations, and then read them back. The reads cover the entry view, project summaries,
 * output records, use state and shapes, the oldest-first draw-down utility, and region and
 * land-class statistics. The entry helper writes an input detail plus a use row built from it. The
 * tests read every amount of such an entry as remaining. Region codes come from the ledger test's
 * region helper, so random prefixes keep most filters to one test's rows.
 */
package com.garralin.onemap.zbph.zbk;

import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkUseDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKUseDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKXMDetail;
import com.garralin.onemap.zbph.domain.zbktj.Zbkdltj;
import com.garralin.onemap.zbph.domain.zbktj.Zbkgltj;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKOutputDTO;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKSpatialDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDkUseDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKInputDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOutputDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKUseDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKXMDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.impl.ZBKOutputUtil;
import com.garralin.onemap.zbph.service.zbktj.ZbkdltjService;
import com.garralin.onemap.zbph.service.zbktj.impl.ZbkgltjServiceImpl;
import com.garralin.onemap.zbph.supoort.BatchRepository;
import org.junit.jupiter.api.Test;
import org.locationtech.jts.io.WKTReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.transaction.support.TransactionTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import static com.garralin.onemap.zbph.zbk.ZbkLedgerJobsTest.region;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 指标库查询：地块明细与项目汇总视图、出库记录、使用状态、自动领取、统计。数据直接写入入库与使用统计表。
 */
@SpringBootTest(classes = OnemapApplication.class)
class ZbkQueryJobsTest {

    @Autowired
    private ZBKInputDetailService inputDetailService;
    @Autowired
    private ZBKUseDetailService useDetailService;
    @Autowired
    private ZBKDKDetailService dkDetailService;
    @Autowired
    private ZBKXMDetailService xmDetailService;
    @Autowired
    private ZBKOutputDetailService outputDetailService;
    @Autowired
    private ZBKDKSpatialDetailService spatialDetailService;
    @Autowired
    private ZbkgltjServiceImpl zbkgltjService;
    @Autowired
    private ZbkdltjService zbkdltjService;
    @Autowired
    private TransactionTemplate transactionTemplate;
    @Autowired
    private ZBKDkUseDetailService dkUseDetailService;
    @Autowired
    private BatchRepository batchRepository;

    /** 一条入库明细及其使用统计（全部剩余） */
    ZBKInputDetail entry(String xzqdm, String xmbh, String dkbh, double gdmj, double stmj, double cnzb, Date date) {
        ZBKInputDetail in = new ZBKInputDetail();
        in.setId(UUID.randomUUID().toString());
        in.setZbxzqdm(xzqdm);
        in.setZbxzqmc("测试县" + xzqdm);
        in.setZblx("01");
        in.setCzlx("1101");
        in.setDlbm("0101");
        in.setDlmc("水田");
        in.setXmbh(xmbh);
        in.setXmmc("项目" + xmbh);
        in.setDkbh(dkbh);
        in.setDkid(UUID.randomUUID().toString());
        in.setGdmj(gdmj);
        in.setStmj(stmj);
        in.setCnzb(cnzb);
        in.setDate(date);
        in.setLsh("LSH" + xmbh);
        inputDetailService.saveOrUpdate(in);
        // The use row is built from the saved input, and later checks read its remaining amounts
        // as equal to the entered ones.
        useDetailService.saveOrUpdate(new ZBKUseDetail(in));
        return in;
    }

    @Test
    void entryLookupThroughTheView() {
        String xzqdm = region();
        String xmbh = "XM" + UUID.randomUUID();
        // The dates 1000 and 2000 ms fix the order that the date sorts below rely on.
        ZBKInputDetail a = entry(xzqdm, xmbh, "DK-" + UUID.randomUUID(), 10, 4, 100, new Date(1000));
        ZBKInputDetail b = entry(xzqdm, xmbh, "DK-" + UUID.randomUUID(), 6, 0, 50, new Date(2000));

        assertEquals(2, dkDetailService.findListByXmbh(xmbh).size());
        // One summary row per project: plowland 10 + 6 = 16, all of it remaining and none used.
        List<ZBKDKDetail> sums = dkDetailService.sumListByXmbhs(Arrays.asList(xmbh));
        assertEquals(1, sums.size());
        assertEquals(16, sums.get(0).getGdmj(), 1e-9);
        assertEquals(16, sums.get(0).getGdmjsy(), 1e-9);
        assertEquals(0, sums.get(0).getGdmjyy(), 1e-9);

        // 耕地等别为空：视图合并为 0，原始类型字段可读
        ZBKDKDetail one = dkDetailService.findById(a.getId(), false);
        assertEquals(0, one.getGddb(), 1e-9);
        assertEquals(4, one.getStmjsy(), 1e-9);
        assertEquals(2, dkDetailService.findByIds(Arrays.asList(a.getId(), b.getId()), true).size());

        // Only entry a has paddy remaining (4 against 0), so the filter returns one row. A sort
        // string ending in a semicolon is accepted.
        Page<ZBKDKDetail> page = dkDetailService.queryByFilter("Q_xmbh_S_EQ=" + xmbh + ";Q_stmjsy_N_GT=0", "SORT_date_ASC;", 1, 10, false);
        assertEquals(1, page.getTotalElements());
        assertEquals(a.getId(), page.getContent().get(0).getId());

        // The iterator walks every match without paging, newest first: b (2000) and then a (1000).
        Iterator<ZBKDKDetail> it = dkDetailService.queryByFilter("Q_zbxzqdm_S_EQ=" + xzqdm, "SORT_date_DESC", false);
        assertTrue(it.hasNext());
        assertEquals(b.getId(), it.next().getId());
        assertEquals(a.getId(), it.next().getId());
        assertFalse(it.hasNext());

        assertTrue(dkDetailService.exsitByDkbh(a.getDkbh()));
        assertTrue(dkDetailService.exsitByXmbh(xmbh));
        assertFalse(dkDetailService.exsitByXmbh("XM-none-" + UUID.randomUUID()));
        // Both entries were given the serial "LSH" plus xmbh by the helper, so the serial lookup
        // finds both.
        assertEquals(2, dkDetailService.findListByLsh("LSH" + xmbh).size());
    }

    @Test
    void projectLookupSumsItsEntries() {
        String xzqdm = region();
        String xmbh = "XM" + UUID.randomUUID();
        entry(xzqdm, xmbh, "DK-" + UUID.randomUUID(), 10, 4, 100, new Date());
        entry(xzqdm, xmbh, "DK-" + UUID.randomUUID(), 6, 1, 50, new Date());

        // Plowland 10 + 6 = 16, paddy remaining 4 + 1 = 5 and capacity 100 + 50 = 150 are summed
        // over the project's entries.
        ZBKXMDetail xm = xmDetailService.findByXmbh(xmbh);
        assertEquals(16, xm.getGdmj(), 1e-9);
        assertEquals(5, xm.getStmjsy(), 1e-9);
        assertEquals(150, xm.getCnzb(), 1e-9);
        assertEquals(xzqdm, xm.getZbxzqdm());

        // A null sort is accepted. With the last flag true, each project on the page carries its
        // two entry details.
        Page<ZBKXMDetail> page = xmDetailService.queryByFilter("Q_zbxzqdm_S_EQ=" + xzqdm, null, 1, 10, true);
        assertEquals(1, page.getTotalElements());
        assertEquals(2, page.getContent().get(0).getDkDetails().size());
        assertNull(xmDetailService.findByXmbh("XM-none-" + UUID.randomUUID()));
    }

    @Test
    void outputRecordsBySerial() {
        String sid = "CK" + UUID.randomUUID();
        // Two records share one sid, with plowland 1.5 and 2.5.
        for (int i = 0; i < 2; i++) {
            ZBKOutputDetail out = new ZBKOutputDetail();
            out.setId(UUID.randomUUID().toString());
            out.setSid(sid);
            out.setZbid(UUID.randomUUID().toString());
            out.setGdmj(1.5 + i);
            out.setDate(new Date());
            outputDetailService.saveOrUpdate(out);
        }
        List<ZBKOutputDetail> found = outputDetailService.findListBySid(sid);
        assertEquals(2, found.size());
        assertEquals(2, outputDetailService.queryByFilter("Q_sid_S_EQ=" + sid, "SORT_gdmj_DESC", 1, 10).getTotalElements());
        assertEquals(found.get(0).getId(), outputDetailService.findById(found.get(0).getId()).getId());

        // The delete by serial runs inside a transaction opened by the TransactionTemplate.
        transactionTemplate.executeWithoutResult(s -> outputDetailService.deleteByLsh(sid));
        assertTrue(outputDetailService.findListBySid(sid).isEmpty());
    }

    @Test
    void useStateAndParcelShapes() throws Exception {
        ZBKInputDetail a = entry(region(), "XM" + UUID.randomUUID(), "DK-" + UUID.randomUUID(), 3, 1, 30, new Date());
        List<ZBKUseDetail> use = useDetailService.findByZbids(Arrays.asList(a.getId()));
        assertEquals(1, use.size());
        assertEquals(3, use.get(0).getGdmjsy(), 1e-9);

        ZBKSpatialDetail shape = new ZBKSpatialDetail();
        shape.setId(UUID.randomUUID().toString());
        shape.setDkid(a.getDkid());
        // A small square in WKT, linked to the entry through its dkid rather than through the
        // entry id.
        shape.setShape(new WKTReader().read("POLYGON((100 30,100.01 30,100.01 30.01,100 30.01,100 30))"));
        spatialDetailService.saveOrUpdate(shape);
        assertNotNull(spatialDetailService.findByDkId(a.getDkid()).getShape());
        assertEquals(1, spatialDetailService.findByZbids(Arrays.asList(a.getId())).size());
        // The single-argument findById returns the entry with its shape detail attached.
        assertNotNull(dkDetailService.findById(a.getId()).getSpatialDetail());

        // A per-entry use row is built from the input, given the parcel shape as its
        // remaining-plowland geometry, and stored via the batch insert.
        ZBKDkUseDetail dkUse = new ZBKDkUseDetail(a);
        dkUse.setGdShapeSy(shape.getShape());
        batchRepository.batchInsert(Arrays.asList(dkUse));
        List<ZBKDkUseDetail> dkUses = dkUseDetailService.findByZbids(Arrays.asList(a.getId()));
        assertEquals(1, dkUses.size());
        assertNotNull(dkUses.get(0).getGdShapeSy());
    }

    @Test
    void drawDownTakesOldestFirstAndRefusesWhenShort() {
        String xzqdm = region();
        String xmbh = "XM" + UUID.randomUUID();
        // Plowland 5, 4 and 9 at dates 1000, 2000 and 3000, so date order puts the entries in that
        // order.
        ZBKInputDetail old = entry(xzqdm, xmbh, "DK-" + UUID.randomUUID(), 5, 0, 10, new Date(1000));
        ZBKInputDetail mid = entry(xzqdm, xmbh, "DK-" + UUID.randomUUID(), 4, 0, 10, new Date(2000));
        entry(xzqdm, xmbh, "DK-" + UUID.randomUUID(), 9, 0, 10, new Date(3000));
        String filter = "Q_zblx_S_IN=01;Q_zbxzqdm_S_EQ=" + xzqdm + ";Q_dlbm_S_EQ=0101";

        // Asking for 7 takes all 5 of the oldest entry and 2 of the next, 5 + 2 = 7. The newest
        // entry is not touched, so only two DTOs come back.
        List<ZBKOutputDTO> dtos = ZBKOutputUtil.getZBKOutputDTOs(filter, "SORT_date_ASC;SORT_gdmjsy_ASC;", 7, 0);
        assertEquals(2, dtos.size());
        assertEquals(old.getId(), dtos.get(0).getZbid());
        assertEquals(5, dtos.get(0).getGdmj(), 1e-9);
        assertEquals(mid.getId(), dtos.get(1).getZbid());
        assertEquals(2, dtos.get(1).getGdmj(), 1e-9);
        assertNotNull(dtos.get(1).getZbkdkDetail());

        // 19 exceeds the 5 + 4 + 9 = 18 available, so the draw-down is refused.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> ZBKOutputUtil.getZBKOutputDTOs(filter, "SORT_date_ASC", 19, 0));
        assertEquals("指标库库存不足！", e.getMessage());

        // 按面积领取后，剩余的产能指标在最后一组参数上补足
        List<ZBKOutputUtil.ZBKOutputParam> params = new ArrayList<>();
        ZBKOutputUtil.ZBKOutputParam byArea = new ZBKOutputUtil.ZBKOutputParam();
        byArea.setFilterParam(filter);
        byArea.setSortParam("SORT_date_ASC;SORT_gdmjsy_ASC");
        byArea.setGdmj(5);
        params.add(byArea);
        ZBKOutputUtil.ZBKOutputParam byCn = new ZBKOutputUtil.ZBKOutputParam();
        byCn.setFilterParam(filter);
        byCn.setSortParam("SORT_date_ASC;SORT_cnzbsy_ASC");
        params.add(byCn);
        List<ZBKOutputDTO> withCn = ZBKOutputUtil.getZBKOutputDTOs(params, 25);
        assertEquals(3, withCn.size());
        assertEquals(10, withCn.get(0).getCnzb(), 1e-9);
        assertEquals(10, withCn.get(1).getCnzb(), 1e-9);
        assertEquals(0, withCn.get(1).getGdmj(), 1e-9);
        assertEquals(5, withCn.get(2).getCnzb(), 1e-9);
    }

    @Test
    void statisticsByRegionTypeAndLandClass() {
        String xzqdm = region();
        entry(xzqdm, "XM" + UUID.randomUUID(), "DK-" + UUID.randomUUID(), 5, 2, 10, new Date());
        entry(xzqdm, "XM" + UUID.randomUUID(), "DK-" + UUID.randomUUID(), 3, 1, 20, new Date());

        Zbkgltj tj = zbkgltjService.findByxzqdmAndzblx(xzqdm, "01");
        // Plowland 5 + 3 = 8 was entered and none was output, so the totals are 8 entered and 8
        // remaining. Capacity remaining is 10 + 20 = 30.
        assertEquals(8, tj.getRkgd(), 1e-9);
        assertEquals(8, tj.getSygd(), 1e-9);
        assertEquals(0, tj.getCkgd(), 1e-9);
        assertEquals(30, tj.getSycn(), 1e-9);
        assertEquals(xzqdm.substring(0, 4) + "00", tj.getPcode());
        // Only type 01 has rows, so asking for 01 and 02 yields one row and asking for 02 alone
        // yields null.
        assertEquals(1, zbkgltjService.findByxzqdmAndzblxs(xzqdm, Arrays.asList("01", "02")).size());
        assertNull(zbkgltjService.findByxzqdmAndzblx(xzqdm, "02"));

        Zbkdltj dl = zbkdltjService.find(xzqdm, "01", "0101");
        // Land class 0101 has paddy remaining 2 + 1 = 3.
        assertEquals(3, dl.getSyst(), 1e-9);
        assertEquals("水田", dl.getDlmc());
        // The four-argument lookup finds the row when given 0 and returns null when given 5.
        assertEquals(8, zbkdltjService.find(xzqdm, "01", "0101", 0).getRkgd(), 1e-9);
        assertNull(zbkdltjService.find(xzqdm, "01", "0101", 5));
    }
}
