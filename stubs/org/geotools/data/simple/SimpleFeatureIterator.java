/*
 * Stand-in for GeoTools org.geotools.data.simple.SimpleFeatureIterator.
 */
package org.geotools.data.simple;

import org.geotools.feature.FeatureIterator;
import org.opengis.feature.simple.SimpleFeature;

public interface SimpleFeatureIterator extends FeatureIterator<SimpleFeature> {
}
