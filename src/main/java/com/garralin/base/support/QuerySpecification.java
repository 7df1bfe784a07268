/*
 * Builds a JPA Criteria predicate from a filter string for Spring Data specification queries. The
 * constructor parses the string into QueryFilter objects once. Each toPredicate call then resolves
 * every filter's property on the root, converts the value to that property's Java type through
 * convert, maps the operator code to a CriteriaBuilder predicate, and ANDs the results.
 */
package com.garralin.base.support;

import org.springframework.data.jpa.domain.Specification;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import java.util.ArrayList;
import java.util.List;

/**
 * 由查询串（见 {@link QueryFilter}）构造的 JPA 查询条件，各条件以 and 连接；N 类型的值按属性的数值类型转换。
 */
public class QuerySpecification<T> implements Specification<T> {

    private final List<QueryFilter> filters;

    public QuerySpecification(String filter) {
        this.filters = QueryFilter.parse(filter);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Predicate toPredicate(Root<T> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
        List<Predicate> predicates = new ArrayList<>();
        for (QueryFilter filter : filters) {
            Path path = root.get(filter.getProperty());
            Class<?> javaType = path.getJavaType();
            // The value is converted before the switch for every operator, so a number-flagged
            // value that does not parse throws NumberFormatException.
            Comparable value = (Comparable) convert(filter.getValue(), filter, javaType);
            switch (filter.getOperator()) {
                case "EQ":
                    predicates.add(cb.equal(path, value));
                    break;
                case "NE":
                    predicates.add(cb.notEqual(path, value));
                    break;
                case "LK":
                    // LK and LFK ignore the converted value and compare the column as a string:
                    // value "ab" gives "%ab%" here, a contains match, and "ab%" for LFK, a prefix
                    // match.
                    predicates.add(cb.like(path.as(String.class), "%" + filter.getValue() + "%"));
                    break;
                case "LFK":
                    predicates.add(cb.like(path.as(String.class), filter.getValue() + "%"));
                    break;
                case "GT":
                    predicates.add(cb.greaterThan(path, value));
                    break;
                case "IN":
                    // IN converts each entry of getValues on its own against the same attribute
                    // type, so "1" and "2" on an Integer property become 1 and 2.
                    CriteriaBuilder.In in = cb.in(path);
                    for (String v : filter.getValues()) {
                        in.value(convert(v, filter, javaType));
                    }
                    predicates.add(in);
                    break;
                default:
                    // Operator codes are matched case-sensitively, and any other code aborts
                    // building the whole query.
                    throw new IllegalArgumentException("不支持的查询操作符：" + filter.getOperator());
            }
        }
        // With no filters this is the empty conjunction, which is true, so every row matches.
        return cb.and(predicates.toArray(new Predicate[0]));
    }

    /**
     * Non-number filters keep the raw string. Number filters use the wrapper that matches the
     * attribute type, keep the string for String attributes, and fall back to Double for any other
     * type, so "7" becomes 7L on a Long attribute and 7.0 on a Double one.
     */
    private static Object convert(String value, QueryFilter filter, Class<?> javaType) {
        if (!filter.isNumber()) {
            return value;
        }
        if (javaType == Integer.class || javaType == int.class) {
            return Integer.valueOf(value);
        }
        if (javaType == Long.class || javaType == long.class) {
            return Long.valueOf(value);
        }
        if (javaType == Float.class || javaType == float.class) {
            return Float.valueOf(value);
        }
        if (javaType == Short.class || javaType == short.class) {
            return Short.valueOf(value);
        }
        if (javaType == java.math.BigDecimal.class) {
            return new java.math.BigDecimal(value);
        }
        if (javaType == String.class) {
            return value;
        }
        return Double.valueOf(value);
    }
}
