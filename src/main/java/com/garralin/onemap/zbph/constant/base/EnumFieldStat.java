/*
 * Five field statistics, each carrying its lowercase name as a public value, with no lookup
 * method.
 */
package com.garralin.onemap.zbph.constant.base;

/**
 * 字段属性统计的枚举
 */
@SuppressWarnings("SpellCheckingInspection")
public enum EnumFieldStat {
    count("count"),
    sum("sum"),
    avg("avg"),
    max("max"),
    min("min");

    public final String value;

    EnumFieldStat(String value){
        this.value=value;
    }
}
