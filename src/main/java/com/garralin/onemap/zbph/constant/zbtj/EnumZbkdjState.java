/*
 * Two states coded 1 and 2, serialized through JsonEnumSerializer and resolved from a code by
 * fromValue.
 */
package com.garralin.onemap.zbph.constant.zbtj;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.constant.base.BaseEnum;
import com.garralin.onemap.zbph.supoort.JsonEnumSerializer;

@JsonSerialize(using= JsonEnumSerializer.class)
public enum EnumZbkdjState implements BaseEnum {
    Success("1"),
    Revert("2");
    private final String value;
    /**
     * Returns Success for 1 and Revert for 2. Any other string, including 0, and null give null,
     * so callers must check the result before using it.
     */
    public static EnumZbkdjState fromValue(String value) {
        for (EnumZbkdjState gender : EnumZbkdjState.values()) {
            if (gender.toValue().equals(value)) {
                return gender;
            }
        }
        return null;
    }
    EnumZbkdjState(String value) {
        this.value = value;
    }

    @Override
    public String toValue() {
        return value;
    }
}
