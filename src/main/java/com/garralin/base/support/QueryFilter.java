/*
 * Splits a filter string on ';' into immutable conditions, each holding a property, a type flag,
 * an upper-cased operator and the raw value, which QueryParamManageUtil turns into SQL; values
 * therefore cannot contain ';'.
 */
package com.garralin.base.support;

import cn.hutool.core.util.StrUtil;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条查询条件 Q_&lt;属性&gt;_&lt;S|N&gt;_&lt;操作符&gt;=&lt;值&gt;；属性名可含下划线，所以类型与操作符从右往左取。
 * 多条以 ; 连接，空段（含前导 ;）不产生条件。
 */
@Getter
public class QueryFilter {

    private final String property;
    private final String type;
    private final String operator;
    private final String value;

    private QueryFilter(String property, String type, String operator, String value) {
        this.property = property;
        this.type = type;
        this.operator = operator;
        this.value = value;
    }

    public boolean isNumber() {
        // Any type other than N, including a lower-case n, is treated as a string.
        return "N".equals(type);
    }

    /** IN 的逗号列表，其余操作符为单个值 */
    public List<String> getValues() {
        List<String> values = new ArrayList<>();
        // Splits on commas whatever the operator; only the IN branch of QueryParamManageUtil calls
        // this.
        for (String v : value.split(",")) {
            values.add(v.trim());
        }
        return values;
    }

    public static List<QueryFilter> parse(String filter) {
        List<QueryFilter> filters = new ArrayList<>();
        if (StrUtil.isBlank(filter)) {
            return filters;
        }
        for (String segment : filter.split(";")) {
            int eq = segment.indexOf('=');
            // Segments without '=' or not starting with Q_ are skipped, not rejected.
            if (StrUtil.isBlank(segment) || eq < 0 || !segment.startsWith("Q_")) {
                continue;
            }
            String key = segment.substring(2, eq);
            int opIdx = key.lastIndexOf('_');
            // Parsing runs from the right: key 'f_user_name_S_EQ' gives operator EQ, type S and
            // property f_user_name, and typeIdx <= 0 rejects a key with no property; the value
            // starts after the first '=', so it may contain '='.
            int typeIdx = key.lastIndexOf('_', opIdx - 1);
            if (opIdx < 0 || typeIdx <= 0) {
                throw new IllegalArgumentException("查询条件格式错误：" + segment);
            }
            filters.add(new QueryFilter(key.substring(0, typeIdx), key.substring(typeIdx + 1, opIdx),
                    key.substring(opIdx + 1).toUpperCase(), segment.substring(eq + 1)));
        }
        return filters;
    }
}
