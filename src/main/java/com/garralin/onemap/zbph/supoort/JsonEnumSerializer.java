/*
 * Jackson serializer that writes a BaseEnum as the string from toValue(), not in the enum's
 * default form.
 */
package com.garralin.onemap.zbph.supoort;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.garralin.onemap.zbph.constant.base.BaseEnum;

import java.io.IOException;

public class JsonEnumSerializer extends JsonSerializer<BaseEnum> {
    @Override
    public void serialize(BaseEnum value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonProcessingException {
        String object = value.toValue();
        // Passing the string back through the provider lets Jackson's normal String handling write
        // it, including null.
        provider.defaultSerializeValue(object, jgen);
    }
}
