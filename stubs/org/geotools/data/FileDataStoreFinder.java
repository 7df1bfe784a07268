/*
 * Stand-in for GeoTools org.geotools.data.FileDataStoreFinder: a data store for a file it can read (.shp), else
 * null.
 */
package org.geotools.data;

import java.io.File;
import java.io.IOException;

import org.geotools.data.shapefile.ShapefileDataStore;

public final class FileDataStoreFinder {
    private FileDataStoreFinder() {
    }

    public static FileDataStore getDataStore(File file) throws IOException {
        // Only a .shp name gives a store here; GeoTools asks every registered file factory.
        if (file == null || !file.getName().toLowerCase().endsWith(".shp")) return null;
        return new ShapefileDataStore(file.toURI().toURL());
    }
}
