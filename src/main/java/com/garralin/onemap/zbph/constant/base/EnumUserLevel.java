/*
 * Administrative user levels keyed by the string codes 1 to 3. A level can be looked up from a
 * code, or derived from a user's region code.
 */
package com.garralin.onemap.zbph.constant.base;

import com.garralin.onemap.core.domain.system.SysUser;

public enum EnumUserLevel implements BaseEnum{
    XJ("3"),//县级
    DSJ("2"),//地市级
    SJ("1");//省级
    private final String value;
    EnumUserLevel(String value) {
        this.value = value;
    }

    @Override
    public String toValue() {
        return value;
    }

    /**
     * values()获取了全部的枚举，当满足判断时进行enum返回
     */
    public static EnumUserLevel fromValue(String value) {
        for (EnumUserLevel gender : EnumUserLevel.values()) {
            if (gender.toValue().equals(value)) {
                return gender;
            }
        }
        return null;
    }

    /**
     * Checks the longer suffix first, because a code ending in 0000 also ends in 00: 320000 gives
     * SJ, 320100 gives DSJ and 320102 gives XJ.
     */
    public static EnumUserLevel fromSysUser(SysUser sysUser){
        if(sysUser.getXzqdm().endsWith("0000")){
            return SJ;
        }
        if(sysUser.getXzqdm().endsWith("00")){
            return DSJ;
        }
        return XJ;
    }
}
