/*
 * Blank checks in which null, empty and whitespace-only strings count as blank; trim strips
 * characters up to U+0020.
 */
package com.garralin.onemap.core.support.http;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
