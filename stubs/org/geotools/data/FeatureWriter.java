/*
 * Stand-in for GeoTools org.geotools.data.FeatureWriter: next() gives a new blank feature to fill (a feature not
 * yet written is written first); write() writes the current one; close() writes what is left and the files.
 */
package org.geotools.data;

import java.io.Closeable;
import java.io.IOException;

public interface FeatureWriter<T, F> extends Closeable {
    T getFeatureType();

    F next() throws IOException;

    void write() throws IOException;

    boolean hasNext() throws IOException;

    @Override
    void close() throws IOException;
}
