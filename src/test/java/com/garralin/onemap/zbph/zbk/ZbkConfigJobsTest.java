/*
 * Tests the limit-value configuration end to end against the running application. Excel sheets are
 * built in memory with five fixed columns and imported through configService.inputZbkPz as a
 * background task. runImport polls that task until it has an end time. Rows are read back by
 * province prefix and year, then checked across non-cover and cover re-imports, a failing import,
 * the tree view, a value edit with its log row, and three export modes. Random province codes and
 * years keep the rows apart from other data.
 */
package com.garralin.onemap.zbph.zbk;

import com.alibaba.excel.EasyExcel;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.core.domain.DictValue;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.base.EnumStatusType;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKConfigDetail;
import com.garralin.onemap.zbph.dto.zbkmanager.ZbkPzChildren;
import com.garralin.onemap.zbph.dto.zbkmanager.ZbkPzDTO;
import com.garralin.onemap.zbph.service.base.BaseTaskManageService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKConfigDetailService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 本底配置（限值）：类型字典、Excel 导入任务（覆盖与不覆盖）、树、修改、导出。
 */
@SpringBootTest(classes = OnemapApplication.class)
class ZbkConfigJobsTest {

    @Autowired
    private ZBKConfigDetailService configService;
    @Autowired
    private BaseTaskManageService taskManageService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final SysUser user = new SysUser();

    {
        // Runs once per test instance before the test method. The user's province code is 610000,
        // but the test writes configuration rows under other random provinces.
        user.setId("u-" + UUID.randomUUID());
        user.setAlisname("配置员");
        user.setXzqdm("610000");
        user.setFullXzqmc("测试省");
    }

    static List<List<String>> heads() {
        // EasyExcel expects one list of header lines per column, so each of the five titles is
        // wrapped as a single-line head.
        return Arrays.asList("行政区代码", "行政区名称", "年度", "新增耕地指标入库上限", "建设用地占用耕地等别").stream()
                .map(Collections::singletonList).collect(Collectors.toList());
    }

