/*
 * Stand-in for GeoTools org.geotools.feature.simple.SimpleFeatureTypeBuilder: name, CRS (given to geometry
 * attributes) and attributes in order; adding a name again replaces that attribute.
 */
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.List;

import org.geotools.feature.AttributeDescriptorImpl;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class SimpleFeatureTypeBuilder {
    private String name = "feature";
    private CoordinateReferenceSystem crs;
    private final List<String> names = new ArrayList<>();
    private final List<Class<?>> bindings = new ArrayList<>();

    public void setName(String name) { this.name = name; }
    public void setCRS(CoordinateReferenceSystem crs) { this.crs = crs; }

    public void add(String attributeName, Class<?> binding) {
        int i = names.indexOf(attributeName);
        if (i >= 0) {
            bindings.set(i, binding);
        } else {
            names.add(attributeName);
            bindings.add(binding);
        }
    }

    public SimpleFeatureType buildFeatureType() {
        List<AttributeDescriptorImpl> list = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) list.add(new AttributeDescriptorImpl(names.get(i), bindings.get(i), crs));
        return new SimpleFeatureTypeImpl(name, list);
    }
}
