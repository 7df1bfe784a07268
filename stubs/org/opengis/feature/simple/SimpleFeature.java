/*
 * Stand-in for the GeoTools-era GeoAPI org.opengis.feature.simple.SimpleFeature (absent from GeoAPI 3.0.0): a flat
 * feature, its attributes in the order of its type.
 */
package org.opengis.feature.simple;

import java.util.Collection;
import java.util.List;

import org.opengis.feature.GeometryAttribute;
import org.opengis.feature.Property;

public interface SimpleFeature {
    String getID();

    SimpleFeatureType getFeatureType();

    Object getAttribute(String name);

    Object getAttribute(int index);

    void setAttribute(String name, Object value);

    List<Object> getAttributes();

    Object getDefaultGeometry();

    GeometryAttribute getDefaultGeometryProperty();

    Collection<Property> getProperties();

    /** The named property, or null when the type has no such attribute. */
    Property getProperty(String name);

    Collection<? extends Property> getValue();
}
