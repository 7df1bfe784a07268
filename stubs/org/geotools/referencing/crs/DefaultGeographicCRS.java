/*
 * Stand-in for GeoTools org.geotools.referencing.crs.DefaultGeographicCRS: longitude/latitude in degrees on a
 * geodetic datum (GEOGCS in WKT).
 */
package org.geotools.referencing.crs;

import org.geotools.referencing.datum.DefaultGeodeticDatum;
import org.geotools.referencing.datum.DefaultPrimeMeridian;
import org.opengis.referencing.crs.GeographicCRS;
import org.opengis.referencing.cs.EllipsoidalCS;
import org.opengis.referencing.datum.GeodeticDatum;

public class DefaultGeographicCRS extends AbstractCRS implements GeographicCRS {
    private final DefaultGeodeticDatum datum;

    public DefaultGeographicCRS(String name, DefaultGeodeticDatum datum, String authority, String code) {
        super(name, authority, code);
        this.datum = datum;
    }

    public GeodeticDatum getDatum() { return datum; }
    public EllipsoidalCS getCoordinateSystem() { return null; }

    @Override
    public String toProj4() {
        return "+proj=longlat" + datum.toProj4() + " +no_defs";
    }

    @Override
    protected void format(StringBuilder sb, String indent) {
        open(sb, "GEOGCS");
        child(sb, indent, datum);
        child(sb, indent, (DefaultPrimeMeridian) datum.getPrimeMeridian());
        line(sb, indent, "UNIT[\"degree\", 0.017453292519943295]");
        line(sb, indent, "AXIS[\"Longitude\", EAST]");
        line(sb, indent, "AXIS[\"Latitude\", NORTH]");
        closeWithAuthority(sb, indent);
    }

}
