/*
 * Stand-in for GeoTools org.geotools.feature.simple.SimpleFeatureBuilder: values added in attribute order, then
 * built into a feature with the given id (the builder starts over afterwards).
 */
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.List;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class SimpleFeatureBuilder {
    private final SimpleFeatureTypeImpl type;
    private final List<Object> values = new ArrayList<>();

    public SimpleFeatureBuilder(SimpleFeatureType type) {
        this.type = (SimpleFeatureTypeImpl) type;
    }

    public void add(Object value) {
        if (values.size() >= type.getAttributeCount()) throw new IllegalArgumentException("Too many values for " + type.getTypeName());
        values.add(value);
    }

    public SimpleFeature buildFeature(String id) {
        SimpleFeature f = new SimpleFeatureImpl(id, type, values.toArray());
        values.clear();
        return f;
    }
}
