/*
 * Builds WKT strings for the CGCS2000 geographic system and its Gauss-Krüger zones, and uses
 * GeoTools to turn a zone number into a transform from projected to geographic coordinates.
 * getGKWKT fills a shared template derived from the geographic WKT. findTransFormByLon parses both
 * WKTs and asks CRS for the transform between them.
 */
package com.garralin.onemap.stxf.utils;

import org.geotools.referencing.CRS;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;

/**
 * CGCS2000 坐标系 WKT 模板：地理坐标系（EPSG 4490）与高斯-克吕格投影分带（ESRI 写法）。
 */
public class SRWKTTemplate {

    /** CGCS2000 地理坐标系（EPSG 4490） */
    public static final String CGCS2000_GEO = "GEOGCS[\"GCS_China_Geodetic_Coordinate_System_2000\",DATUM[\"D_China_2000\","
            + "SPHEROID[\"CGCS2000\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433],"
            + "AUTHORITY[\"EPSG\",4490]]";

    /** 高斯-克吕格投影模板：名称、东偏移、中央经线、EPSG 代码 */
    private static final String GK_TEMPLATE = "PROJCS[\"%s\"," + CGCS2000_GEO.substring(0, CGCS2000_GEO.lastIndexOf(",AUTHORITY")) + "],"
            + "PROJECTION[\"Gauss_Kruger\"],PARAMETER[\"False_Easting\",%s],PARAMETER[\"False_Northing\",0.0],"
            + "PARAMETER[\"Central_Meridian\",%s],PARAMETER[\"Scale_Factor\",1.0],PARAMETER[\"Latitude_Of_Origin\",0.0],"
            + "UNIT[\"Meter\",1.0],AUTHORITY[\"EPSG\",%d]]";

    /**
     * 带号对应的投影坐标系 WKT（横坐标带带号前缀）。13–23 为 6 度带（中央经线 6n-3），25–45 为 3 度带（中央经线 3n）。
     */
    public static String getGKWKT(int zone) {
        // Zones 13–23 are read as six-degree and 25–45 as three-degree. Zone 24 and anything
        // outside both ranges are rejected.
        boolean sixDegree = zone >= 13 && zone <= 23;
        if (!sixDegree && (zone < 25 || zone > 45)) {
            throw new IllegalArgumentException("不支持的带号：" + zone);
        }
        int cm = sixDegree ? zone * 6 - 3 : zone * 3;
        String name = String.format("CGCS2000_%d_Degree_GK_Zone_%d", sixDegree ? 6 : 3, zone);
        // 3 度带 EPSG 4513–4533，6 度带 EPSG 4491–4501
        int epsg = sixDegree ? 4478 + zone : 4488 + zone;
        // The false easting carries the zone prefix: zone 39 gives 39500000.0 with central
        // meridian 117.0. This matches eastings written with the zone number in front.
        return String.format(GK_TEMPLATE, name, zone * 1000000 + 500000 + ".0", cm + ".0", epsg);
    }

    /**
     * 由带号得到投影坐标（东坐标含带号, 北坐标）到 CGCS2000 经纬度（经度, 纬度）的转换。
     */
    public static MathTransform findTransFormByLon(int zone) throws FactoryException {
        // Each call parses both WKTs again. An unsupported zone fails with
        // IllegalArgumentException before any parsing.
        CoordinateReferenceSystem source = CRS.parseWKT(getGKWKT(zone));
        CoordinateReferenceSystem target = CRS.parseWKT(CGCS2000_GEO);
        return CRS.findMathTransform(source, target);
    }
}
