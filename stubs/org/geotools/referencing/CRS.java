/*
 * Stand-in for GeoTools org.geotools.referencing.CRS: parseWKT (see wkt.Parser), findMathTransform (proj4j via
 * operation.Proj4Transform) and equalsIgnoreMetadata (same kind of CRS with the same proj4 definition).
 */
package org.geotools.referencing;

import java.util.Objects;

import org.geotools.referencing.crs.AbstractCRS;
import org.geotools.referencing.operation.Proj4Transform;
import org.geotools.referencing.wkt.Parser;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;

public final class CRS {
    private CRS() {
    }

    public static CoordinateReferenceSystem parseWKT(String wkt) throws FactoryException {
        return Parser.parse(wkt);
    }

    public static MathTransform findMathTransform(CoordinateReferenceSystem sourceCRS, CoordinateReferenceSystem targetCRS) throws FactoryException {
        if (sourceCRS == null) throw new IllegalArgumentException("sourceCRS is null");
        if (targetCRS == null) throw new IllegalArgumentException("targetCRS is null");
        if (!(sourceCRS instanceof AbstractCRS) || !(targetCRS instanceof AbstractCRS)) {
            throw new FactoryException("Unsupported CRS: " + sourceCRS.getClass().getName() + " or " + targetCRS.getClass().getName());
        }
        try {
            return new Proj4Transform(((AbstractCRS) sourceCRS).toProj4(), ((AbstractCRS) targetCRS).toProj4());
        } catch (RuntimeException e) {
            throw new FactoryException("No transform from " + sourceCRS.getName() + " to " + targetCRS.getName() + ": " + e.getMessage(), e);
        }
    }

    public static boolean equalsIgnoreMetadata(Object object1, Object object2) {
        if (object1 instanceof AbstractCRS && object2 instanceof AbstractCRS) {
            return object1.getClass() == object2.getClass()
                    && ((AbstractCRS) object1).toProj4().equals(((AbstractCRS) object2).toProj4());
        }
        return Objects.equals(object1, object2);
    }
}
