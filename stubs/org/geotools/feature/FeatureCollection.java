/*
 * Stand-in for GeoTools org.geotools.feature.FeatureCollection: features of one type, read through an iterator.
 */
package org.geotools.feature;

public interface FeatureCollection<T, F> {
    T getSchema();

    FeatureIterator<F> features();

    int size();
}
