/*
 * Jackson deserializer typed to BaseEnum, paired with JsonEnumSerializer. Its deserialize returns
 * null without reading the parser, so any field bound to it gets null.
 */
package com.garralin.onemap.zbph.supoort;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.garralin.onemap.zbph.constant.base.BaseEnum;

import java.io.IOException;

public class JsonEnumDeserializer extends JsonDeserializer<BaseEnum> {
    @Override
    public BaseEnum deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        return null;
    }
}
