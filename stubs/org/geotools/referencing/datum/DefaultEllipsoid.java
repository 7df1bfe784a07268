/*
 * Stand-in for GeoTools org.geotools.referencing.datum.DefaultEllipsoid: semi-major axis and inverse flattening
 * from a WKT SPHEROID element, axis unit metre (JSR-275).
 */
package org.geotools.referencing.datum;

import javax.measure.quantity.Length;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import org.geotools.referencing.AbstractIdentifiedObject;
import org.opengis.referencing.datum.Ellipsoid;

public class DefaultEllipsoid extends AbstractIdentifiedObject implements Ellipsoid {
    private final double semiMajor, inverseFlattening;

    public DefaultEllipsoid(String name, double semiMajor, double inverseFlattening) {
        super(name, null, null);
        this.semiMajor = semiMajor;
        this.inverseFlattening = inverseFlattening;
    }

    /**
     * Always metre in this stub; GeoTools returns the axis unit the ellipsoid was created with.
     */
    public Unit<Length> getAxisUnit() { return SI.METRE; }
    public double getSemiMajorAxis() { return semiMajor; }
    public double getSemiMinorAxis() { return isSphere() ? semiMajor : semiMajor * (1 - 1 / inverseFlattening); }
    public double getInverseFlattening() { return isSphere() ? Double.POSITIVE_INFINITY : inverseFlattening; }
    public boolean isIvfDefinitive() { return !isSphere(); }
    public boolean isSphere() { return inverseFlattening == 0 || Double.isInfinite(inverseFlattening); }

    @Override
    protected void format(StringBuilder sb, String indent) {
        open(sb, "SPHEROID");
        sb.append(", ").append(num(semiMajor)).append(", ").append(num(isSphere() ? 0.0 : inverseFlattening)).append(']');
    }
}
