/*
 * Stand-in for GeoTools org.geotools.data.simple.SimpleFeatureSource.
 */
package org.geotools.data.simple;

import java.io.IOException;

import org.geotools.data.FeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Declares only the unfiltered getFeatures(). GeoTools also offers overloads taking a Filter or a
 * Query.
 */
public interface SimpleFeatureSource extends FeatureSource<SimpleFeatureType, SimpleFeature> {
    @Override
    SimpleFeatureCollection getFeatures() throws IOException;
}
