/*
 * Stand-in for GeoTools org.geotools.referencing.datum.DefaultPrimeMeridian: longitude from Greenwich in degrees.
 */
package org.geotools.referencing.datum;

import javax.measure.quantity.Angle;
import javax.measure.unit.NonSI;
import javax.measure.unit.Unit;

import org.geotools.referencing.AbstractIdentifiedObject;
import org.opengis.referencing.datum.PrimeMeridian;

public class DefaultPrimeMeridian extends AbstractIdentifiedObject implements PrimeMeridian {
    private final double longitude;

    public DefaultPrimeMeridian(String name, double longitude) {
        super(name, null, null);
        this.longitude = longitude;
    }

    public double getGreenwichLongitude() { return longitude; }
    /**
     * Always degrees here; GeoTools returns the unit the meridian was created with.
     */
    public Unit<Angle> getAngularUnit() { return NonSI.DEGREE_ANGLE; }

    @Override
    protected void format(StringBuilder sb, String indent) {
        open(sb, "PRIMEM");
        sb.append(", ").append(num(longitude)).append(']');
    }
}
