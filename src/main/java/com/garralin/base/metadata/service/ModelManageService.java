/*
 * Reads and writes rows of any table known to ModelFieldsService as plain maps, building SQL text
 * from its column list. Each written value is passed through convert and bound into a per-column
 * placeholder that casts it in SQL. Reads can be narrowed to a field group from ModelGroupService,
 * and any where fragment passes through where(), which places it after a fixed 1=1 condition.
 */
package com.garralin.base.metadata.service;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import com.alibaba.fastjson.JSON;
import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.base.metadata.vo.ModelCheckResult;
import com.garralin.base.support.SnowflakeIdWorker;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedCaseInsensitiveMap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * 模型数据管理：按数据库目录描述的表以 Map 读写。
 * 读出的行中几何字段以 WKT 放在键 wkt 下；写入时值按字段类型转换，几何为 SRID 4490。
 * where 为 SQL 片段，可带或不带开头的 and，其后不再追加任何内容。
 * 方法本身不开事务，随调用方的事务执行。
 */
@Service
public class ModelManageService {

    private static final String WKT = "wkt";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ModelFieldsService modelFieldsService;

    @Autowired
    private ModelGroupService modelGroupService;

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    // ---------------- 查询 ----------------

    public List<Map<String, Object>> findList(String tableName, String groupCode, String where) {
        // Binds no arguments, so the where fragment must not contain ? placeholders.
        return findListPage(tableName, groupCode, where, null, "");
    }

    /**
     * 查询并转成对象：字段 f_xxx 对应属性 xxx（不区分大小写），wkt 对应属性 wkt
     */
    public <T> List<T> findList(String tableName, String groupCode, String where, Class<T> cls) {
        return findList(tableName, groupCode, where).stream().map(row -> toBean(row, cls)).collect(Collectors.toList());
    }

    public List<Map<String, Object>> findList(String sql, Object[] values) {
        return values == null ? jdbcTemplate.queryForList(sql) : jdbcTemplate.queryForList(sql, values);
    }

    public List<Map<String, Object>> findListPage(String tableName, String groupCode, String where, Object[] values, String orderBy) {
        return findListPage(tableName, groupFields(tableName, groupCode), where, values, orderBy);
    }

    public List<Map<String, Object>> findListPage(String tableName, List<ModelFields> fields, String where, Object[] values, String orderBy) {
        // Example: for table t with columns f_id and f_x, where 'and f_x = ?' and orderBy 'order
        // by f_id', the SQL becomes 'select f_id,f_x from t where 1=1 and f_x = ? order by f_id'.
        return findList(selectSql(tableName, fields) + where(where) + " " + StrUtil.nullToEmpty(orderBy), values);
    }

    /**
     * 分页查询，start 为页号（从 0 开始），limit 为每页条数
     */
    public Page<Map<String, Object>> findPageList(String tableName, String groupCode, String where, Object[] values, String orderBy, int limit, int start) {
        Long total = countAll(tableName, where, values);
        // The cast to long keeps start * limit from overflowing int; page 2 with limit 10 appends
        // 'limit 10 offset 20', and the total comes from a separate count query.
        List<Map<String, Object>> rows = findList(selectSql(tableName, groupFields(tableName, groupCode)) + where(where) + " "
                + StrUtil.nullToEmpty(orderBy) + " limit " + limit + " offset " + (long) start * limit, values);
        return new PageImpl<>(rows, PageRequest.of(start, limit), total);
    }

    public Long countAll(String tableName, String where, Object[] values) {
        return jdbcTemplate.queryForObject("select count(*) from " + tableName + where(where), Long.class, values == null ? new Object[0] : values);
    }

    /**
     * 第一条，无数据时为 null
     */
    public Map<String, Object> findOne(String tableName, String where) {
        return findOne(tableName, where, null);
    }

