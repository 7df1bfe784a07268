/*
 * Stand-in for GeoTools org.geotools.data.shapefile.shp.ShapefileWriter: writes JTS 1.13 geometries as the records
 * of a .shp file and its .shx index (2D; polygon shells clockwise, holes counter-clockwise; null gives a null shape).
 */
package org.geotools.data.shapefile.shp;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.Polygonal;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.geotools.data.shapefile.files.ShpFiles;

/**
 * Z and M shape types are never written, so every record here is 2D. GeoTools' ShapefileWriter
 * also writes the Z and M variants.
 */
public final class ShapefileWriter {
    private ShapefileWriter() {
    }

    /** The shape type for a geometry binding; a general binding takes the type of the first geometry given. */
    public static int shapeType(Class<?> binding, List<Geometry> geometries) {
        Class<?> c = binding;
        if (c == null || c == Geometry.class || !(Point.class.isAssignableFrom(c) || MultiPoint.class.isAssignableFrom(c)
                || LineString.class.isAssignableFrom(c) || MultiLineString.class.isAssignableFrom(c)
                || Polygonal.class.isAssignableFrom(c))) {
            c = null;
            for (Geometry g : geometries) if (g != null && !g.isEmpty()) { c = g.getClass(); break; }
            if (c == null) return 0;
        }
        if (Point.class.isAssignableFrom(c)) return 1;
        if (MultiPoint.class.isAssignableFrom(c)) return 8;
        if (LineString.class.isAssignableFrom(c) || MultiLineString.class.isAssignableFrom(c)) return 3;
        if (Polygonal.class.isAssignableFrom(c)) return 5;
        throw new IllegalArgumentException("No shapefile type for " + c.getSimpleName());
    }

    /**
     * All records are built in memory and written to the .shp and .shx in one call. GeoTools'
     * ShapefileWriter is an object over two channels that writes its headers first, then one
     * geometry per call.
     */
    public static void write(ShpFiles files, int shapeType, List<Geometry> geometries) throws IOException {
        List<byte[]> records = new ArrayList<>();
        Envelope all = new Envelope();
        for (Geometry g : geometries) {
            records.add(content(g == null || g.isEmpty() ? 0 : shapeType, g));
            if (g != null && !g.isEmpty()) all.expandToInclude(g.getEnvelopeInternal());
        }
        int shpLength = 100, shxLength = 100 + 8 * records.size();
        for (byte[] r : records) shpLength += 8 + r.length;
        ByteBuffer shp = header(shpLength, shapeType, all);
        ByteBuffer shx = header(shxLength, shapeType, all);
        int offset = 100;
        for (int i = 0; i < records.size(); i++) {
            byte[] r = records.get(i);
            shp.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(r.length / 2).put(r);
            shx.order(ByteOrder.BIG_ENDIAN).putInt(offset / 2).putInt(r.length / 2);
            offset += 8 + r.length;
        }
        Files.write(files.get("shp").toPath(), shp.array());
        Files.write(files.get("shx").toPath(), shx.array());
    }

    private static ByteBuffer header(int length, int shapeType, Envelope env) {
        ByteBuffer b = ByteBuffer.allocate(length);
        b.order(ByteOrder.BIG_ENDIAN).putInt(9994).position(24);
        b.putInt(length / 2);
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(shapeType);
        if (env.isNull()) b.putDouble(0).putDouble(0).putDouble(0).putDouble(0);
        else b.putDouble(env.getMinX()).putDouble(env.getMinY()).putDouble(env.getMaxX()).putDouble(env.getMaxY());
        b.position(100);
        return b;
    }

    private static byte[] content(int type, Geometry g) {
        if (type == 0) return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0).array();
        if (type == 1) {
            Coordinate c = g.getCoordinate();
            return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putDouble(c.x).putDouble(c.y).array();
        }
        List<Coordinate[]> parts = new ArrayList<>();
        if (type == 8) {
            parts.add(g.getCoordinates());
        } else {
            for (int i = 0; i < g.getNumGeometries(); i++) {
                Geometry part = g.getGeometryN(i);
                if (part.isEmpty()) continue;
                if (type == 3) {
                    parts.add(part.getCoordinates());
                } else {
                    Polygon p = (Polygon) part;
                    parts.add(oriented(p.getExteriorRing().getCoordinates(), false));
                    for (int h = 0; h < p.getNumInteriorRing(); h++) parts.add(oriented(p.getInteriorRingN(h).getCoordinates(), true));
                }
            }
        }
        int numPoints = 0;
        for (Coordinate[] p : parts) numPoints += p.length;
        boolean multiPoint = type == 8;
        ByteBuffer b = ByteBuffer.allocate(4 + 32 + 4 + (multiPoint ? 0 : 4 + 4 * parts.size()) + 16 * numPoints).order(ByteOrder.LITTLE_ENDIAN);
        Envelope e = g.getEnvelopeInternal();
        b.putInt(type).putDouble(e.getMinX()).putDouble(e.getMinY()).putDouble(e.getMaxX()).putDouble(e.getMaxY());
        if (!multiPoint) b.putInt(parts.size());
        b.putInt(numPoints);
        if (!multiPoint) {
            int start = 0;
            for (Coordinate[] p : parts) {
                b.putInt(start);
                start += p.length;
            }
        }
        for (Coordinate[] p : parts) for (Coordinate c : p) b.putDouble(c.x).putDouble(c.y);
        return b.array();
    }

    /** The ring in the wanted turning (shells clockwise, holes counter-clockwise). */
    private static Coordinate[] oriented(Coordinate[] ring, boolean ccw) {
        if (ring.length < 4 || CGAlgorithms.isCCW(ring) == ccw) return ring;
        Coordinate[] r = new Coordinate[ring.length];
        for (int i = 0; i < ring.length; i++) r[i] = ring[ring.length - 1 - i];
        return r;
    }
}
