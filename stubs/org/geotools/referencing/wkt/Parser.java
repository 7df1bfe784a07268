/*
 * Stand-in for GeoTools org.geotools.referencing.wkt.Parser: reads OGC/ESRI WKT (GEOGCS, PROJCS with DATUM,
 * SPHEROID, TOWGS84, PRIMEM, PROJECTION, PARAMETER, UNIT, AXIS, AUTHORITY) into the stand-in CRS objects.
 * ESRI names are brought to the OGC ones GeoTools uses ("Gauss_Kruger" is "Transverse_Mercator", parameter
 * names in lower case).
 */
package org.geotools.referencing.wkt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.geotools.referencing.crs.AbstractCRS;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.geotools.referencing.crs.DefaultProjectedCRS;
import org.geotools.referencing.datum.DefaultEllipsoid;
import org.geotools.referencing.datum.DefaultGeodeticDatum;
import org.geotools.referencing.datum.DefaultPrimeMeridian;
import org.geotools.referencing.operation.DefaultProjection;
import org.opengis.referencing.FactoryException;

public final class Parser {
    private final String text;
    private int pos;

    private Parser(String text) {
        this.text = text;
    }

    public static AbstractCRS parse(String wkt) throws FactoryException {
        if (wkt == null || wkt.trim().isEmpty()) throw new FactoryException("Empty WKT");
        Parser p = new Parser(wkt.trim());
        try {
            Element root = p.element();
            p.skipSpace();
            if (p.pos < p.text.length()) throw p.error("Unexpected text");
            // Only GEOGCS and PROJCS roots are accepted here; GeoTools also parses other WKT CRS
            // kinds such as GEOCCS, VERT_CS and COMPD_CS.
            switch (root.keyword) {
                case "GEOGCS": return geographic(root);
                case "PROJCS": return projected(root);
                default: throw new FactoryException("Unsupported WKT element " + root.keyword);
            }
        } catch (RuntimeException e) {
            throw new FactoryException("Cannot parse WKT: " + e.getMessage(), e);
        }
    }

    private static DefaultGeographicCRS geographic(Element e) throws FactoryException {
        Element datum = e.require("DATUM");
        Element sph = datum.require("SPHEROID");
        Element tw = datum.child("TOWGS84");
        double[] towgs84 = null;
        if (tw != null) {
            towgs84 = new double[tw.args.size()];
            for (int i = 0; i < towgs84.length; i++) towgs84[i] = tw.number(i);
        }
        // A missing PRIMEM falls back to Greenwich here, where GeoTools rejects a GEOGCS without
        // one. AXIS and the GEOGCS UNIT are never read in this stub, so the axis order and angular
        // unit given in the text have no effect, unlike GeoTools, which builds the axes and unit
        // from them.
        Element pm = e.child("PRIMEM");
        DefaultGeodeticDatum d = new DefaultGeodeticDatum(datum.string(0),
                new DefaultEllipsoid(sph.string(0), sph.number(1), sph.number(2)),
                pm == null ? new DefaultPrimeMeridian("Greenwich", 0) : new DefaultPrimeMeridian(pm.string(0), pm.number(1)), towgs84);
        Element auth = e.child("AUTHORITY");
        return new DefaultGeographicCRS(e.string(0), d, auth == null ? null : auth.string(0), auth == null ? null : auth.string(1));
    }

    private static DefaultProjectedCRS projected(Element e) throws FactoryException {
        DefaultGeographicCRS base = geographic(e.require("GEOGCS"));
        String wktMethod = e.require("PROJECTION").string(0);
        String method = DefaultProjection.ogcName(wktMethod);
        if (method == null) throw new FactoryException("No transform for classification \"" + wktMethod + "\"");
        Map<String, Double> params = new LinkedHashMap<>();
        params.put("central_meridian", 0.0);
        params.put("latitude_of_origin", 0.0);
        params.put("scale_factor", 1.0);
        params.put("false_easting", 0.0);
        params.put("false_northing", 0.0);
        for (Object o : e.args) {
            if (o instanceof Element && ((Element) o).keyword.equals("PARAMETER")) {
                Element p = (Element) o;
                params.put(p.string(0).toLowerCase(Locale.ROOT), p.number(1));
            }
        }
        Element unit = e.child("UNIT");
        Element auth = e.child("AUTHORITY");
        double factor = unit == null ? 1.0 : unit.number(1);
        String unitName = unit == null || factor == 1.0 ? "m" : unit.string(0);
        return new DefaultProjectedCRS(e.string(0), base, method, params, unitName, factor,
                auth == null ? null : auth.string(0), auth == null ? null : auth.string(1));
    }

    // ---- tokenizer: KEYWORD[arg, arg, ...] where arg is "text", a number, a bare word or an element ----

    private Element element() {
        skipSpace();
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) pos++;
        if (start == pos) throw error("Keyword expected");
        Element e = new Element(text.substring(start, pos).toUpperCase(Locale.ROOT));
        skipSpace();
        char open = next();
        if (open != '[' && open != '(') throw error("'[' expected");
        char close = open == '[' ? ']' : ')';
        skipSpace();
        if (peek() == close) {
            pos++;
            return e;
        }
        while (true) {
            e.args.add(value());
            skipSpace();
            char c = next();
            if (c == close) return e;
            if (c != ',') throw error("',' or '" + close + "' expected");
        }
    }

    private Object value() {
        skipSpace();
        char c = peek();
        if (c == '"') {
            int end = text.indexOf('"', pos + 1);
            if (end < 0) throw error("Unclosed quote");
            String s = text.substring(pos + 1, end);
            pos = end + 1;
            return s;
        }
        if (c == '-' || c == '+' || c == '.' || Character.isDigit(c)) {
            int start = pos;
            while (pos < text.length() && "+-.0123456789eE".indexOf(text.charAt(pos)) >= 0) pos++;
            return Double.parseDouble(text.substring(start, pos));
        }
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) pos++;
        skipSpace();
        if (pos < text.length() && (peek() == '[' || peek() == '(')) {
            pos = start;
            return element();
        }
        return text.substring(start, pos).trim();
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private char peek() {
        if (pos >= text.length()) throw error("Unexpected end of text");
        return text.charAt(pos);
    }

    private char next() {
        char c = peek();
        pos++;
        return c;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at position " + pos + " of: " + text);
    }

    private static final class Element {
        final String keyword;
        final List<Object> args = new ArrayList<>();

        Element(String keyword) { this.keyword = keyword; }

        Element child(String kw) {
            for (Object o : args) if (o instanceof Element && ((Element) o).keyword.equals(kw)) return (Element) o;
            return null;
        }

        Element require(String kw) throws FactoryException {
            Element e = child(kw);
            if (e == null) throw new FactoryException(keyword + " lacks " + kw);
            return e;
        }

        String string(int i) throws FactoryException {
            if (i < args.size() && args.get(i) instanceof Double) {
                double d = (Double) args.get(i);
                return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
            }
            if (i >= args.size() || !(args.get(i) instanceof String)) throw new FactoryException(keyword + " lacks text argument " + i);
            return (String) args.get(i);
        }

        double number(int i) throws FactoryException {
            if (i >= args.size() || !(args.get(i) instanceof Double)) throw new FactoryException(keyword + " lacks number argument " + i);
            return (Double) args.get(i);
        }
    }
}
