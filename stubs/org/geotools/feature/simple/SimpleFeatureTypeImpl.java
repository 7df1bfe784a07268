/*
 * Stand-in for GeoTools org.geotools.feature.simple.SimpleFeatureTypeImpl: named, ordered attribute descriptors;
 * the first geometry attribute is the default geometry.
 */
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.geotools.feature.AttributeDescriptorImpl;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class SimpleFeatureTypeImpl implements SimpleFeatureType {
    private final String typeName;
    private final List<AttributeDescriptorImpl> descriptors;
    private final int geometryIndex;

    public SimpleFeatureTypeImpl(String typeName, List<AttributeDescriptorImpl> descriptors) {
        this.typeName = typeName;
        this.descriptors = Collections.unmodifiableList(new ArrayList<>(descriptors));
        int g = -1;
        for (int i = 0; i < descriptors.size() && g < 0; i++) if (descriptors.get(i).isGeometry()) g = i;
        this.geometryIndex = g;
    }

    public String getTypeName() { return typeName; }
    public int getAttributeCount() { return descriptors.size(); }
    public List<AttributeDescriptorImpl> getAttributeDescriptors() { return descriptors; }
    public AttributeDescriptorImpl getDescriptor(int index) { return descriptors.get(index); }
    public int getGeometryIndex() { return geometryIndex; }

    public int indexOf(String name) {
        for (int i = 0; i < descriptors.size(); i++) if (descriptors.get(i).getLocalName().equals(name)) return i;
        return -1;
    }

    public GeometryDescriptor getGeometryDescriptor() { return geometryIndex < 0 ? null : descriptors.get(geometryIndex); }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return geometryIndex < 0 ? null : descriptors.get(geometryIndex).getCoordinateReferenceSystem();
    }

    @Override public String toString() { return typeName + descriptors; }
}
