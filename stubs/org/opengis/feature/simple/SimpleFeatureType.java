/*
 * Stand-in for the GeoTools-era GeoAPI org.opengis.feature.simple.SimpleFeatureType (absent from GeoAPI 3.0.0):
 * the ordered attributes of a flat feature, one of them the default geometry.
 */
package org.opengis.feature.simple;

import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public interface SimpleFeatureType {
    String getTypeName();

    int getAttributeCount();

    /** Index of the attribute, or -1. */
    int indexOf(String name);

    /** The default geometry attribute, or null when the type has none. */
    GeometryDescriptor getGeometryDescriptor();

    CoordinateReferenceSystem getCoordinateReferenceSystem();
}
