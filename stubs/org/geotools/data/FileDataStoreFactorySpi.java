/*
 * Stand-in for GeoTools org.geotools.data.FileDataStoreFactorySpi: opens an existing file, or makes a new one from
 * parameters (key "url").
 */
package org.geotools.data;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.Map;

public interface FileDataStoreFactorySpi {
    FileDataStore createDataStore(URL url) throws IOException;

    FileDataStore createNewDataStore(Map<String, Serializable> params) throws IOException;
}
