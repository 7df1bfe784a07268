/*
 * Stand-in for GeoTools org.geotools.geometry.jts.JTS: transform(Geometry, MathTransform) on JTS 1.13
 * (com.vividsolutions) geometries; the copy keeps the geometry type (a Point in gives a Point out).
 */
package org.geotools.geometry.jts;

import com.vividsolutions.jts.geom.CoordinateFilter;
import com.vividsolutions.jts.geom.Geometry;

import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

public final class JTS {
    private JTS() {
    }

    public static Geometry transform(Geometry geometry, MathTransform transform) throws TransformException {
        Geometry copy = (Geometry) geometry.clone();
        TransformException[] failure = new TransformException[1];
        double[] p = new double[2];
        copy.apply((CoordinateFilter) c -> {
            if (failure[0] != null) return;
            p[0] = c.x;
            p[1] = c.y;
            try {
                transform.transform(p, 0, p, 0, 1);
            } catch (TransformException e) {
                failure[0] = e;
            }
            c.x = p[0];
            c.y = p[1];
        });
        if (failure[0] != null) throw failure[0];
        copy.geometryChanged();
        return copy;
    }
}
