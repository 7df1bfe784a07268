/*
 * JPA converter that stores an EnumZBKType as its toValue() string and restores the constant from
 * the column with EnumZBKType.fromValue.
 */
package com.garralin.onemap.zbph.convert.zbkmanager;

import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKType;

import javax.persistence.AttributeConverter;

public class EnumZBKTypeConvert implements AttributeConverter<EnumZBKType,String> {

    @Override
    public String convertToDatabaseColumn(EnumZBKType enumZBKType) {
        // The attribute must not be null; toValue() is invoked on it unconditionally.
        return enumZBKType.toValue();
    }

    @Override
    public EnumZBKType convertToEntityAttribute(String s) {
        return EnumZBKType.fromValue(s);
    }
}
