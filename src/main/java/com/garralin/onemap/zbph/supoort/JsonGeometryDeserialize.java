/*
 * Jackson deserializer that turns a WKT string into a JTS Geometry and stamps SRID 4490 on it.
 * This pairs with JsonGeometrySerializer, which writes the geometry back as WKT text.
 */
package com.garralin.onemap.zbph.supoort;

import cn.hutool.core.util.StrUtil;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;

/**
 * json 转为矢量数据
 */
public class JsonGeometryDeserialize extends JsonDeserializer<Geometry> {
    @Override
    public Geometry deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        String text = jsonParser.getText();
        // A null or empty string gives a null geometry rather than an error.
        if(StrUtil.isEmpty(text)){
            return null;
        }
        WKTReader wktReader = new WKTReader();
        Geometry geom = null;
        try {
            // Text that is not valid WKT becomes a RuntimeException that includes the offending
            // text.
            geom = wktReader.read(text);
        } catch (ParseException e) {
            throw new RuntimeException("Not a WKT string:" + text);
        }
        // The SRID is set here because WKT text carries none.
        geom.setSRID(4490);
        return geom;
    }

}
