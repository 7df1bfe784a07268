/*
 * Stand-in for GeoTools org.geotools.data.DataUtilities: createType(name, spec) from "attr:Type[:srid=N],..."
 * (a leading '*' marks the default geometry; JTS geometry type names, String, Integer, Long, Double, Float,
 * Boolean, Date or a class name). Of the srid hints only 4490 (CGCS2000) is known.
 */
package org.geotools.data;

import java.util.ArrayList;
import java.util.List;

import org.geotools.feature.AttributeDescriptorImpl;
import org.geotools.feature.SchemaException;
import org.geotools.feature.simple.SimpleFeatureTypeImpl;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public final class DataUtilities {
    private static final String CGCS2000 = "GEOGCS[\"China Geodetic Coordinate System 2000\",DATUM[\"China 2000\","
            + "SPHEROID[\"CGCS2000\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],UNIT[\"degree\",0.017453292519943295],"
            + "AUTHORITY[\"EPSG\",\"4490\"]]";

    private DataUtilities() {
    }

    public static SimpleFeatureType createType(String typeName, String typeSpec) throws SchemaException {
        List<AttributeDescriptorImpl> list = new ArrayList<>();
        for (String spec : typeSpec.split(",")) {
            String[] parts = spec.trim().split(":");
            if (parts.length < 2 || parts[0].isEmpty()) throw new SchemaException("Bad attribute spec: " + spec);
            String name = parts[0].startsWith("*") ? parts[0].substring(1) : parts[0];
            Class<?> binding = binding(parts[1]);
            CoordinateReferenceSystem crs = null;
            if (parts.length > 2) {
                String srid = parts[2].replace("srid=", "").trim();
                if (!"4490".equals(srid)) throw new SchemaException("Unknown srid " + srid + " in " + spec);
                try {
                    crs = CRS.parseWKT(CGCS2000);
                } catch (FactoryException e) {
                    throw new SchemaException(e.getMessage());
                }
            }
            AttributeDescriptorImpl d = new AttributeDescriptorImpl(name, binding, crs);
            // This stub moves the starred attribute to the front, so the default geometry always
            // ends up at index 0. GeoTools keeps the attributes in spec order and only marks the
            // starred one as the default geometry.
            if (parts[0].startsWith("*")) list.add(0, d); else list.add(d);
        }
        return new SimpleFeatureTypeImpl(typeName, list);
    }

    private static Class<?> binding(String type) throws SchemaException {
        switch (type) {
            case "String": return String.class;
            case "Integer": case "int": return Integer.class;
            case "Long": case "long": return Long.class;
            case "Double": case "double": return Double.class;
            case "Float": case "float": return Float.class;
            case "Boolean": case "boolean": return Boolean.class;
            case "Date": return java.util.Date.class;
            default:
                try {
                    return Class.forName(type.contains(".") ? type : "com.vividsolutions.jts.geom." + type);
                } catch (ClassNotFoundException e) {
                    throw new SchemaException("Unknown type " + type);
                }
        }
    }
}
