/*
 * Stand-in for GeoTools org.geotools.data.FeatureSource: the features of one type of a data store.
 */
package org.geotools.data;

import java.io.IOException;

import org.geotools.feature.FeatureCollection;

public interface FeatureSource<T, F> {
    T getSchema() throws IOException;

    FeatureCollection<T, F> getFeatures() throws IOException;
}
