/*
 * Integration tests of ModelManageService and its metadata services against a PostGIS database,
 * since the code uses a geometry column and st_srid. Before each test a table with a random name
 * is created, and it is dropped afterwards, so tests cannot see each other's rows. The tests cover
 * generic row handling by table name: save from a map, list, find one, update, delete and count.
 * They also check how values of other types are converted to the column types, and how required,
 * numeric and length rules are enforced. Geometry comes back under a wkt key, and rows map onto
 * DTO properties once the f_ prefix is dropped.
 */
package com.garralin.base.metadata;

import com.garralin.base.metadata.dao.IModelMapFieldDao;
import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.base.metadata.service.ModelFieldsService;
import com.garralin.base.metadata.service.ModelManageService;
import com.garralin.base.metadata.service.ModelObjectinfoService;
import com.garralin.onemap.OnemapApplication;
import lombok.Data;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest(classes = OnemapApplication.class)
class ModelManageServiceTest {

    @Autowired
    private ModelManageService modelManageService;
    @Autowired
    private ModelFieldsService modelFieldsService;
    @Autowired
    private ModelObjectinfoService modelObjectinfoService;
    @Autowired
    private IModelMapFieldDao modelMapFieldDao;

    /**
     * Name of the table for the current test; set before each test and dropped after it.
     */
    private String table;

    @BeforeEach
    void createTable() {
        // Twelve hex characters of a UUID make the name unique. The t_meta_ prefix makes sure the
        // identifier starts with a letter even when the hex starts with a digit.
        table = "t_meta_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        // The columns cover each conversion case: varchar lengths of 64, 8, 32 and 12 for length
        // checks, int4, int8, float8, timestamp, date and geometry. f_name is not null, so it
        // becomes a required field. Its column comment 名称 becomes the alias that validation
        // messages use.
        modelManageService.getJdbcTemplate().execute("create table " + table + " (f_id varchar(64) primary key, f_name varchar(8) not null,"
                + " f_num int4, f_big int8, f_area float8, f_date timestamp, f_day date, f_sid varchar(32), f_shape geometry, xzqdm varchar(12));"
                + " comment on column " + table + ".f_name is '名称'");
    }

    @AfterEach
    void dropTable() {
        // With if exists, the drop still succeeds when creating the table failed, because JUnit
        // runs @AfterEach even after a failed @BeforeEach.
        modelManageService.getJdbcTemplate().execute("drop table if exists " + table);
    }

    @Test
    void savesListsFindsUpdatesAndDeletesARow() {
        Map<String, Object> row = new HashMap<>();
        // An empty f_id asks the service to generate the key. The quote inside the name checks
        // escaping on insert.
        row.put("f_id", "");
        row.put("f_name", "甲'一");
        row.put("f_num", 3);
        row.put("f_shape", "POLYGON((100 30,101 30,101 31,100 30))");
        // Neither key is a column of the table. The insert must skip them rather than fail.
        row.put("serialVersionUID", 1L);
        row.put("f_not_a_column", "x");
        // saveModel returns the key it used. The last argument true turns on the checks seen in
        // the second test.
        String id = modelManageService.saveModel(row, table, null, true).toString();
        assertFalse(id.isEmpty());

        // The third argument is raw SQL that goes into the where clause. The doubled quote matches
        // the single quote that was stored.
        List<Map<String, Object>> list = modelManageService.findList(table, null, "and f_name='甲''一'");
        assertEquals(1, list.size());
        assertEquals(id, list.get(0).get("f_id"));
        assertEquals("POLYGON((100 30,101 30,101 31,100 30))", list.get(0).get("wkt"));
        assertFalse(list.get(0).containsKey("f_shape"));
        // A null or empty second argument, surrounding spaces and a condition without a leading
        // and are all accepted. The f_num = 4 query runs and finds nothing.
        assertEquals(1, modelManageService.findList(table, "", " and f_num = 3 ").size());
        assertEquals(0, modelManageService.findList(table, null, "f_num = 4").size());

        // findOne takes the rest of the query, limit included. It returns one map, or null when
        // nothing matches, and int4 comes back as an Integer.
        Map<String, Object> one = modelManageService.findOne(table, " and f_id = '" + id + "' limit 1");
        assertEquals(3, one.get("f_num"));
        assertNull(modelManageService.findOne(table, "and f_id = 'none'"));

        // 整行（含 wkt）回写
        Map<String, Object> found = modelManageService.findObject(table, id, "");
        // The row read back includes the wkt key. update must accept it and convert the string 7
        // into the int4 column.
        found.put("f_num", "7");
        modelManageService.updateModel(found, table);
        assertEquals(7, modelManageService.findObject(table, id, null).get("f_num"));
        // countAll binds its condition's ? placeholders from the argument array.
        assertEquals(1, modelManageService.countAll(table, "f_num = ?", new Object[]{7}));

        // delObjectById deletes by primary key. findObject then returns null instead of throwing.
        modelManageService.delObjectById(table, id);
        assertNull(modelManageService.findObject(table, id, null));

        // 以 DTO 读出：f_xxx 对应属性 xxx，wkt 对应 wkt
        row = new HashMap<>();
        // This save runs with checks off. f_id is absent, so a key is generated.
        row.put("f_name", "乙");
        // The string 1.5 is converted for the float8 column.
        row.put("f_area", "1.5");
        row.put("f_shape", "POINT(100 30)");
        modelManageService.saveModel(row, table, null, false);
        // Passing a class maps f_name to name, f_area to area and f_id to id by dropping the
        // prefix, and maps the geometry text to wkt.
        Block block = modelManageService.findList(table, null, "", Block.class).get(0);
        assertEquals("乙", block.getName());
        assertEquals(1.5, block.getArea());
        assertEquals("POINT(100 30)", block.getWkt());
        // delObject deletes by condition. countAll with an empty condition and null arguments then
        // counts every row, which gives 0.
        modelManageService.delObject(table, "and f_name = '乙'");
        assertEquals(0, modelManageService.countAll(table, "", null));
    }