    public Map<String, Object> findOne(String tableName, String where, Object[] values) {
        // The cast picks the List<ModelFields> overload, because a bare null would also match the
        // String groupCode one; null fields selects every column, and without an order by the
        // database decides which row comes first.
        List<Map<String, Object>> list = findListPage(tableName, (List<ModelFields>) null, where, values, "");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 按主键查询，不存在时为 null
     */
    public Map<String, Object> findObject(String tableName, String id, String groupCode) {
        ModelFields pk = primary(tableName);
        // The id string is converted to the key's type and bound into its cast, e.g. an int8 key
        // with '42' binds 42L into 'cast(? as int8)'; a table without a primary key throws from
        // primary().
        List<Map<String, Object>> list = findList(selectSql(tableName, groupFields(tableName, groupCode)) + " where "
                + pk.getFieldName() + " = " + placeholder(pk), new Object[]{convert(pk, id)});
        return list.isEmpty() ? null : list.get(0);
    }

    // ---------------- 删除 ----------------

    public void delObject(String tableName, String where) {
        delObject(tableName, where, null);
    }

    public void delObject(String tableName, String where, Object[] values) {
        jdbcTemplate.update("delete from " + tableName + where(where), values == null ? new Object[0] : values);
    }

    public void delObjectById(String tableName, String id) {
        ModelFields pk = primary(tableName);
        jdbcTemplate.update("delete from " + tableName + " where " + pk.getFieldName() + " = " + placeholder(pk), convert(pk, id));
    }

    // ---------------- 保存、更新 ----------------

    public Object saveModel(Map data, String tableName, String userId, boolean check) {
        return saveModel(data, tableName, null, userId, check);
    }

    /**
     * 新增一行并返回主键值：主键为空时生成（雪花 id），不是字段的键忽略，值按字段类型转换。
     * checkValid 为 true 时先校验，不合法抛出异常。userId 不写入（用户字段由调用方放在 data 中）。
     */
    public Object saveModel(Map data, String tableName, List<ModelFields> fields, String userId, Boolean checkValid) {
        // columns() builds a new list on every call, so adding the key below leaves the cached
        // column list untouched.
        List<ModelFields> columns = columns(tableName, fields);
        // Keys match columns ignoring case, so F_NAME fills f_name; of two keys that differ only
        // in case, the later one wins.
        Map<String, Object> values = caseInsensitive(data);
        ModelFields pk = modelFieldsService.findByTableNamePrimary(tableName);
        Object id = null;
        if (pk != null) {
            id = values.get(pk.getFieldName());
            // A missing or blank key gets an id from newId and is then converted like a supplied
            // one, so the returned id has the same type as the inserted value.
            if (id == null || StrUtil.isBlank(id.toString())) {
                id = newId(pk);
            }
            id = convert(pk, id);
            values.put(pk.getFieldName(), id);
            if (columns.stream().noneMatch(f -> f.getIsPrimary() == 1)) {
                columns.add(pk);
            }
        }
        // Validation runs after the id is filled, so a required key column is not reported as
        // empty.
        if (Boolean.TRUE.equals(checkValid)) {
            ModelCheckResult result = checkValid(tableName, values, columns);
            if (!result.isValid()) {
                throw new RuntimeException(result.getMsg());
            }
        }
        List<String> names = new ArrayList<>();
        List<String> marks = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        for (ModelFields f : columns) {
            // Only keys present in data are inserted, so absent columns take their database
            // default, while a key mapped to null inserts NULL.
            if (values.containsKey(f.getFieldName())) {
                names.add(f.getFieldName());
                marks.add(placeholder(f));
                args.add(convert(f, values.get(f.getFieldName())));
            }
        }
        jdbcTemplate.update("insert into " + tableName + " (" + String.join(",", names) + ") values (" + String.join(",", marks) + ")", args.toArray());
        return id;
    }

    public void updateModel(Map data, String tableName) {
        updateModel(data, null, tableName);
    }

    /**
     * 按主键更新 data 中出现的字段
     */
    public void updateModel(Map data, List<ModelFields> fields, String tableName) {
        ModelFields pk = primary(tableName);
        // Reading through a case-insensitive copy lets the key be given in any case; a blank key
        // stops the update before any SQL runs.
        Object id = caseInsensitive(data).get(pk.getFieldName());
        if (id == null || StrUtil.isBlank(id.toString())) {
            throw new RuntimeException(String.format("【%s】主键【%s】为空，无法更新", tableName, pk.getFieldName()));
        }
        List<Object> args = new ArrayList<>();
        String set = setClause(data, columns(tableName, fields), args);
        if (set.isEmpty()) {
            return;
        }
        // The key argument goes last because its ? follows every set placeholder in the statement.
        args.add(convert(pk, id));
        jdbcTemplate.update("update " + tableName + " set " + set + " where " + pk.getFieldName() + " = " + placeholder(pk), args.toArray());
    }

    /**
     * 按条件更新 map 中出现的字段（主键除外），返回更新行数
     */
    public int update(Map map, String tableName, String where) {
        List<Object> args = new ArrayList<>();
        // Only the set values are bound, so the where fragment cannot carry ? placeholders; unlike
        // updateModel, several rows may match and no key is needed.
        String set = setClause(map, columns(tableName, null), args);
        if (set.isEmpty()) {
            return 0;
        }
        return jdbcTemplate.update("update " + tableName + " set " + set + where(where), args.toArray());
    }

    /**
     * 指标库：把 f_sid 为 oid 的记录标为历史（f_ishistory=1），oid 为空时不处理
     */
    public void updateZBKState(Long oid) {
        if (oid != null) {
            jdbcTemplate.update("update tb_project_gdbh_cbbcgd_zbk set f_ishistory = 1 where f_sid::text = ?", oid.toString());
        }
    }

    // ---------------- 校验 ----------------

    /**
     * 校验必填字段与字段类型（数值、日期、几何、字符串长度）
     */
    public ModelCheckResult checkValid(String tableName, Map data, List<ModelFields> fields) {
        Map<String, Object> values = caseInsensitive(data);
        List<String> errors = new ArrayList<>();
        // Columns absent from data are read as null, so a required column missing from the map is
        // reported as well.
        for (ModelFields f : columns(tableName, fields)) {
            Object value = values.get(f.getFieldName());
            String name = StrUtil.blankToDefault(f.getAlias(), f.getFieldName());
            // Only varchar and text accept blank strings: a required int4 given '' is reported as
            // empty, while a required varchar given '' passes with length 0.
            if (value == null || (!isText(f) && StrUtil.isBlank(value.toString()))) {
                if (Integer.valueOf(0).equals(f.getIsNull())) {
                    errors.add(String.format("【%s】不能为空", name));
                }
                continue;
            }
            try {
                // Conversion serves as the type check: for int4, '12.6' rounds to 13 and passes,
                // but 'abc' throws NumberFormatException and is reported as invalid.
                Object v = convert(f, value);
                if ("geometry".equals(f.getFieldType())) {
                    // The JTS parse only validates the WKT, from which convert has already removed
                    // any SRID prefix; the parsed geometry is discarded.
                    new WKTReader().read(v.toString());
                }
                if (f.getFieldLength() != null && v.toString().length() > f.getFieldLength()) {
                    errors.add(String.format("【%s】长度超过%d", name, f.getFieldLength()));
                }
            } catch (RuntimeException | ParseException e) {
                errors.add(String.format("【%s】的值【%s】不是有效的%s", name, value, f.getFieldType()));
            }
        }
        return new ModelCheckResult(errors.isEmpty(), String.join("；", errors));
    }

    // ---------------- 内部 ----------------

    private static String where(String where) {
        String w = where == null ? "" : where.trim();
        // A leading 'and' is dropped only as a whole word: 'and f_a = 1' becomes 'f_a = 1', but
        // 'android = 1' stays because its fourth character continues the identifier.
        if (w.length() >= 3 && w.substring(0, 3).equalsIgnoreCase("and") && (w.length() == 3 || !Character.isJavaIdentifierPart(w.charAt(3)))) {
            w = w.substring(3).trim();
        }
        // The fixed 1=1 lets a condition follow with or without its own and; a null or blank where
        // gives ' where 1=1'.
        return w.isEmpty() ? " where 1=1" : " where 1=1 and " + w;
    }

    private ModelFields primary(String tableName) {
        ModelFields pk = modelFieldsService.findByTableNamePrimary(tableName);
        if (pk == null) {
            throw new RuntimeException(String.format("【%s】表未配置主键", tableName));
        }
        return pk;
    }

    private List<ModelFields> groupFields(String tableName, String groupCode) {
        // A blank group code gives null and an unknown group gives an empty list; selectSql treats
        // both as every column.
        return StrUtil.isBlank(groupCode) ? null : modelGroupService.findModelFields(tableName, groupCode);
    }

    /**
     * 表的字段；给出 fields 时只取其中（按字段名）的字段
     */
    private List<ModelFields> columns(String tableName, List<ModelFields> fields) {
        // The result keeps table column order rather than the order of fields, so a group's f_sort
        // order does not reach the select list; names not in the table are dropped.
        List<ModelFields> all = modelFieldsService.findByTableName(tableName);
        if (fields == null) {
            return all;
        }
        return all.stream().filter(f -> fields.stream().anyMatch(g -> f.getFieldName().equalsIgnoreCase(g.getFieldName()))).collect(Collectors.toList());
    }

    private String selectSql(String tableName, List<ModelFields> fields) {
        List<ModelFields> columns = columns(tableName, fields == null || fields.isEmpty() ? null : fields);
        if (columns.isEmpty()) {
            return "select * from " + tableName;
        }
        List<String> items = new ArrayList<>();
        boolean wkt = false;
        for (ModelFields f : columns) {
            if ("geometry".equals(f.getFieldType())) {
                // Only the first geometry column is aliased wkt; later ones keep their own name,
                // though all of them come back as text from st_astext.
                items.add("st_astext(" + f.getFieldName() + ") as " + (wkt ? f.getFieldName() : WKT));
                wkt = true;
            } else {
                items.add(f.getFieldName());
            }
        }
        return "select " + String.join(",", items) + " from " + tableName;
    }

    /**
     * Adds values to args in the same order as the set items it returns and skips the primary key,
     * so callers must add any further arguments after calling it.
     */
    private String setClause(Map data, List<ModelFields> columns, List<Object> args) {
        Map<String, Object> values = caseInsensitive(data);
        List<String> sets = new ArrayList<>();
        for (ModelFields f : columns) {
            if (f.getIsPrimary() != 1 && values.containsKey(f.getFieldName())) {
                sets.add(f.getFieldName() + " = " + placeholder(f));
                args.add(convert(f, values.get(f.getFieldName())));
            }
        }
        return String.join(",", sets);
    }

    private static Map<String, Object> caseInsensitive(Map data) {
        Map<String, Object> values = new LinkedCaseInsensitiveMap<>();
        for (Object o : data.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            if (e.getKey() != null) {
                values.put(e.getKey().toString(), e.getValue());
            }
        }
        return values;
    }

    /**
     * The id's Java type follows the key column: long for int8, UUID for uuid, and otherwise the
     * snowflake number as a string.
     */
    private static Object newId(ModelFields pk) {
        switch (pk.getFieldType()) {
            case "int8":
                return new SnowflakeIdWorker().nextId();
            case "uuid":
                return UUID.randomUUID();
            default:
                return String.valueOf(new SnowflakeIdWorker().nextId());
        }
    }

    private static boolean isText(ModelFields f) {
        return "varchar".equals(f.getFieldType()) || "text".equals(f.getFieldType());
    }

    /**
     * Every bound value is cast in SQL to its column type, e.g. 'cast(? as int4)' or 'cast(? as
     * uuid)'; decimal, which fieldType uses for numeric and float columns, is cast as numeric, and
     * geometry is built from WKT with SRID 4490.
     */
    private static String placeholder(ModelFields f) {
        switch (f.getFieldType()) {
            case "geometry":
                return "st_geomfromtext(?,4490)";
            case "decimal":
                return "cast(? as numeric)";
            default:
                return "cast(? as " + f.getFieldType() + ")";
        }
    }

    /**
     * 值转换为字段类型：非字符串字段的空串为 null；日期可为 Date、毫秒数或日期串；几何可为 JTS 对象或 WKT
     */
    private static Object convert(ModelFields f, Object value) {
        // For non-text columns a blank string becomes null, so it is stored as NULL instead of
        // failing the SQL cast.
        if (value == null || (!isText(f) && value instanceof String && StrUtil.isBlank((String) value))) {
            return null;
        }
        switch (f.getFieldType()) {
            case "varchar":
            case "text":
                if (value instanceof Date) {
                    return DateUtil.formatDateTime((Date) value);
                }
                // Finite floats are written in plain notation without trailing zeros, e.g. Double
                // 1.0E7 becomes '10000000' and 2.50 becomes '2.5'; NaN and infinities use
                // toString.
                if ((value instanceof Double || value instanceof Float) && Double.isFinite(((Number) value).doubleValue())) {
                    return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
                }
                return value.toString();
            case "int2":
            case "int4":
                // Rounds half up before the exact conversion: '2.5' gives 3, and a value outside
                // int range throws ArithmeticException.
                return number(value).setScale(0, RoundingMode.HALF_UP).intValueExact();
            case "int8":
                return value instanceof Date ? ((Date) value).getTime() : number(value).setScale(0, RoundingMode.HALF_UP).longValueExact();
            case "decimal":
                return number(value);
            case "timestamp":
            case "date":
                return timestamp(value);
            case "bool":
                if (value instanceof Boolean) {
                    return value;
                }
                // Numbers count as true when non-zero; other text goes to Hutool's Convert.toBool
                // with a null default, so text it does not recognize binds null.
                return value instanceof Number ? ((Number) value).intValue() != 0 : Convert.toBool(value.toString().trim(), null);
            case "geometry":
                String wkt = value.toString().trim();
                // A leading 'SRID=n;' is dropped so st_geomfromtext receives bare WKT, e.g.
                // 'SRID=n;POINT(1 2)' becomes 'POINT(1 2)'; a JTS Geometry arrives as WKT through
                // its toString.
                return wkt.regionMatches(true, 0, "SRID=", 0, 5) ? wkt.substring(wkt.indexOf(';') + 1) : wkt;
            default:
                // Other types bind as strings for the SQL cast to read, with maps and collections
                // serialized to JSON by fastjson.
                return value instanceof Map || value instanceof Collection ? JSON.toJSONString(value) : value.toString();
        }
    }

    private static BigDecimal number(Object value) {
        // Booleans give 1 or 0; anything else is parsed from its trimmed text, so ' 3.20 ' gives
        // 3.20 while '1,000' throws NumberFormatException.
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        return new BigDecimal(value.toString().trim());
    }

    private static Timestamp timestamp(Object value) {
        // Numbers are epoch milliseconds, a LocalDate starts at midnight, and strings go to
        // DateUtil.parse; a date column still receives a full timestamp, which the date cast
        // truncates.
        if (value instanceof Date) {
            return new Timestamp(((Date) value).getTime());
        }
        if (value instanceof Number) {
            return new Timestamp(((Number) value).longValue());
        }
        if (value instanceof LocalDateTime) {
            return Timestamp.valueOf((LocalDateTime) value);
        }
        if (value instanceof LocalDate) {
            return Timestamp.valueOf(((LocalDate) value).atStartOfDay());
        }
        return new Timestamp(DateUtil.parse(value.toString().trim()).getTime());
    }

    private static <T> T toBean(Map<String, Object> row, Class<T> cls) {
        Map<String, Object> byName = new HashMap<>();
        // Column names lose an f_ prefix and are lower-cased, then matched to lower-cased field
        // names, so column F_TITLE fills a field named title or Title, and wkt fills wkt.
        row.forEach((k, v) -> byName.put(StrUtil.removePrefixIgnoreCase(k, "f_").toLowerCase(), v));
        T bean = ReflectUtil.newInstance(cls);
        for (Field field : ReflectUtil.getFields(cls)) {
            String name = field.getName().toLowerCase();
            Object value = byName.get(name);
            // Static fields are skipped, and a null value is set only on non-primitive fields so
            // that primitives keep their defaults; values are converted to the field's generic
            // type by Hutool Convert.
            if (!Modifier.isStatic(field.getModifiers()) && (value != null || byName.containsKey(name) && !field.getType().isPrimitive())) {
                ReflectUtil.setFieldValue(bean, field, Convert.convert(field.getGenericType(), value));
            }
        }
        return bean;
    }
}
