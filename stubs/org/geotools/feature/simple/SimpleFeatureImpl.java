/*
 * Stand-in for GeoTools org.geotools.feature.simple.SimpleFeatureImpl: an id and one value per attribute of its
 * type. Values are kept as given; the shapefile writer converts them to the column type.
 */
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.geotools.feature.AttributeImpl;
import org.opengis.feature.GeometryAttribute;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;

public class SimpleFeatureImpl implements SimpleFeature {
    private final String id;
    private final SimpleFeatureTypeImpl type;
    private final Object[] values;

    public SimpleFeatureImpl(String id, SimpleFeatureTypeImpl type, Object[] values) {
        this.id = id;
        this.type = type;
        this.values = values == null ? new Object[type.getAttributeCount()] : Arrays.copyOf(values, type.getAttributeCount());
    }

    public String getID() { return id; }
    public SimpleFeatureTypeImpl getFeatureType() { return type; }
    public Object getAttribute(int index) { return values[index]; }
    public void setAttribute(int index, Object value) { values[index] = value; }
    public List<Object> getAttributes() { return Arrays.asList(values); }

    public Object getAttribute(String name) {
        int i = type.indexOf(name);
        return i < 0 ? null : values[i];
    }

    public void setAttribute(String name, Object value) {
        int i = type.indexOf(name);
        if (i < 0) throw new IllegalArgumentException("Unknown attribute " + name + " of " + type.getTypeName());
        values[i] = value;
    }

    public Object getDefaultGeometry() {
        return type.getGeometryIndex() < 0 ? null : values[type.getGeometryIndex()];
    }

    public GeometryAttribute getDefaultGeometryProperty() {
        return type.getGeometryIndex() < 0 ? null : new AttributeImpl(this, type.getGeometryIndex());
    }

    public Collection<Property> getProperties() {
        List<Property> list = new ArrayList<>(values.length);
        for (int i = 0; i < values.length; i++) list.add(new AttributeImpl(this, i));
        return list;
    }

    public Property getProperty(String name) {
        int i = type.indexOf(name);
        return i < 0 ? null : new AttributeImpl(this, i);
    }

    public Collection<? extends Property> getValue() { return getProperties(); }

    @Override public String toString() { return "SimpleFeatureImpl:" + type.getTypeName() + "=" + id + Arrays.toString(values); }
}