    @Test
    void convertsValuesToColumnTypesAndChecksThem() {
        Map<String, Object> row = new HashMap<>();
        // A caller-supplied key is kept and returned unchanged.
        row.put("f_id", "k-" + UUID.randomUUID());
        row.put("f_name", "丙");
        // For the numeric and geometry columns, empty strings are stored as NULL instead of
        // failing conversion.
        row.put("f_num", "");
        row.put("f_area", "");
        row.put("f_shape", "");
        // Date text is parsed for timestamp and date. A Date in int8 is stored as its epoch
        // milliseconds. Numbers in varchar become decimal text, so 1.5E7 becomes 15000000 and not
        // exponent form.
        row.put("f_date", "2024-03-05 10:20:30");
        row.put("f_day", "2024-03-06");
        row.put("f_big", new Date(1700000000000L));
        row.put("f_sid", 1234567890123L);
        row.put("xzqdm", 1.5E7);
        Object id = modelManageService.saveModel(row, table, "u1", true);
        assertEquals(row.get("f_id"), id);

        Map<String, Object> saved = modelManageService.findObject(table, id.toString(), null);
        assertNull(saved.get("f_num"));
        assertNull(saved.get("f_area"));
        assertNull(saved.get("wkt"));
        assertTrue(saved.get("f_date") instanceof Date);
        // The stored timestamp, formatted back in the JVM's default zone, matches the input text.
        assertEquals("2024-03-05 10:20:30", cn.hutool.core.date.DateUtil.formatDateTime((Date) saved.get("f_date")));
        assertEquals("2024-03-06", cn.hutool.core.date.DateUtil.formatDate((Date) saved.get("f_day")));
        // int8 reads back as a Long, so the expected value is a long literal.
        assertEquals(1700000000000L, saved.get("f_big"));
        assertEquals("1234567890123", saved.get("f_sid"));
        assertEquals("15000000", saved.get("xzqdm"));

        // 校验：必填为空、数值不合法、超长，check 为 true 时不保存
        Map<String, Object> bad = new HashMap<>();
        // This row has no f_name, a non-numeric f_num and a 13-character xzqdm for a varchar(12)
        // column. With checks on, all three problems are reported in one exception and nothing is
        // inserted, so only the earlier row is counted.
        bad.put("f_num", "abc");
        bad.put("xzqdm", "1234567890123");
        RuntimeException ex = assertThrows(RuntimeException.class, () -> modelManageService.saveModel(bad, table, "u1", true));
        // The message names a field by its alias when the column has a comment, and by its column
        // name otherwise (f_num, xzqdm).
        assertTrue(ex.getMessage().contains("【名称】不能为空"), ex.getMessage());
        assertTrue(ex.getMessage().contains("【f_num】的值【abc】"), ex.getMessage());
        assertTrue(ex.getMessage().contains("【xzqdm】长度超过12"), ex.getMessage());
        assertEquals(1, modelManageService.countAll(table, null, null));

        // Indexes follow column order, so 1 is f_name and 4 is f_area, whose float8 type is
        // reported as decimal.
        List<ModelFields> fields = modelFieldsService.findByTableName(table);
        assertEquals("名称", fields.get(1).getAlias());
        assertEquals("decimal", fields.get(4).getFieldType());
        assertEquals("f_id", modelFieldsService.findByTableNamePrimary(table).getFieldName());
        // A row read back from the table passes the same checks.
        assertTrue(modelManageService.checkValid(table, saved, fields).isValid());

        // 按条件更新（条件不带 and），主键不被改写
        Map<String, Object> change = new HashMap<>();
        // update takes a where condition with no leading and and returns how many rows it changed.
        // The f_id in the map is not applied, so the row keeps its key, and the Double 12.0 is
        // stored in int4 as 12.
        change.put("f_id", "other");
        change.put("f_num", 12.0);
        assertEquals(1, modelManageService.update(change, table, "f_id in ('" + id + "')"));
        assertEquals(12, modelManageService.findObject(table, id.toString(), null).get("f_num"));
    }

