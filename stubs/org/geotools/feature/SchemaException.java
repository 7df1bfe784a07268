/*
 * Stand-in for GeoTools org.geotools.feature.SchemaException: a feature type specification that cannot be read.
 */
package org.geotools.feature;

public class SchemaException extends Exception {
    private static final long serialVersionUID = 1L;

    public SchemaException(String message) {
        super(message);
    }
}
