/*
 * Integration tests of the filter and sort strings that services pass, run through real
 * repositories and SQL. QuerySpecification turns a filter string into a repository query
 * condition, and QueryParamUtil.parseSortParams turns a sort string into the sort argument of
 * findAll. QueryParamManageUtil parses the same syntax into a SQL where fragment with bound
 * values, plus an order fragment. Each test inserts three rows tagged with a random year value,
 * and every filter includes that year, so rows from other runs do not match.
 */
package com.garralin.base.support;

import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKBaseDetailRepository;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKOperateDetailRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKBaseDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The filter and sort strings the services pass, through real repositories and SQL.
 */
@SpringBootTest(classes = OnemapApplication.class)
class QueryParamTest {

    @Autowired
    private ZBKBaseDetailRepository baseRepository;
    @Autowired
    private ZBKOperateDetailRepository operateRepository;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * A random 8-character value stored in zbnd. Filters on it select only the rows this test
     * inserted.
     */
    private String year;

    @BeforeEach
    void rows() {
        year = UUID.randomUUID().toString().substring(0, 8);
        // cnslzb values of 10, 20 and 30 give distinct numbers for the comparison and sort checks.
        save("320102", "玄武区", 10.0);
        save("320104", "秦淮区", 20.0);
        save("320105", "建邺区", 30.0);
    }

    private void save(String xzqdm, String xzqmc, double cnslzb) {
        ZBKBaseDetail row = new ZBKBaseDetail();
        row.setId(UUID.randomUUID().toString());
        row.setXzqdm(xzqdm);
        row.setXzqmc(xzqmc);
        row.setZbnd(year);
        row.setCnslzb(cnslzb);
        baseRepository.save(row);
    }

    /**
     * Runs the filter and sort through the repository and returns only the district codes, in
     * result order.
     */
    private List<String> codes(String filter, String sort) {
        return baseRepository.findAll(new QuerySpecification<>(filter), QueryParamUtil.parseSortParams(sort))
                .stream().map(ZBKBaseDetail::getXzqdm).collect(Collectors.toList());
    }

    @Test
    void filterOperatorsAndNumbers() {
        // Filter syntax is Q_<property>_<type>_<operator>=<value>, where S is string and N is
        // number.
        String y = "Q_zbnd_S_EQ=" + year;
        // Semicolons separate clauses, and empty ones are skipped, including those at the ends and
        // in the sort string. GT 15 keeps 20 and 30, which are 320104 and 320105.
        assertEquals(List.of("320104", "320105"), codes(";" + y + ";;Q_cnslzb_N_GT=15", "SORT_xzqdm_ASC;"));
        // IN takes a comma-separated list of values.
        assertEquals(List.of("320102", "320105"), codes(y + ";Q_xzqdm_S_IN=320102,320105", "SORT_xzqdm_ASC"));
        // An empty sort string adds no ordering, which a one-row result does not need.
        assertEquals(List.of("320104"), codes(y + ";Q_xzqdm_S_IN=320104", ""));
        // NE drops 320104. DESC on cnslzb then puts 30 (320105) before 10 (320102).
        assertEquals(List.of("320105", "320102"), codes(y + ";Q_xzqdm_S_NE=320104", "SORT_cnslzb_DESC"));
        // LK finds 秦淮 inside 秦淮区. A null sort is accepted.
        assertEquals(List.of("320104"), codes(y + ";Q_xzqmc_S_LK=秦淮", null));
        // LFK with 3201 matches all three codes, and each of them begins with 3201.
        assertEquals(List.of("320102", "320104", "320105"), codes(y + ";Q_xzqdm_S_LFK=3201", "SORT_xzqdm_ASC"));
    }

    @Test
    void propertyWithUnderscoreIsReadFromTheRight() {
        ZBKOperateDetail row = new ZBKOperateDetail();
        row.setId(UUID.randomUUID().toString());
        row.setLsh_2(year);
        operateRepository.save(row);
        // The property lsh_2 contains an underscore itself. Reading the type and the operator from
        // the right end of the key still leaves lsh_2 as the property.
        List<ZBKOperateDetail> found = operateRepository.findAll(new QuerySpecification<>("Q_lsh_2_S_EQ=" + year));
        assertEquals(1, found.size());
    }

    @Test
    void blankFilterAndSortAddNothing() {
        // Null and blank filters add no condition, so findAll returns every row in the table.
        long all = baseRepository.count();
        assertEquals(all, baseRepository.findAll(new QuerySpecification<>(null)).size());
        assertEquals(all, baseRepository.findAll(new QuerySpecification<>(" ")).size());
        // A sort string without the SORT_ prefix and a direction is rejected.
        assertThrows(IllegalArgumentException.class, () -> QueryParamUtil.parseSortParams("xzqdm"));
    }

    @Test
    void sameFilterAsSql() {
        // For raw SQL the keys use column names such as f_zbnd. getWhere holds placeholders, and
        // getValues supplies the bound values in the same order.
        QueryParamRes res = QueryParamManageUtil.parseQueryFilterParams(
                "Q_f_zbnd_S_EQ=" + year + ";Q_f_xzqdm_S_IN=320102,320104;Q_f_cnslzb_N_GT=15");
        // IN keeps 320102 and 320104, and GT 15 then leaves only 320104. The sort fragment goes
        // after the where text, and its trailing semicolon is ignored.
        String sql = "select f_xzqdm from tb_zbph_zbk_base where " + res.getWhere() + " "
                + QueryParamManageUtil.parseSortParams("SORT_f_xzqdm_DESC;");
        assertEquals(List.of("320104"), jdbcTemplate.queryForList(sql, String.class, res.getValues()));
        // An empty filter and a null sort both give empty strings, not null.
        assertEquals("", QueryParamManageUtil.parseQueryFilterParams("").getWhere());
        assertEquals("", QueryParamManageUtil.parseSortParams(null));
    }
}
