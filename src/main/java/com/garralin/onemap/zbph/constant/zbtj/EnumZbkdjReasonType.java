/*
 * Five reason codes, 1 to 5 as strings, serialized through JsonEnumSerializer.
 */
package com.garralin.onemap.zbph.constant.zbtj;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.constant.base.BaseEnum;
import com.garralin.onemap.zbph.supoort.JsonEnumSerializer;

@JsonSerialize(using= JsonEnumSerializer.class)
public enum EnumZbkdjReasonType implements BaseEnum {
    DC("1"),
    SJ("2"),
    XC("3"),
    HC("4"),
    JY("5");
    private final String value;
    /**
     * Although it is declared before the constructor, it works the same way. It scans the five
     * constants and returns the one whose code equals the argument, or null for codes outside 1 to
     * 5 and for null.
     */
    public static EnumZbkdjReasonType fromValue(String value) {
        for (EnumZbkdjReasonType gender : EnumZbkdjReasonType.values()) {
            if (gender.toValue().equals(value)) {
                return gender;
            }
        }
        return null;
    }
    EnumZbkdjReasonType(String value) {
        this.value = value;
    }

    @Override
    public String toValue() {
        return value;
    }
}
