/*
 * Reads a table's column metadata from the PostgreSQL catalog in one query and maps each row to a
 * ModelFields, normalizing type names. Non-empty results are cached under the trimmed, lower-cased
 * table name and kept for the life of the service. Callers get a new list each time, but the
 * ModelFields objects in it are the cached ones.
 */
package com.garralin.base.metadata.service;

import com.garralin.base.metadata.domain.ModelFields;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * 模型字段：表的列名、类型、主键、注释取自 PostgreSQL 目录，按表缓存。
 */
@Service
public class ModelFieldsService {

    /**
     * to_regclass gives null for an unknown table, so the query returns no rows instead of
     * failing; attnum > 0 and attisdropped skip system and dropped columns, and required means NOT
     * NULL with no default.
     */
    private static final String FIELDS_SQL = "select a.attname as field_name, t.typname as type_name, a.atttypmod as typmod,"
            + " col_description(a.attrelid, a.attnum) as alias, a.attnotnull and not a.atthasdef as required,"
            + " exists (select 1 from pg_index i where i.indrelid = a.attrelid and i.indisprimary and a.attnum = any (i.indkey)) as is_primary"
            + " from pg_attribute a join pg_type t on t.oid = a.atttypid"
            + " where a.attrelid = to_regclass(?) and a.attnum > 0 and not a.attisdropped order by a.attnum";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final Map<String, List<ModelFields>> cache = new ConcurrentHashMap<>();

    /**
     * 表的全部字段（按列序），表不存在时为空列表
     */
    public List<ModelFields> findByTableName(String tableName) {
        // A null tableName throws here; 'Tb_X ' and 'tb_x' share one cache entry and one query
        // argument.
        String key = tableName.trim().toLowerCase();
        List<ModelFields> fields = cache.get(key);
        if (fields == null) {
            fields = jdbcTemplate.query(FIELDS_SQL, (rs, i) -> {
                ModelFields f = new ModelFields();
                // Keeps the caller's spelling rather than the key, so a cached entry carries
                // whichever spelling first loaded it.
                f.setTableName(tableName);
                f.setFieldName(rs.getString("field_name"));
                String alias = rs.getString("alias");
                f.setAlias(alias == null || alias.isEmpty() ? f.getFieldName() : alias);
                String type = rs.getString("type_name");
                f.setFieldType(fieldType(type));
                f.setIsPrimary(rs.getBoolean("is_primary") ? 1 : 0);
                f.setIsNull(rs.getBoolean("required") ? 0 : 1);
                int typmod = rs.getInt("typmod");
                // PostgreSQL stores the typmod of varchar(n) and char(n) as n + 4, so varchar(50)
                // reads 54 and gives 50; unlimited varchar has -1 and leaves fieldLength null.
                if (("varchar".equals(type) || "bpchar".equals(type)) && typmod > 4) {
                    f.setFieldLength(typmod - 4);
                }
                return f;
            }, key);
            if (!fields.isEmpty()) {
                cache.put(key, fields);
            }
        }
        return new ArrayList<>(fields);
    }

    /**
     * 表的字段名（小写）
     */
    public List<String> findFieldNameByTableName(String tableName) {
        return findByTableName(tableName).stream().map(f -> f.getFieldName().toLowerCase()).collect(Collectors.toList());
    }

    /**
     * 主键字段，无主键时为 null
     */
    public ModelFields findByTableNamePrimary(String tableName) {
        // For a composite primary key, only the first key column in column order is returned.
        return findByTableName(tableName).stream().filter(f -> f.getIsPrimary() == 1).findFirst().orElse(null);
    }

    /**
     * Folds catalog names onto fewer types, e.g. float8 to decimal and bpchar to varchar; others
     * such as int8 or uuid pass through unchanged.
     */
    private static String fieldType(String type) {
        switch (type) {
            case "bpchar":
                return "varchar";
            case "numeric":
            case "float4":
            case "float8":
                return "decimal";
            case "timestamptz":
                return "timestamp";
            default:
                return type;
        }
    }
}
