/*
 * Jackson serializer that writes a JTS Geometry as its WKT string. Since WKT carries no SRID, the
 * SRID is dropped and reading it back through JsonGeometryDeserialize sets 4490.
 */
package com.garralin.onemap.zbph.supoort;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import org.locationtech.jts.geom.Geometry;

/**
 * 矢量数据 转为json
 */
public class JsonGeometrySerializer extends JsonSerializer<Geometry> {
    @Override
    public void serialize(Geometry geometry, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
        String object = geometry.toText();
        serializerProvider.defaultSerializeValue(object, jsonGenerator);
    }

}
