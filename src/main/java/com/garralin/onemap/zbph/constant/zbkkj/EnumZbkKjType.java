/*
 * Two kinds coded 0 and 1, exposed through BaseEnum.toValue and serialized by Jackson through
 * JsonEnumSerializer; this enum offers no lookup from a code.
 */
package com.garralin.onemap.zbph.constant.zbkkj;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.constant.base.BaseEnum;
import com.garralin.onemap.zbph.supoort.JsonEnumSerializer;

@JsonSerialize(using= JsonEnumSerializer.class)
public enum EnumZbkKjType implements BaseEnum {
    XMKJ("0"),
    ZQKJ("1");
    private final String value;
    EnumZbkKjType(String value) {
        this.value = value;
    }

    @Override
    public String toValue() {
        return value;
    }
}
