/*
 * Stand-in for GeoTools org.geotools.feature.DefaultFeatureCollection: an in-memory collection filled with add();
 * its type is that of the first feature added.
 */
package org.geotools.feature;

import org.geotools.data.collection.ListFeatureCollection;
import org.opengis.feature.simple.SimpleFeatureType;

public class DefaultFeatureCollection extends ListFeatureCollection {
    public DefaultFeatureCollection() {
        super(null);
    }

    @Override
    public SimpleFeatureType getSchema() {
        SimpleFeatureType t = super.getSchema();
        return t != null || size() == 0 ? t : get(0).getFeatureType();
    }
}
