/*
 * Parses sort strings into {property, direction} pairs, which are used here to build a Spring Data
 * Sort and by QueryParamManageUtil to build an order by clause.
 */
package com.garralin.base.support;

import cn.hutool.core.util.StrUtil;
import org.springframework.data.domain.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序串 SORT_&lt;属性&gt;_&lt;ASC|DESC&gt;，多个以 ; 连接（允许结尾的 ;），空串为不排序。
 */
public class QueryParamUtil {

    public static Sort parseSortParams(String sortParam) {
        List<Sort.Order> orders = new ArrayList<>();
        for (String[] item : parseSortItems(sortParam)) {
            // Sort.Direction.fromString throws IllegalArgumentException for anything other than
            // ASC or DESC.
            orders.add(new Sort.Order(Sort.Direction.fromString(item[1]), item[0]));
        }
        return orders.isEmpty() ? Sort.unsorted() : Sort.by(orders);
    }

    /** 每项为 {属性, ASC|DESC} */
    static List<String[]> parseSortItems(String sortParam) {
        List<String[]> items = new ArrayList<>();
        if (StrUtil.isBlank(sortParam)) {
            return items;
        }
        for (String segment : sortParam.split(";")) {
            segment = segment.trim();
            if (segment.isEmpty()) {
                continue;
            }
            // The last underscore splits the property from the direction, so
            // SORT_f_create_time_ASC gives f_create_time; idx <= 5 rejects a segment with no
            // property, such as SORT_ASC.
            int idx = segment.lastIndexOf('_');
            if (!segment.startsWith("SORT_") || idx <= 5) {
                throw new IllegalArgumentException("排序条件格式错误：" + segment);
            }
            items.add(new String[]{segment.substring(5, idx), segment.substring(idx + 1).toUpperCase()});
        }
        return items;
    }
}
