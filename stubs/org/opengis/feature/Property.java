/*
 * Stand-in for the GeoTools-era GeoAPI org.opengis.feature.Property (absent from GeoAPI 3.0.0): one named value of
 * a feature.
 */
package org.opengis.feature;

import org.opengis.feature.type.Name;

public interface Property {
    Name getName();

    Object getValue();

    void setValue(Object value);
}
