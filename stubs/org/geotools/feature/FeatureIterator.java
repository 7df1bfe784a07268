/*
 * Stand-in for GeoTools org.geotools.feature.FeatureIterator: walks a feature collection; closeable (used in
 * try-with-resources), close() throws nothing.
 */
package org.geotools.feature;

import java.io.Closeable;

public interface FeatureIterator<F> extends Closeable {
    boolean hasNext();

    /** @throws java.util.NoSuchElementException when no feature is left */
    F next();

    @Override
    void close();
}
