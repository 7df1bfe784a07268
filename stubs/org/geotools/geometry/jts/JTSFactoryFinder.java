/*
 * Stand-in for GeoTools org.geotools.geometry.jts.JTSFactoryFinder: hands out the JTS 1.13 (com.vividsolutions)
 * GeometryFactory (floating precision, no SRID) GeoTools uses when no hints are given.
 */
package org.geotools.geometry.jts;

import com.vividsolutions.jts.geom.GeometryFactory;

import java.awt.RenderingHints;

public final class JTSFactoryFinder {
    private static final GeometryFactory FACTORY = new GeometryFactory();

    private JTSFactoryFinder() {
    }

    public static GeometryFactory getGeometryFactory() {
        return FACTORY;
    }

    /** hints (GeoTools Hints is a RenderingHints) are not used: the default factory is returned. */
    public static GeometryFactory getGeometryFactory(RenderingHints hints) {
        return FACTORY;
    }
}
