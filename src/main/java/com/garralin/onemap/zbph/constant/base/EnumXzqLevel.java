/*
 * Region levels whose codes equal their constant names; fromValue scans all constants and returns
 * the first whose code equals the argument, or null when none does, including for a null argument.
 */
package com.garralin.onemap.zbph.constant.base;

public enum EnumXzqLevel implements BaseEnum{
    XJ("XJ"),//县级
    DSJ("DSJ"),//地市级
    SJ("SJ");//省级
    private final String value;
    EnumXzqLevel(String value) {
        this.value = value;
    }

    @Override
    public String toValue() {
        return value;
    }

    /**
     * values()获取了全部的枚举，当满足判断时进行enum返回
     */
    public static EnumXzqLevel fromValue(String value) {
        for (EnumXzqLevel gender : EnumXzqLevel.values()) {
            if (gender.toValue().equals(value)) {
                return gender;
            }
        }
        return null;
    }
}
