/*
 * Stand-in for the GeoTools-era GeoAPI org.opengis.feature.GeometryAttribute (absent from GeoAPI 3.0.0): the
 * geometry property of a feature, whose descriptor gives the CRS.
 */
package org.opengis.feature;

import org.opengis.feature.type.GeometryDescriptor;

public interface GeometryAttribute extends Property {
    GeometryDescriptor getDescriptor();
}
