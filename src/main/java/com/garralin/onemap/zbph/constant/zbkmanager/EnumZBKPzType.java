/*
 * Two configuration codes held as lower-case strings equal to the constant names in lower case,
 * serialized through JsonEnumSerializer.
 */
package com.garralin.onemap.zbph.constant.zbkmanager;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.constant.base.BaseEnum;
import com.garralin.onemap.zbph.supoort.JsonEnumSerializer;

@JsonSerialize(using= JsonEnumSerializer.class)
public enum EnumZBKPzType implements BaseEnum {
    XFSZBRKSX("xfszbrksx"),
    JSYDZYGDDB("jsydzygddb");

    private final String value;
    EnumZBKPzType(String value) {
        this.value = value;
    }

    /**
     * values()获取了全部的枚举，当满足判断时进行enum返回
     */
    public static EnumZBKPzType fromValue(String value) {
        for (EnumZBKPzType gender : EnumZBKPzType.values()) {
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
