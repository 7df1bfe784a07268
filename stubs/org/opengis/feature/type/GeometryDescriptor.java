/*
 * Stand-in for the GeoTools-era GeoAPI org.opengis.feature.type.GeometryDescriptor (absent from GeoAPI 3.0.0):
 * describes the geometry attribute of a feature type and carries its CRS.
 */
package org.opengis.feature.type;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

public interface GeometryDescriptor {
    Name getName();

    String getLocalName();

    CoordinateReferenceSystem getCoordinateReferenceSystem();
}
