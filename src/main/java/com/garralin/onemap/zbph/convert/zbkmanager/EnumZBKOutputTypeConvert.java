/*
 * JPA converter that maps an EnumZBKOutputType to its toValue() string for storage and back
 * through EnumZBKOutputType.fromValue when an entity is loaded.
 */
package com.garralin.onemap.zbph.convert.zbkmanager;

import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;

import javax.persistence.AttributeConverter;

public class EnumZBKOutputTypeConvert implements AttributeConverter<EnumZBKOutputType,String> {
    @Override
    public String convertToDatabaseColumn(EnumZBKOutputType enumZBKOutputType) {
        // The attribute is dereferenced without a check, so persisting a null output type throws
        // instead of storing null.
        return enumZBKOutputType.toValue();
    }

    @Override
    public EnumZBKOutputType convertToEntityAttribute(String s) {
        return EnumZBKOutputType.fromValue(s);
    }
}
