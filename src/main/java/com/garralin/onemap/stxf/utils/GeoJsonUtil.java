/*
 * Converts between WKT text, JTS geometries and GeoJSON-style JSON objects. WKT is parsed with one
 * shared factory. A geometry is serialized by branching on its type name, and a helper builds the
 * polygon rings. Another helper reduces every coordinate to a two-element [x, y] list, so any z
 * value is dropped.
 */
package com.garralin.onemap.stxf.utils;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Description:
 * Geometry、WKT、GeoJson三种结构转换
 * 参考实际地理函数转换
 */

public class GeoJsonUtil {

    public static final GeometryFactory geometryFactory;
    static {
        // The factory is shared, so every geometry parsed here carries SRID 4326.
        geometryFactory = new GeometryFactory(new PrecisionModel(), 4326);
    }

    /**
     * wkt
     * geometry  转换
     *
     * @param wkt
     * @return
     * @throws ParseException
     */
    public static Geometry toGeometry(String wkt) throws ParseException {
        // Throws ParseException on malformed text rather than returning null.
        return new WKTReader(geometryFactory).read(wkt);
    }

    /**
     * 空间几何信息转任意坐标系GeoJson
     *
     * @param geom
     * @return
     */
    public static JSONObject parsePolygon2Geojson(Geometry geom) throws ParseException {
        JSONObject jsonObject = new JSONObject();
        // 几何类型
        String type = geom.getGeometryType();
        // The JTS type name is written as is, e.g. MultiPolygon; it matches the GeoJSON name for
        // each of the six types handled below.
        jsonObject.put("type", geom.getGeometryType());

        // 判断类型
        if ("MultiPolygon".equalsIgnoreCase(type)) { // 多面
            // Each member polygon becomes its own array of rings, giving three levels: polygon,
            // ring, point.
            JSONArray coordJson = new JSONArray();
            for (int i = 0; i < geom.getNumGeometries(); i++) {
                coordJson.add(parsePolygon(geom.getGeometryN(i)));
            }

            jsonObject.put("coordinates", coordJson);
        } else if ("Polygon".equalsIgnoreCase(type)) { // 单面
            jsonObject.put("coordinates", parsePolygon(geom));

        } else if ("MultiLineString".equalsIgnoreCase(type)) {

            JSONArray coordJson = new JSONArray();
            // MultiLineString 本质是径集合。
            for (int i = 0; i < geom.getNumGeometries(); i++) {
                // One list of [x, y] pairs per member line, in member order.
                List<List<Double>> line = new ArrayList<List<Double>>();
                for (Coordinate coordinate : geom.getGeometryN(i).getCoordinates()) {
                    line.add(getPoint(coordinate));
                }
                coordJson.add(line);
            }
            jsonObject.put( "coordinates", coordJson);
        } else if ("Point".equalsIgnoreCase(type)) {
            jsonObject.put("coordinates", getPoint(geom.getCoordinate()));
        } else if ("MultiPoint".equalsIgnoreCase(type) || "LineString".equalsIgnoreCase(type)) {
            // MultiPoint and LineString share one flat list, since getCoordinates returns every
            // vertex in order.
            List<List<Double>> coordJson = new ArrayList<List<Double>>();
            for (Coordinate coordinate : geom.getCoordinates()) {
                coordJson.add(getPoint(coordinate));
            }
            jsonObject.put("coordinates", coordJson);
        } else {
            // Any other type, such as GeometryCollection or LinearRing, keeps its type name but
            // gets an empty coordinate array.
            jsonObject.put("coordinates", new JSONArray());
        }
        return jsonObject;
    }

    /**
     * 解析多边形，及多面
     *
     * @param geom
     * @return
     */
    private static JSONArray parsePolygon(Geometry geom) {

        // The cast below requires a Polygon; callers pass either a polygon itself or one member of
        // a MultiPolygon.
        JSONArray coordJson = new JSONArray();

        // 单面
        Polygon polygon = (Polygon) geom;
        // 面面的外部边界(polygon).getexteriorring出来它其实是个线对象，相当于线环
        LineString exteriorRing = polygon.getExteriorRing();
        exteriorRing.getCoordinateSequence();
        List<List<Double>> line = new ArrayList();
        for (Coordinate exterior : exteriorRing.getCoordinates()) {
            line.add(getPoint(exterior));
        }
        // The exterior ring is added first, so it is element 0, and holes follow in their JTS
        // index order.
        coordJson.add(line);

        for (int j = 0; j < polygon.getNumInteriorRing(); j++) {
            List<List<Double>> lineIn = new ArrayList<List<Double>>();
            for (Coordinate internal : polygon.getInteriorRingN(j).getCoordinates()) {
                lineIn.add(getPoint(internal));
            }
            coordJson.add(lineIn);
        }
        return coordJson;
    }

    /**
     * 单个点解析
     *
     * @param exterior
     * @return
     */
    private static List<Double> getPoint(Coordinate exterior) {
        List<Double> point = new ArrayList<Double>();
        point.add(exterior.x);
        point.add(exterior.y);
        return point;
    }

}
