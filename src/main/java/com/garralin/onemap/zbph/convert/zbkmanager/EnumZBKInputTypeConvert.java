/*
 * JPA converter that persists an EnumZBKInputType as its toValue() string and rebuilds the
 * constant from the column with EnumZBKInputType.fromValue.
 */
package com.garralin.onemap.zbph.convert.zbkmanager;

import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;

import javax.persistence.AttributeConverter;

public class EnumZBKInputTypeConvert implements AttributeConverter<EnumZBKInputType,String> {
    @Override
    public String convertToDatabaseColumn(EnumZBKInputType enumZBKInputType) {
        // toValue() is called directly on the attribute, so a null attribute throws here instead
        // of writing a null column.
        return enumZBKInputType.toValue();
    }

    @Override
    public EnumZBKInputType convertToEntityAttribute(String s) {
        return EnumZBKInputType.fromValue(s);
    }
}
