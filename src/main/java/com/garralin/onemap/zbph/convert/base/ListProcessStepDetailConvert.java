/*
 * JPA attribute converter declared between a list of ProcessStep and a string column; as written,
 * both directions return null for every input, so nothing round-trips through it.
 */
package com.garralin.onemap.zbph.convert.base;

import com.garralin.onemap.zbph.domain.base.ProcessStep;

import java.util.List;

import javax.persistence.AttributeConverter;

public class ListProcessStepDetailConvert implements AttributeConverter<List<ProcessStep>, String> {
    @Override
    public String convertToDatabaseColumn(List<ProcessStep> list) {
        return null;
    }

    @Override
    public List<ProcessStep> convertToEntityAttribute(String s) {
        return null;
    }
}
