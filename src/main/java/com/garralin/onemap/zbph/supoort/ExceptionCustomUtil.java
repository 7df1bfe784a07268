/*
 * Validation helpers that throw a plain RuntimeException with the given message when a value is
 * empty, or when it is present.
 */
package com.garralin.onemap.zbph.supoort;

import cn.hutool.core.util.ObjectUtil;

/**
 * 业务校验：条件不满足时抛出带提示信息的运行时异常
 */
public class ExceptionCustomUtil {

    /**
     * 对象为空（null、空字符串、空集合、空Map、空数组）时抛出异常
     */
    public static void isNull(Object o, String msg) {
        if (ObjectUtil.isEmpty(o)) {
            throw new RuntimeException(msg);
        }
    }

    /**
     * 对象不为 null 时抛出异常（如：名称已存在）
     */
    public static void isNotNull(Object o, String msg) {
        // Only null counts as absent here, so an empty string or empty list still throws, unlike
        // isNull.
        if (o != null) {
            throw new RuntimeException(msg);
        }
    }
}