    static MockMultipartFile excel(List<List<Object>> rows) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes the whole workbook to memory under a sheet named 限值. The bytes are then wrapped
        // as a multipart part named "file" with an .xlsx name and content type.
        EasyExcel.write(out).head(heads()).sheet("限值").doWrite(rows);
        return new MockMultipartFile("file", "pz.xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", out.toByteArray());
    }

    BaseTaskManage runImport(MockMultipartFile file, boolean cover) throws Exception {
        // inputZbkPz returns a task id while the import runs on. The loop polls up to 300 times at
        // 100 ms, about 30 seconds, treating a null task or a null end time as not yet finished.
        String taskId = configService.inputZbkPz(file, cover, "zbkpz", user);
        for (int i = 0; i < 300; i++) {
            BaseTaskManage task = taskManageService.queryInfo(taskId);
            if (task != null && task.getEndTime() != null) {
                return task;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("import task did not finish");
    }

    List<ZBKConfigDetail> rows(String province, String year) {
        // findByXzqdm gets only the two-digit province prefix, so the result covers the province,
        // its cities and its counties, narrowed here to one year.
        return configService.findByXzqdm(province.substring(0, 2)).stream().filter(f -> year.equals(f.getYear())).collect(Collectors.toList());
    }

    static ZBKConfigDetail row(List<ZBKConfigDetail> rows, String xzqdm, String type) {
        // Returns the first row matching both region and type, or null, so a missing row surfaces
        // as a NullPointerException in the caller.
        return rows.stream().filter(f -> f.getXzqdm().equals(xzqdm) && f.getType().equals(type)).findFirst().orElse(null);
    }

    @Test
    void limitsImportTreeEditExport() throws Exception {
        List<DictValue> types = configService.queryDict();
        assertEquals(Arrays.asList("xfszbrksx", "jsydzygddb"), types.stream().map(DictValue::getItemText).collect(Collectors.toList()));

        // Random province prefix 70–98 and year 3000–8999 separate this run's rows from other data
        // read by prefix and year.
        String p = String.valueOf(ThreadLocalRandom.current().nextInt(70, 99));
        String province = p + "0000", city = p + "0100", county = p + "0101";
        String year = String.valueOf(ThreadLocalRandom.current().nextInt(3000, 9000));
        List<List<Object>> sheet = new ArrayList<>();
        sheet.add(Arrays.asList(province, "省", year, "100", "2"));
        sheet.add(Arrays.asList(city, "市", year, "50", "3"));
        // The county's second cell is null, yet a row for that type is still expected to be saved,
        // with a null value.
        sheet.add(Arrays.asList(county, "县", year, "20", null));

        BaseTaskManage task = runImport(excel(sheet), false);
        assertEquals(EnumStatusType.SUCCESS.value, task.getStatus(), task.getMsg());
        List<ZBKConfigDetail> saved = rows(province, year);
        // Three regions times two types gives six rows.
        assertEquals(6, saved.size());
        assertEquals(100, row(saved, province, "xfszbrksx").getValue(), 1e-9);
        assertEquals(city, row(saved, county, "xfszbrksx").getPCode());
        assertEquals("入库上限", row(saved, county, "xfszbrksx").getAlias());
        assertNull(row(saved, county, "jsydzygddb").getValue());
        // Both type rows of one region share a pid, which export by ids later uses to select a
        // region.
        assertEquals(row(saved, county, "xfszbrksx").getPid(), row(saved, county, "jsydzygddb").getPid());

        // 省为根，市、县逐级为子节点
        List<ZbkPzDTO> tree = configService.queryTree("Q_year_S_EQ=" + year, user);
        assertEquals(1, tree.size());
        ZbkPzDTO root = tree.get(0);
        assertEquals(province, root.getXzqdm());
        assertEquals(2, root.getTypes().size());
        assertEquals(city, root.getChildren().get(0).getXzqdm());
        assertEquals(county, root.getChildren().get(0).getChildren().get(0).getXzqdm());
        // A year with no rows gives null, not an empty list.
        assertNull(configService.queryTree("Q_year_S_EQ=none" + year, user));

        // 不覆盖时已有的行政区跳过，覆盖时更新值，空单元格保留原值
        sheet.set(2, Arrays.asList(county, "县", year, "25", null));
        // Without cover, the county keeps its first value of 20 although the sheet now says 25.
        assertEquals(EnumStatusType.SUCCESS.value, runImport(excel(sheet), false).getStatus());
        assertEquals(20, row(rows(province, year), county, "xfszbrksx").getValue(), 1e-9);
        sheet.set(1, Arrays.asList(city, "市", year, "55", null));
        assertEquals(EnumStatusType.SUCCESS.value, runImport(excel(sheet), true).getStatus());
        saved = rows(province, year);
        assertEquals(6, saved.size());
        assertEquals(25, row(saved, county, "xfszbrksx").getValue(), 1e-9);
        assertEquals(55, row(saved, city, "xfszbrksx").getValue(), 1e-9);
        // The city's second cell is null in the cover import, so its stored value 3 is kept.
        assertEquals(3, row(saved, city, "jsydzygddb").getValue(), 1e-9);

        // 非数字的值使整个导入失败
        sheet.set(0, Arrays.asList(province, "省", year, "很多", "2"));
        BaseTaskManage failed = runImport(excel(sheet), true);
        assertEquals(EnumStatusType.FAILED.value, failed.getStatus());
        // One non-numeric cell fails the whole task, with a message starting 限制录入失败：.
        assertTrue(failed.getMsg().startsWith("限制录入失败："), failed.getMsg());

        // 修改值与原因，并记日志
        ZbkPzDTO edit = new ZbkPzDTO();
        edit.setXzqdm(province);
        edit.setYear(year);
        edit.setUpdateReason("年度调整" + year);
        // Only one type row's id is sent, yet the reason is expected on the region's other type
        // row as well, and a single 'update' log row is expected to contain it.
        edit.setTypes(Collections.singletonList(ZbkPzChildren.builder().id(row(saved, province, "xfszbrksx").getId()).value(120D).build()));
        configService.updateValue(edit, user);
        saved = rows(province, year);
        assertEquals(120, row(saved, province, "xfszbrksx").getValue(), 1e-9);
        assertEquals("年度调整" + year, row(saved, province, "jsydzygddb").getUpdateReason());
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from tb_zbph_zbk_pz_log where f_type='update' and f_content like ?",
                Integer.class, "%年度调整" + year + "%"));

        // 导出一行一个行政区，模板只有表头
        MockHttpServletResponse response = new MockHttpServletResponse();
        configService.export(response, null, "Q_year_S_EQ=" + year, "限值", false);
        List<Map<Integer, String>> exported = EasyExcel.read(new ByteArrayInputStream(response.getContentAsByteArray())).headRowNumber(1).sheet().doReadSync();
        // Export writes one line per region: province, city and county give three lines, read
        // after the one header row.
        assertEquals(3, exported.size());
        assertEquals(province, exported.get(0).get(0));
        assertEquals(120, Double.parseDouble(exported.get(0).get(3)), 1e-9);
        MockHttpServletResponse template = new MockHttpServletResponse();
        // With the last flag true and no filter, the workbook has only its header row.
        configService.export(template, null, null, null, true);
        assertEquals(0, EasyExcel.read(new ByteArrayInputStream(template.getContentAsByteArray())).headRowNumber(1).sheet().doReadSync().size());
        String pid = row(saved, city, "xfszbrksx").getPid();
        MockHttpServletResponse byIds = new MockHttpServletResponse();
        // Passing a pid with "ids" exports just the region that owns it, here the city.
        configService.export(byIds, pid, null, "ids", false);
        List<Map<Integer, String>> one = EasyExcel.read(new ByteArrayInputStream(byIds.getContentAsByteArray())).headRowNumber(1).sheet().doReadSync();
        assertEquals(1, one.size());
        assertEquals(city, one.get(0).get(0));
    }
}
