/*
 * Generic holder that pairs a checked value with a message and a validity flag.
 */
package com.garralin.onemap.zbph.domain.base;

import lombok.Data;

/**
 * 数据校验结果
 */
@Data
public class EntityCheckResult<T> {
    private T data;
    private String msg;
    /**
     * Primitive, so it is false until set.
     */
    private boolean valid;
}
