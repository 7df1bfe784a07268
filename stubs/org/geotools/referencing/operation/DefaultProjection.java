/*
 * Stand-in for GeoTools org.geotools.referencing.operation.DefaultProjection: the map projection of a projected
 * CRS with its parameter values (semi_major, semi_minor and the projection's own parameters, OGC names).
 */
package org.geotools.referencing.operation;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.geotools.parameter.ParameterGroup;
import org.geotools.referencing.AbstractIdentifiedObject;
import org.opengis.metadata.quality.PositionalAccuracy;
import org.opengis.parameter.ParameterValueGroup;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.OperationMethod;
import org.opengis.referencing.operation.Projection;

public class DefaultProjection extends AbstractIdentifiedObject implements Projection {
    /** OGC projection name (lower case) to proj4 name; ESRI and other aliases map to the same proj4 name. */
    private static final Map<String, String> PROJ4 = new LinkedHashMap<>();

    static {
        PROJ4.put("transverse_mercator", "tmerc");
        PROJ4.put("gauss_kruger", "tmerc");
        PROJ4.put("mercator_1sp", "merc");
        PROJ4.put("mercator", "merc");
        PROJ4.put("lambert_conformal_conic_1sp", "lcc");
        PROJ4.put("lambert_conformal_conic_2sp", "lcc");
        PROJ4.put("lambert_conformal_conic", "lcc");
        PROJ4.put("albers_conic_equal_area", "aea");
        PROJ4.put("albers", "aea");
    }

    private final Map<String, Double> parameters;
    private final ParameterGroup values;
    private final CoordinateReferenceSystem source;

    public DefaultProjection(String method, double semiMajor, double semiMinor, Map<String, Double> parameters,
                             CoordinateReferenceSystem source) {
        super(method, null, null);
        this.parameters = parameters;
        this.source = source;
        Map<String, Double> all = new LinkedHashMap<>();
        all.put("semi_major", semiMajor);
        all.put("semi_minor", semiMinor);
        all.putAll(parameters);
        this.values = new ParameterGroup(all);
    }

    /** The OGC name for a WKT projection name (e.g. ESRI "Gauss_Kruger" is "Transverse_Mercator"), or null if unknown. */
    public static String ogcName(String wktName) {
        String p = PROJ4.get(wktName.toLowerCase(Locale.ROOT));
        if (p == null) return null;
        switch (p) {
            case "tmerc": return "Transverse_Mercator";
            case "merc": return "Mercator_1SP";
            case "lcc": return wktName.toLowerCase(Locale.ROOT).endsWith("1sp") ? "Lambert_Conformal_Conic_1SP" : "Lambert_Conformal_Conic_2SP";
            default: return "Albers_Conic_Equal_Area";
        }
    }

    public static String proj4Name(String ogcName) {
        return PROJ4.get(ogcName.toLowerCase(Locale.ROOT));
    }

    /** The projection's own parameters (without the ellipsoid axes). */
    public Map<String, Double> parameters() { return Collections.unmodifiableMap(parameters); }

    public ParameterValueGroup getParameterValues() { return values; }
    /**
     * In this stub the method is null, while a GeoTools projection returns the operation method it
     * was created with.
     */
    public OperationMethod getMethod() { return null; }
    public CoordinateReferenceSystem getSourceCRS() { return source; }
    /**
     * Null here, whereas in GeoTools the projection inside a projected CRS gives that CRS as its
     * target.
     */
    public CoordinateReferenceSystem getTargetCRS() { return null; }
    public String getOperationVersion() { return null; }
    public Collection<PositionalAccuracy> getCoordinateOperationAccuracy() { return Collections.emptySet(); }
    /**
     * Null in this stub, while a GeoTools coordinate operation returns the math transform it was
     * built from.
     */
    public MathTransform getMathTransform() { return null; }

    @Override
    protected void format(StringBuilder sb, String indent) {
        sb.append("PROJECTION[\"").append(getName().getCode()).append("\"]");
    }
}
