/*
 * Two check flags stored as 1 for Check and 0 for UnCheck, each with a camel-case label returned
 * by toDesc.
 */
package com.garralin.onemap.zbph.constant.base;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.supoort.JsonEnumSerializer;

/**
 * @JsonSerialize(using = JsonEnumSerializer.class)
 *  是后端返回枚举是，通过此注释@JsonSerialize，返回枚举的value值，而不是枚举本身；
 *  然后前端可以直接根据value值判断枚举,无需传输枚举本身
 */
@SuppressWarnings("SpellCheckingInspection")
@JsonSerialize(using = JsonEnumSerializer.class)
public enum EnumIsCheck implements BaseEnum {
    Check("1","check"),
    UnCheck("0","unCheck");

    private final String value;
    private final String desc;

    EnumIsCheck(String value,String desc){
        this.value=value;
        this.desc=desc;
    }

    /**
     * 根据value获取对应的枚举，找不到时返回null
     */
    public static EnumIsCheck fromValue(String value) {
        // Only the stored code is compared: fromValue("0") gives UnCheck, while "check", "unCheck"
        // or null gives null.
        for (EnumIsCheck gender : values()) {
            if (gender.toValue().equals(value)) {
                return gender;
            }
        }
        return null;
    }


    /**
     * 存库时调用此方法，获取枚举对应的value，转存字符串到json
     * @return value 是 数据库存的字段值
     */
    @Override
    public String toValue() {
        return value;
    }
    public String toDesc() {
        return desc;
    }

}
