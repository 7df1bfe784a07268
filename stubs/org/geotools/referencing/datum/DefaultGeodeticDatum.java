/*
 * Stand-in for GeoTools org.geotools.referencing.datum.DefaultGeodeticDatum: ellipsoid, prime meridian and the
 * optional TOWGS84 shift of a WKT DATUM element.
 */
package org.geotools.referencing.datum;

import org.geotools.referencing.AbstractIdentifiedObject;
import org.opengis.referencing.datum.Ellipsoid;
import org.opengis.referencing.datum.GeodeticDatum;
import org.opengis.referencing.datum.PrimeMeridian;

public class DefaultGeodeticDatum extends AbstractIdentifiedObject implements GeodeticDatum {
    private final DefaultEllipsoid ellipsoid;
    private final DefaultPrimeMeridian primeMeridian;
    private final double[] toWgs84;

    /**
     * Takes the TOWGS84 values as a plain array; GeoTools passes Bursa-Wolf parameters through a
     * property map.
     */
    public DefaultGeodeticDatum(String name, DefaultEllipsoid ellipsoid, DefaultPrimeMeridian primeMeridian, double[] toWgs84) {
        super(name, null, null);
        this.ellipsoid = ellipsoid;
        this.primeMeridian = primeMeridian;
        this.toWgs84 = toWgs84;
    }

    public Ellipsoid getEllipsoid() { return ellipsoid; }
    public PrimeMeridian getPrimeMeridian() { return primeMeridian; }

    /** The datum part of a proj4 definition. */
    public String toProj4() {
        StringBuilder sb = new StringBuilder(" +a=").append(ellipsoid.getSemiMajorAxis());
        // the semi-minor axis rather than +rf, which proj4j 1.4 misreads
        sb.append(" +b=").append(ellipsoid.getSemiMinorAxis());
        if (toWgs84 != null) {
            sb.append(" +towgs84=");
            for (int i = 0; i < toWgs84.length; i++) sb.append(i == 0 ? "" : ",").append(toWgs84[i]);
        }
        if (primeMeridian.getGreenwichLongitude() != 0) sb.append(" +pm=").append(primeMeridian.getGreenwichLongitude());
        return sb.toString();
    }

    @Override
    protected void format(StringBuilder sb, String indent) {
        open(sb, "DATUM");
        child(sb, indent, ellipsoid);
        if (toWgs84 != null) {
            StringBuilder t = new StringBuilder("TOWGS84[");
            for (int i = 0; i < toWgs84.length; i++) t.append(i == 0 ? "" : ", ").append(num(toWgs84[i]));
            line(sb, indent, t.append(']').toString());
        }
        sb.append(']');
    }
}
