/*
 * Stand-in for GeoTools org.geotools.feature.AttributeImpl / GeometryAttributeImpl: a live view of one attribute
 * of a feature (reading and setting go to the feature).
 */
package org.geotools.feature;

import org.geotools.feature.simple.SimpleFeatureImpl;
import org.opengis.feature.GeometryAttribute;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.Name;

public class AttributeImpl implements GeometryAttribute {
    private final SimpleFeatureImpl feature;
    private final int index;

    public AttributeImpl(SimpleFeatureImpl feature, int index) {
        this.feature = feature;
        this.index = index;
    }

    public GeometryDescriptor getDescriptor() { return feature.getFeatureType().getDescriptor(index); }
    public Name getName() { return getDescriptor().getName(); }
    public Object getValue() { return feature.getAttribute(index); }
    public void setValue(Object value) { feature.setAttribute(index, value); }

    @Override public String toString() { return getName() + "=" + getValue(); }
}
