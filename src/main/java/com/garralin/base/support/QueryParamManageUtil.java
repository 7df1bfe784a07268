/*
 * Turns filter and sort strings into SQL fragments: each QueryFilter becomes '<column> <op> ?',
 * and these are joined by and, with values collected in placeholder order. Sort items become an
 * order by clause.
 */
package com.garralin.base.support;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 与 {@link QuerySpecification}、{@link QueryParamUtil} 同样的查询串与排序串，解析成 SQL：属性即列名，值用 ? 占位。
 */
public class QueryParamManageUtil {

    public static QueryParamRes parseQueryFilterParams(String filterParam) {
        List<String> conditions = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (QueryFilter filter : QueryFilter.parse(filterParam)) {
            String column = filter.getProperty();
            // The property goes into the SQL text as the column name, so only a plain or
            // table-qualified identifier such as t.f_name is accepted.
            if (column == null || !column.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?")) {
                throw new IllegalArgumentException("不合法的查询属性：" + column);
            }
            switch (filter.getOperator()) {
                case "EQ":
                    conditions.add(column + " = ?");
                    values.add(value(filter, filter.getValue()));
                    break;
                case "NE":
                    conditions.add(column + " <> ?");
                    values.add(value(filter, filter.getValue()));
                    break;
                case "LK":
                    conditions.add(column + " like ?");
                    // LK binds a contains pattern and LFK a prefix pattern, both as strings even
                    // for type N; % or _ in the value keep their like meaning.
                    values.add("%" + filter.getValue() + "%");
                    break;
                case "LFK":
                    conditions.add(column + " like ?");
                    values.add(filter.getValue() + "%");
                    break;
                case "GT":
                    conditions.add(column + " > ?");
                    values.add(value(filter, filter.getValue()));
                    break;
                case "IN":
                    List<String> marks = new ArrayList<>();
                    for (String v : filter.getValues()) {
                        marks.add("?");
                        // One ? per item: Q_f_id_N_IN=1,2 gives 'f_id in (?,?)' bound to
                        // BigDecimal 1 and 2.
                        values.add(value(filter, v));
                    }
                    conditions.add(column + " in (" + String.join(",", marks) + ")");
                    break;
                default:
                    throw new IllegalArgumentException("不支持的查询操作符：" + filter.getOperator());
            }
        }
        // With no filters, the where is an empty string and the value array is empty.
        return new QueryParamRes(String.join(" and ", conditions), values.toArray());
    }

    public static String parseSortParams(String sortParam) {
        List<String> orders = new ArrayList<>();
        for (String[] item : QueryParamUtil.parseSortItems(sortParam)) {
            // SORT_f_sort_DESC gives 'order by f_sort desc'; with no items the result is an empty
            // string.
            orders.add(item[0] + " " + item[1].toLowerCase());
        }
        return orders.isEmpty() ? "" : "order by " + String.join(",", orders);
    }

    private static Object value(QueryFilter filter, String value) {
        // Type N values must parse as BigDecimal, or NumberFormatException is thrown.
        return filter.isNumber() ? new BigDecimal(value) : value;
    }
}