    @Test
    void writesGeometriesFromJtsObjectsAndWktIn4490() throws Exception {
        // Geometry may be given as a JTS object from either the locationtech or the vividsolutions
        // package, or as EWKT text with its own SRID.
        org.locationtech.jts.geom.Geometry lt = new org.locationtech.jts.io.WKTReader().read("POINT (101 31)");
        com.vividsolutions.jts.geom.Geometry vs = new com.vividsolutions.jts.io.WKTReader().read("LINESTRING (100 30, 101 31)");
        // The expected text is how the database prints WKT: no space before the parenthesis and no
        // space after the commas.
        String[] wkts = {"POINT(101 31)", "LINESTRING(100 30,101 31)", "POINT(102 32)"};
        Object[] values = {lt, vs, "SRID=4326;POINT(102 32)"};
        for (int i = 0; i < values.length; i++) {
            Map<String, Object> row = new HashMap<>();
            row.put("f_name", "g" + i);
            row.put("f_shape", values[i]);
            String id = modelManageService.saveModel(row, table, null, true).toString();
            assertEquals(wkts[i], modelManageService.findObject(table, id, null).get("wkt"));
            // Each shape is stored with SRID 4490, even the one given as SRID=4326, so the SRID of
            // the input is not kept.
            assertEquals(4490, modelManageService.getJdbcTemplate().queryForObject("select st_srid(f_shape) from " + table + " where f_id = ?", Integer.class, id));
        }

        // Malformed WKT makes saveModel throw instead of storing a shape.
        Map<String, Object> bad = new HashMap<>();
        bad.put("f_name", "g9");
        bad.put("f_shape", "POLYGON((1 2");
        assertThrows(RuntimeException.class, () -> modelManageService.saveModel(bad, table, null, true));

        // 种子模型：4、4-10 与几何模型 5
        assertEquals("tb_project_gdbh_cbbcgd_lsk", modelObjectinfoService.findById("4").getTableName());
        assertEquals("tb_project_gdbh_cbbcgd_zbk", modelObjectinfoService.findById("10").getTableName());
        // findById returns null for an unknown model id.
        assertNull(modelObjectinfoService.findById("no-such-model"));
        assertTrue(modelMapFieldDao.findByModelid("5").stream().anyMatch(m -> "geomtry".equals(m.getFieldType()) && "f_shape".equals(m.getMapField())));
        assertFalse(modelMapFieldDao.findByModelid("4-10").isEmpty());
    }

    /**
     * Target for the DTO mapping. The id, name and area properties receive f_id, f_name and
     * f_area, and wkt receives the geometry text.
     */
    @Data
    public static class Block {
        private String id;
        private String name;
        private Double area;
        private String wkt;
    }
}
