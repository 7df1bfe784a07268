/*
 * Nine stages stored as short codes that are not consecutive: p0 to p4, then p21, p31, p41 and
 * p51, with fromValue mapping a code back to its constant.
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
public enum EnumCheckState implements BaseEnum {

    XJNJ("p0"),
    SJNJ("p1"),
    XJSHZ("p2"),
    XJTH("p21"),
    DSJSHZ("p3"),
    DSJTH("p31"),
    SJSHZ("p4"),
    SJTH("p41"),
    WC("p51");

    private final String value;

    EnumCheckState(String value){
        this.value=value;
    }

    /**
     * 根据value获取对应的枚举，找不到时返回null
     */
    public static EnumCheckState fromValue(String value) {
        // Matching is exact and case-sensitive: fromValue("p21") gives XJTH, while "P21", "p5" or
        // null gives null.
        for (EnumCheckState gender : values()) {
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

}
