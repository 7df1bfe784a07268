package com.garralin.onemap.zbph.proj;

import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.zbph.service.xfstbrk.ZbkTbrkManagerService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.*;

/**
 * 图斑入库：行政区统计（含入库上限）、读取 Excel。
 */
@SpringBootTest(classes = OnemapApplication.class)
class TbrkJobsTest {

    @Autowired
    private ZbkTbrkManagerService tbrkManagerService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    void parcel(String xzqdm, String rklx, double tbdlmj, int gddj) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("insert into tb_zbph_tbrk_zbmx (objectid, id, xzqdm, processgroup, rklx, tbdlmj, gddj, totalgddj) values (?,?,?,?,?,?,?,?)",
                id, id, xzqdm, "SJTCTBRK", rklx, tbdlmj, gddj, tbdlmj * gddj);
    }

    @Test
    void projTB3_statSumsByRklxWithCap() {
        String xzqdm = String.format("%04d03", ThreadLocalRandom.current().nextInt(1000, 9999));
        parcel(xzqdm, "-1", 2, 3);
        parcel(xzqdm, "-1", 1, 5);
        parcel(xzqdm, "TBRK", 4, 1);
        jdbcTemplate.update("insert into tb_zbph_zbk_pz (f_id, f_xzqdm, f_type, f_value) values (?,?,?,?)",
                UUID.randomUUID().toString(), xzqdm, "xfszbrksx", 50d);

        Map<String, Object> stat = tbrkManagerService.getStat(xzqdm, "SJTCTBRK");
        List<Map<String, Object>> rows = (List<Map<String, Object>>) stat.get("stat");
        assertEquals(2, rows.size());
        Map<String, Object> shp = rows.stream().filter(r -> "-1".equals(r.get("rklx"))).findFirst().get();
        assertEquals(3, ((Number) shp.get("tbdlmj_sum")).doubleValue(), 1e-9);
        assertEquals(11, ((Number) shp.get("totalgddj_sum")).doubleValue(), 1e-9);
        assertEquals(1, ((List<?>) stat.get("threshold")).size());
        assertEquals(1, tbrkManagerService.getStat(java.util.Collections.singletonList(xzqdm), "").size());
    }

    @Test
    void projTB4_readExcelRowsWithoutHead() throws Exception {
        byte[] bytes = Files.readAllBytes(Paths.get("src/main/resources/template/图斑入库-数据导入日志.xlsx"));
        List<List<String>> rows = tbrkManagerService.readExcel(new MockMultipartFile("f", "a.xlsx", null, bytes));
        assertEquals(2, rows.size());
        assertEquals("时间", rows.get(0).get(0));
        assertEquals("{.msg}", rows.get(1).get(4));
    }
}
