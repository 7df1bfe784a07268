/*
 * Stand-in for GeoTools org.geotools.data.shapefile.shp.ShapefileReader: reads the records of a .shp file (ESRI
 * shapefile technical description, 1998) into JTS 1.13 geometries: points, multipoints, lines as MultiLineString,
 * polygons as MultiPolygon (clockwise rings are shells, counter-clockwise ones holes of the shell holding them);
 * Z and M values are skipped, null shapes give null.
 */
package org.geotools.data.shapefile.shp;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.geotools.data.shapefile.files.ShpFiles;

public class ShapefileReader {
    private final ByteBuffer buffer;
    private final GeometryFactory factory;
    private final int shapeType;
    private final int end;

    /**
     * The strict and useMemoryMapped arguments are ignored, and the whole .shp is read into a byte
     * array. GeoTools reads through a channel instead, and can memory-map it when asked.
     */
    public ShapefileReader(ShpFiles files, boolean strict, boolean useMemoryMapped, GeometryFactory gf) throws IOException {
        byte[] bytes = Files.readAllBytes(files.get("shp").toPath());
        if (bytes.length < 100) throw new IOException("Not a shapefile (too short): " + files.get("shp"));
        buffer = ByteBuffer.wrap(bytes);
        if (buffer.order(ByteOrder.BIG_ENDIAN).getInt(0) != 9994) throw new IOException("Not a shapefile (file code): " + files.get("shp"));
        end = Math.min(bytes.length, buffer.getInt(24) * 2);
        shapeType = buffer.order(ByteOrder.LITTLE_ENDIAN).getInt(32);
        buffer.position(100);
        factory = gf;
    }

    /** The shape type of the file header (1 point, 3 line, 5 polygon, 8 multipoint; +10 Z, +20 M). */
    public int getShapeType() { return shapeType; }

    public boolean hasNext() { return buffer.position() + 8 <= end; }

    public Record nextRecord() throws IOException {
        if (!hasNext()) throw new IOException("No more records");
        buffer.order(ByteOrder.BIG_ENDIAN);
        int number = buffer.getInt();
        int length = buffer.getInt() * 2;
        int start = buffer.position();
        if (start + length > buffer.capacity()) throw new IOException("Record " + number + " runs past the end of the file");
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        Geometry shape = length < 4 ? null : read(buffer.getInt());
        buffer.position(start + length);
        return new Record(number, shape);
    }

    /**
     * Does nothing, because the file was read fully in the constructor and nothing stays open.
     * GeoTools' ShapefileReader closes its channel here.
     */
    public void close() { }

    private Geometry read(int type) throws IOException {
        // Z and M shape types are reduced to 2D, because their extra values are skipped through
        // the record length. GeoTools keeps the Z values in the coordinates.
        switch (type == 31 ? -1 : type % 10) {
            case 0: return null;
            case 1: return factory.createPoint(new Coordinate(buffer.getDouble(), buffer.getDouble()));
            case 8: {
                buffer.position(buffer.position() + 32);
                Coordinate[] pts = points(buffer.getInt());
                return factory.createMultiPoint(pts);
            }
            case 3:
            case 5: {
                buffer.position(buffer.position() + 32);
                int numParts = buffer.getInt(), numPoints = buffer.getInt();
                int[] starts = new int[numParts + 1];
                for (int i = 0; i < numParts; i++) starts[i] = buffer.getInt();
                starts[numParts] = numPoints;
                Coordinate[] pts = points(numPoints);
                List<Coordinate[]> parts = new ArrayList<>();
                for (int i = 0; i < numParts; i++) parts.add(Arrays.copyOfRange(pts, starts[i], starts[i + 1]));
                return type % 10 == 3 ? lines(parts) : polygons(parts);
            }
            default: throw new IOException("Unsupported shape type " + type);
        }
    }

    private Coordinate[] points(int n) {
        Coordinate[] pts = new Coordinate[n];
        for (int i = 0; i < n; i++) pts[i] = new Coordinate(buffer.getDouble(), buffer.getDouble());
        return pts;
    }

    private Geometry lines(List<Coordinate[]> parts) {
        List<LineString> lines = new ArrayList<>();
        for (Coordinate[] p : parts) if (p.length > 1) lines.add(factory.createLineString(p));
        return factory.createMultiLineString(lines.toArray(new LineString[0]));
    }

    private Geometry polygons(List<Coordinate[]> parts) {
        List<LinearRing> shells = new ArrayList<>();
        List<LinearRing> holes = new ArrayList<>();
        for (Coordinate[] p : parts) {
            if (p.length == 0) continue;
            if (!p[0].equals2D(p[p.length - 1])) {
                p = Arrays.copyOf(p, p.length + 1);
                p[p.length - 1] = new Coordinate(p[0]);
            }
            if (p.length < 4) continue;
            (CGAlgorithms.isCCW(p) ? holes : shells).add(factory.createLinearRing(p));
        }
        if (shells.isEmpty()) {
            shells.addAll(holes);
            holes.clear();
        }
        List<List<LinearRing>> holesOf = new ArrayList<>();
        for (int i = 0; i < shells.size(); i++) holesOf.add(new ArrayList<>());
        for (LinearRing hole : holes) {
            int owner = -1;
            for (int i = 0; i < shells.size() && owner < 0; i++) {
                LinearRing s = shells.get(i);
                if (s.getEnvelopeInternal().contains(hole.getEnvelopeInternal())
                        && CGAlgorithms.isPointInRing(hole.getCoordinateN(0), s.getCoordinates())) owner = i;
            }
            if (owner < 0) {
                shells.add(hole);
                holesOf.add(new ArrayList<>());
            } else {
                holesOf.get(owner).add(hole);
            }
        }
        Polygon[] polygons = new Polygon[shells.size()];
        for (int i = 0; i < polygons.length; i++) {
            polygons[i] = factory.createPolygon(shells.get(i), holesOf.get(i).toArray(new LinearRing[0]));
        }
        return factory.createMultiPolygon(polygons);
    }

    /** One record: its number and its shape. */
    public static class Record {
        public final int number;
        private final Geometry shape;

        Record(int number, Geometry shape) {
            this.number = number;
            this.shape = shape;
        }

        public Object shape() { return shape; }
    }
}
