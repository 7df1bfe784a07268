/*
 * Input methods coded as the zero-padded strings 01 to 03, serialized by Jackson through
 * JsonEnumSerializer.
 */
package com.garralin.onemap.zbph.constant.zbkmanager;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.constant.base.BaseEnum;
import com.garralin.onemap.zbph.supoort.JsonEnumSerializer;

@JsonSerialize(using= JsonEnumSerializer.class)
public enum EnumZBKInputMethod implements BaseEnum {
    XMRK("01"),//进入项目库
    TBRK("02"),//进入图斑入库
    BJZZBRK("03");//进入变价指标入库
    private final String value;
    EnumZBKInputMethod(String value) {
        this.value = value;
    }

    @Override
    public String toValue() {
        return value;
    }

    /**
     * values()获取了全部的枚举，当满足判断时进行enum返回
     */
    public static EnumZBKInputMethod fromValue(String value) {
        for (EnumZBKInputMethod gender : EnumZBKInputMethod.values()) {
            if (gender.toValue().equals(value)) {
                return gender;
            }
        }
        return null;
    }
}
