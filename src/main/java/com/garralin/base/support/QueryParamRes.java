package com.garralin.base.support;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 查询条件解析结果：不带前导 and 的 where 片段（? 占位）及其参数值。
 */
@Data
@AllArgsConstructor
public class QueryParamRes {
    /**
     * Empty when there are no conditions. ModelManageService's where() accepts that.
     */
    private String where;
    private Object[] values;
}
