/*
 * Stand-in for GeoTools org.geotools.data.shapefile.ShapefileDataStoreFactory: opens a shapefile by URL, or makes a
 * new one from the parameter "url" (URLP.key).
 */
package org.geotools.data.shapefile;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.Map;

import org.geotools.data.FileDataStore;
import org.geotools.data.FileDataStoreFactorySpi;

public class ShapefileDataStoreFactory implements FileDataStoreFactorySpi {
    /** A data store parameter (GeoTools DataAccessFactory.Param): its key. */
    public static class Param {
        /**
         * Only the key is kept here; a GeoTools Param also carries a type and a description.
         */
        public final String key;

        public Param(String key) {
            this.key = key;
        }
    }

    public static final Param URLP = new Param("url");

    public FileDataStore createDataStore(URL url) throws IOException {
        return new ShapefileDataStore(url);
    }

    public FileDataStore createNewDataStore(Map<String, Serializable> params) throws IOException {
        Object url = params.get(URLP.key);
        if (!(url instanceof URL)) throw new IOException("Parameter " + URLP.key + " (a URL) is required");
        return new ShapefileDataStore((URL) url);
    }
}
