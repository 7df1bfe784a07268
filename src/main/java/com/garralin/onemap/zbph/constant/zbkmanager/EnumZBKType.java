/*
 * Eight type codes, two-digit strings from 00 to 08 without 04, handled by Jackson in both
 * directions: JsonEnumSerializer on output and JsonEnumDeserializer on input.
 */
package com.garralin.onemap.zbph.constant.zbkmanager;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.constant.base.BaseEnum;
import com.garralin.onemap.zbph.supoort.JsonEnumDeserializer;
import com.garralin.onemap.zbph.supoort.JsonEnumSerializer;

@JsonSerialize(using= JsonEnumSerializer.class)
@JsonDeserialize(using = JsonEnumDeserializer.class)
public enum EnumZBKType implements BaseEnum {
    /**
     * Declaration order is not code order, so ordinal() and the order of values() differ from the
     * numeric codes: XFSRKBCGDZB has ordinal 0 but code 01.
     */
    XFSRKBCGDZB("01"),
    GJZB("00"),
    YGJTCZB("03"),
    YCBKJZZB("02"),
    FFGDZB("05"),//返还耕地指标
    SKSMZB("06"),
    SJTCZB("07"),
    CNZB("08");

    private final String value;
    EnumZBKType(String value) {
        this.value = value;
    }

    /**
     * values()获取了全部的枚举，当满足判断时进行enum返回
     */
    public static EnumZBKType fromValue(String value) {
        for (EnumZBKType gender : EnumZBKType.values()) {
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

    /**
     * Printing a constant yields its two-digit code, not its name.
     */
    @Override
    public String toString() {
        return value;
    }
}
