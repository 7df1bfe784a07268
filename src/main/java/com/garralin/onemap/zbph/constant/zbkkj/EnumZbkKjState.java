/*
 * Two states coded 0 and 1, exposed through BaseEnum.toValue; the Jackson annotation hands
 * serialization to JsonEnumSerializer. No lookup from a code is offered.
 */
package com.garralin.onemap.zbph.constant.zbkkj;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.constant.base.BaseEnum;
import com.garralin.onemap.zbph.supoort.JsonEnumSerializer;

@JsonSerialize(using= JsonEnumSerializer.class)
public enum EnumZbkKjState implements BaseEnum {
    Success("0"),
    Revert("1");
    private final String value;
    EnumZbkKjState(String value) {
        this.value = value;
    }

    @Override
    public String toValue() {
        return value;
    }
}
