/*
 * Five review outcomes, each with a stored code from 1 to 5 and a lowercase label read through
 * toDesc; fromValue maps a code back by scanning values() in declaration order.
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
public enum EnumCheckResult implements BaseEnum {
    Pass("1","pass"),
    Refused("2","refused"),
    Revert("3","revert"),
    ForcePass("4","forcepass"),
    Stop("5","stop");


    private final String value;
    private final String desc;

    EnumCheckResult(String value,String desc){
        this.value=value;
        this.desc=desc;
    }

    /**
     * 根据value获取对应的枚举，找不到时返回null
     */
    public static EnumCheckResult fromValue(String value) {
        // equals is called on the constant's value, never on the argument, so a null argument
        // returns null instead of throwing; e.g. fromValue("4") gives ForcePass and fromValue("6")
        // gives null.
        for (EnumCheckResult gender : values()) {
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
