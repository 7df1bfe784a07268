/*
 * Stand-in for GeoTools org.geotools.referencing.crs.DefaultProjectedCRS: a projection (Transverse Mercator /
 * Gauss-Kruger and a few other map projections proj4 knows) applied to a geographic base CRS (PROJCS in WKT).
 */
package org.geotools.referencing.crs;

import java.util.Map;

import org.geotools.referencing.datum.DefaultEllipsoid;
import org.geotools.referencing.operation.DefaultProjection;
import org.opengis.referencing.crs.GeographicCRS;
import org.opengis.referencing.crs.ProjectedCRS;
import org.opengis.referencing.cs.CartesianCS;
import org.opengis.referencing.datum.GeodeticDatum;
import org.opengis.referencing.operation.Projection;

public class DefaultProjectedCRS extends AbstractCRS implements ProjectedCRS {
    private final DefaultGeographicCRS base;
    private final DefaultProjection projection;
    private final String unitName;
    private final double unitFactor;

    /** params: OGC parameter names (lower case) of the projection, in the CRS's linear unit for false easting/northing. */
    public DefaultProjectedCRS(String name, DefaultGeographicCRS base, String method, Map<String, Double> params,
                               String unitName, double unitFactor, String authority, String code) {
        super(name, authority, code);
        this.base = base;
        DefaultEllipsoid e = (DefaultEllipsoid) base.getDatum().getEllipsoid();
        this.projection = new DefaultProjection(method, e.getSemiMajorAxis(), e.getSemiMinorAxis(), params, base);
        this.unitName = unitName;
        this.unitFactor = unitFactor;
    }

    public GeographicCRS getBaseCRS() { return base; }
    public Projection getConversionFromBase() { return projection; }
    public CartesianCS getCoordinateSystem() { return null; }
    public GeodeticDatum getDatum() { return base.getDatum(); }

    @Override
    public String toProj4() {
        Map<String, Double> p = projection.parameters();
        String proj = DefaultProjection.proj4Name(projection.getName().getCode());
        StringBuilder sb = new StringBuilder("+proj=").append(proj);
        String[][] keys = {{"latitude_of_origin", "lat_0"}, {"central_meridian", "lon_0"}, {"scale_factor", "k_0"},
                {"standard_parallel_1", "lat_1"}, {"standard_parallel_2", "lat_2"}};
        for (String[] k : keys) {
            if (p.containsKey(k[0])) sb.append(" +").append(k[1]).append('=').append(p.get(k[0]));
        }
        if (proj.equals("lcc") && !p.containsKey("standard_parallel_1")) {
            sb.append(" +lat_1=").append(p.get("latitude_of_origin"));
        }
        sb.append(" +x_0=").append(p.get("false_easting") * unitFactor).append(" +y_0=").append(p.get("false_northing") * unitFactor);
        String datum = base.toProj4();
        sb.append(datum, "+proj=longlat".length(), datum.length() - " +no_defs".length());
        return sb.append(" +to_meter=").append(unitFactor).append(" +no_defs").toString();
    }

    @Override
    protected void format(StringBuilder sb, String indent) {
        open(sb, "PROJCS");
        child(sb, indent, base);
        line(sb, indent, "PROJECTION[\"" + projection.getName().getCode() + "\"]");
        for (Map.Entry<String, Double> e : projection.parameters().entrySet()) {
            line(sb, indent, "PARAMETER[\"" + e.getKey() + "\", " + num(e.getValue()) + "]");
        }
        line(sb, indent, "UNIT[\"" + unitName + "\", " + num(unitFactor) + "]");
        line(sb, indent, "AXIS[\"Easting\", EAST]");
        line(sb, indent, "AXIS[\"Northing\", NORTH]");
        closeWithAuthority(sb, indent);
    }
}
