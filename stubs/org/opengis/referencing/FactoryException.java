/*
 * Stand-in for GeoAPI 2.x org.opengis.referencing.FactoryException as GeoTools throws it (GeoAPI 3.0.0 moved it to
 * org.opengis.util). Thrown when a CRS cannot be built from its WKT text.
 */
package org.opengis.referencing;

public class FactoryException extends Exception {
    private static final long serialVersionUID = 1L;

    public FactoryException(String message) {
        super(message);
    }

    public FactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
