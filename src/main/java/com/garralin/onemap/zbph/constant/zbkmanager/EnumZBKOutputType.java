/*
 * Eleven output type codes, each a four-digit string, serialized through JsonEnumSerializer and
 * resolved back by fromValue, which returns null when no code matches.
 */
package com.garralin.onemap.zbph.constant.zbkmanager;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.constant.base.BaseEnum;
import com.garralin.onemap.zbph.supoort.JsonEnumSerializer;

@JsonSerialize(using= JsonEnumSerializer.class)
public enum EnumZBKOutputType implements BaseEnum {
    JSXMGGCK("2101"),
    SNKXTJCK("2201"),
    SNKSTJCK("2202"),
    KSTJCK("2203"),
    BCGDHJCK("2301"),
    WFYDDJCK("5101"),
    QTDJCK("5102"),
    GHCNZBCK("2601"),
    CDFZCK("2602"),
    QTCK("2900"),
    CXTJCK("4102");

    private final String value;
    EnumZBKOutputType(String value) {
        this.value = value;
    }

    /**
     * values()获取了全部的枚举，当满足判断时进行enum返回
     */
    public static EnumZBKOutputType fromValue(String value) {
        for (EnumZBKOutputType gender : EnumZBKOutputType.values()) {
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
     * Returning the code makes string concatenation and String.valueOf print 2101 for JSXMGGCK
     * instead of its name. name() still gives the constant name, so code that needs the name must
     * call it.
     */
    @Override
    public String toString() {
        return value;
    }
}
