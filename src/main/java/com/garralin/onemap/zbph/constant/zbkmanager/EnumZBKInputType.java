/*
 * Twelve input type codes, each a four-digit string, serialized through JsonEnumSerializer;
 * fromValue maps a stored code back to its constant.
 */
package com.garralin.onemap.zbph.constant.zbkmanager;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.constant.base.BaseEnum;
import com.garralin.onemap.zbph.supoort.JsonEnumSerializer;

@JsonSerialize(using= JsonEnumSerializer.class)
public enum EnumZBKInputType implements BaseEnum {
    ZBBBRK("1101"),//正式变更入库
    SNKXTJRK("1201"),
    SNKSTJRK("1202"),
    KSTJRK("1203"),
    QXZBHJRK("4201"),//清退指标回拨入库
    WFYDJDRK("5201"),
    QTDJJDRK("5202"),
    FNJSZYGDJGRK("1501"),
    QXGHZBRK("1601"),
    QXCDZBRK("1602"),
    QTRK("1900"),
    CXTJRK("4102");//4102查询统计
    private final String value;
    EnumZBKInputType(String value) {
        this.value = value;
    }

    /**
     * values()获取了全部的枚举，当满足判断时进行enum返回
     */
    public static EnumZBKInputType fromValue(String value) {
        for (EnumZBKInputType gender : EnumZBKInputType.values()) {
            if (gender.toValue().equals(value)) {
                return gender;
            }
        }
        return null;
    }

    @Override
    public String toValue() {
        return value;
    }
}
