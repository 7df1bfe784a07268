/*
 * Stand-in for the GeoTools-era GeoAPI org.opengis.feature.type.Name (absent from GeoAPI 3.0.0): an attribute
 * name; toString() gives the bare local name (e.g. "the_geom").
 */
package org.opengis.feature.type;

public interface Name {
    String getLocalPart();
}
