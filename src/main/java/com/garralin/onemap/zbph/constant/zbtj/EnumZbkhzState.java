/*
 * Two states coded 1 and 2, the same codes as EnumZbkdjState but a distinct type, serialized
 * through JsonEnumSerializer.
 */
package com.garralin.onemap.zbph.constant.zbtj;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.constant.base.BaseEnum;
import com.garralin.onemap.zbph.supoort.JsonEnumSerializer;

@JsonSerialize(using= JsonEnumSerializer.class)
public enum EnumZbkhzState implements BaseEnum {
    Success("1"),
    Revert("2");
    private final String value;
    EnumZbkhzState(String value) {
        this.value = value;
    }

    /**
     * values()获取了全部的枚举，当满足判断时进行enum返回
     */
    public static EnumZbkhzState fromValue(String value) {
        for (EnumZbkhzState gender : EnumZbkhzState.values()) {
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
