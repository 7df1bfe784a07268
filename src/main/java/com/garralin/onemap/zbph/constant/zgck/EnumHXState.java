/*
 * Two-state enum whose constants carry string codes, "1" for HX and "0" for WHX;
 * JsonEnumSerializer writes it to JSON, and fromValue turns a stored code back into a constant.
 */
package com.garralin.onemap.zbph.constant.zgck;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.constant.base.BaseEnum;
import com.garralin.onemap.zbph.supoort.JsonEnumSerializer;

@JsonSerialize(using = JsonEnumSerializer.class)
public enum EnumHXState implements BaseEnum {
    HX("1"),
    WHX("0");
    private final String value;

    EnumHXState(String value) {
        this.value = value;
    }

    public static EnumHXState fromValue(String value){
        for(EnumHXState ft : EnumHXState.values()){
            if(ft.toValue().equals(value)){
                return ft;
            }
        }
        // An unknown code, or a null argument (equals on a non-null code is false), ends the loop
        // without a match and yields null rather than an exception.
        return null;
    }

    @Override
    public String toValue() {
        return this.value;
    }
}
