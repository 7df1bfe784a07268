/*
 * Stand-in for GeoTools org.geotools.data.FileDataStore: a data store of one file holding one feature type.
 */
package org.geotools.data;

import java.io.IOException;

import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public interface FileDataStore {
    String[] getTypeNames() throws IOException;

    SimpleFeatureType getSchema() throws IOException;

    void createSchema(SimpleFeatureType featureType) throws IOException;

    SimpleFeatureSource getFeatureSource() throws IOException;

    FeatureWriter<SimpleFeatureType, SimpleFeature> getFeatureWriter(Transaction transaction) throws IOException;

    void dispose();
}
