/*
 * Stand-in for GeoTools org.geotools.data.simple.SimpleFeatureCollection.
 */
package org.geotools.data.simple;

import org.geotools.feature.FeatureCollection;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Declares only features(). GeoTools' interface also declares methods such as subCollection and
 * sort.
 */
public interface SimpleFeatureCollection extends FeatureCollection<SimpleFeatureType, SimpleFeature> {
    @Override
    SimpleFeatureIterator features();
}
