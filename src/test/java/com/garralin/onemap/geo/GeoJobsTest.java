/*
 * Integration tests for the shapefile, coordinate-text and Excel readers and writers, run in the
 * full Spring context so service beans can be injected. Fixtures are written to a per-test
 * temporary directory: a one-parcel shapefile in projected zone 39, a zone-39 coordinate .txt for
 * the same square, and map rows or an entity holding a lon/lat parcel. The jobs tests drive each
 * reader or writer end to end and check the results against the fixture. The rules tests pin down
 * accuracy, charset fallback and failure cases. Geometries are compared by envelope or normalised
 * shape within small tolerances, not by exact WKT text.
 */
package com.garralin.onemap.geo;

import cn.hutool.poi.excel.ExcelWriter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.onemap.OnemapApplication;
import com.garralin.onemap.biz.support.GeoUtil;
import com.garralin.onemap.core.support.ShapeUtil;
import com.garralin.onemap.stxf.constant.LandShpParser;
import com.garralin.onemap.stxf.service.GtyService;
import com.garralin.onemap.stxf.utils.CoordinateReferenceUtil;
import com.garralin.onemap.stxf.utils.GeoJsonUtil;
import com.garralin.onemap.stxf.utils.GeometryUtil;
import com.garralin.onemap.stxf.utils.ShpUtils;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXzgdfw;
import com.garralin.onemap.zbph.service.base.GraphicAnalysisService;
import com.garralin.onemap.zbph.supoort.EasyShpUtil;
import com.garralin.onemap.zbph.supoort.ShpUtil;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.ProjectedCRS;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * GEO：shp 读写、坐标转换与坐标文件解析（GeoTools 由 stubs/ 的替身提供）。
 */
@SpringBootTest(classes = OnemapApplication.class)
class GeoJobsTest {

    /**
     * JUnit supplies a fresh directory for each test and deletes it afterwards; every fixture file
     * is written here.
     */
    @TempDir
    File dir;
    @Autowired
    GtyService gtyService;
    @Autowired
    GraphicAnalysisService graphicAnalysisService;

    /** 39 带（中央经线 117°）上 100 米见方的地块，东坐标带带号 */
    static final String ZONE_SQUARE = "MULTIPOLYGON(((39500000 4000000,39500100 4000000,39500100 4000100,39500000 4000100,39500000 4000000)))";
    /** CGCS2000 3 度带 39 带的 ESRI .prj 文本 */
    static final String ZONE39_PRJ = "PROJCS[\"CGCS2000_3_Degree_GK_Zone_39\",GEOGCS[\"GCS_China_Geodetic_Coordinate_System_2000\","
            + "DATUM[\"D_China_2000\",SPHEROID[\"CGCS2000\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],"
            + "UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Gauss_Kruger\"],PARAMETER[\"False_Easting\",39500000.0],"
            + "PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",117.0],PARAMETER[\"Scale_Factor\",1.0],"
            + "PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";

    /**
     * The first 8 characters of a random UUID are hex digits, because the first dash is at index
     * 8. They give short, distinct suffixes for file names and parcel numbers.
     */
    static String uid() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    /** 39 带投影坐标系的 shp（GBK），一个地块 */
    File writeZoneShp(String name, String dkbh) throws Exception {
        SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
        // This is the projected system for 3-degree zone 39, so ZONE_SQUARE is in metres with the
        // zone number prefixed to the easting. An easting of 39500000 lies on the central
        // meridian, 117°E.
        builder.setCRS(CoordinateReferenceUtil.getCoordinateReferenceSystemForDH(39));
        builder.add("the_geom", com.vividsolutions.jts.geom.MultiPolygon.class);
        builder.add("DIKUAI_NO", String.class);
        builder.add("PL_NAME", String.class);
        builder.add("DIKUAIAREA", Double.class);
        File shp = new File(dir, name + ".shp");
        ShapefileDataStore store = new ShapefileDataStore(shp.toURI().toURL());
        store.createSchema(builder.buildFeatureType());
        // GBK is the encoding the readers must detect to return the Chinese PL_NAME and parcel
        // numbers intact.
        store.setCharset(Charset.forName("GBK"));
        FeatureWriter<SimpleFeatureType, SimpleFeature> writer = store.getFeatureWriter(Transaction.AUTO_COMMIT);
        SimpleFeature feature = writer.next();
        // Corners run from easting 39500000 to 39500100 and from northing 4000000 to 4000100, a
        // 100 m square.
        feature.setAttribute("the_geom", new WKTReader().read(ZONE_SQUARE));
        feature.setAttribute("DIKUAI_NO", dkbh);
        feature.setAttribute("PL_NAME", "旱地改造");
        // 10000.0 is the square's area in m², 100 m by 100 m.
        feature.setAttribute("DIKUAIAREA", 10000.0);
        // Closing the writer under AUTO_COMMIT flushes the single feature to the files.
        writer.close();
        return shp;
    }

    /** 坐标 txt（GBK）：39 带一个 100 米见方地块，与 ZONE_SQUARE 同一位置 */
    File writeTxt(String header, String dkbh) throws Exception {
        // The header names the system, 3-degree zoning, Gauss-Kruger projection and zone 39. Each
        // point line is name, ring, northing, easting, so J1 to J4 are ZONE_SQUARE's corners with
        // the axes swapped, and J1 is repeated to close the ring. The callers' header lines start
        // with 5, the number of point lines.
        String txt = "[属性描述]\n坐标系=2000国家大地坐标系\n几度分带=3\n投影类型=高斯克吕格\n带号=39\n[地块坐标]\n"
                + header + "\n"
                + "J1,1,4000000,39500000\nJ2,1,4000000,39500100\nJ3,1,4000100,39500100\nJ4,1,4000100,39500000\nJ1,1,4000000,39500000\n";
        File file = new File(dir, dkbh + ".txt");
        Files.write(file.toPath(), txt.getBytes("GBK"));
        return file;
    }

    List<Map<String, Object>> rows(String dkbh) {
        Map<String, Object> row = new LinkedHashMap<>();
        // A 0.001° square at 117°E 36°N under the lower-case key "wkt". Through ShapeUtil, DKMJ
        // 12.5 becomes a Double column and JZDS 5 an Integer column.
        row.put("wkt", "MULTIPOLYGON(((117 36,117.001 36,117.001 36.001,117 36.001,117 36)))");
        row.put("DKBH", dkbh);
        row.put("DKMC", "复垦地块");
        row.put("DKMJ", 12.5);
        row.put("JZDS", 5);
        // Wrapped in an ArrayList because singletonList alone cannot be modified.
        return new ArrayList<>(Collections.singletonList(row));
    }

    XfsbcgdYsXzgdfw bean(String dkbh) {
        XfsbcgdYsXzgdfw x = new XfsbcgdYsXzgdfw();
        x.setId(uid());
        // Two parts: a closed square at 117°E and a triangle at 118°E whose fourth point repeats
        // the first. getGeo tags the geometry with SRID 4490.
        x.setShape(EasyShpUtil.getGeo("MULTIPOLYGON(((117 36,117.001 36,117.001 36.001,117 36.001,117 36)),((118 36,118.001 36,118.001 36.001,118 36)))"));
        x.setDkbh(dkbh);
        x.setDkmc("新增耕地");
        x.setDkmj(1.5);
        x.setDkyt("耕地");
        return x;
    }

    // ---------------- jobs ----------------

    @Test
    void zoneShapefileReadsReprojectedWithAttributesAndZone() throws Exception {
        // A Chinese parcel number checks that GBK text survives the write and the read.
        String dkbh = "地块" + uid();
        File shp = writeZoneShp("zone" + uid(), dkbh);

        // Reads the features reprojected to lon/lat, with attributes under their .dbf column
        // names.
        List<Map<String, Object>> list = ShpUtils.getShpGCSProperties(shp.getPath());
        assertEquals(1, list.size());
        assertEquals(dkbh, list.get(0).get("DIKUAI_NO"));
        assertEquals(10000.0, list.get(0).get("DIKUAIAREA"));
        Geometry geo = (Geometry) list.get(0).get("the_geom");
        // Easting 39500000 is the central meridian, so min X is exactly 117.0; northing 4000000 m
        // comes out near 36.1303°N.
        assertEquals(117.0, geo.getEnvelopeInternal().getMinX(), 1e-9);
        assertEquals(36.1303, geo.getEnvelopeInternal().getMinY(), 1e-4);
        // 100 m east at 36.13°N in degrees: 100 / (111320 × cos 36.13°) ≈ 100 / 89911 ≈ 0.001112°.
        assertEquals(100 / (111320 * Math.cos(Math.toRadians(36.13))), geo.getEnvelopeInternal().getWidth(), 1e-5);

        // CRS details come from the .prj: projection type, system name, zone width and number,
        // prime meridian and the degree unit in radians, π/180 ≈ 0.01745.
        Map<String, Object> crs = ShpUtils.getShpCRSInfo(shp.getPath());
        assertEquals("Transverse_Mercator", crs.get("protype"));
        assertEquals("CGCS2000_3_Degree_GK_Zone_39", crs.get("srcname"));
        assertEquals("3", crs.get("degress"));
        assertEquals("39", crs.get("degressno"));
        assertEquals(0.0, Double.parseDouble(crs.get("greenwich").toString()));
        assertEquals(Math.PI / 180, Double.parseDouble(crs.get("degree").toString()), 1e-15);

        // Only the requested column is returned for each feature.
        List<Map<String, Object>> props = ShpUtils.getShpProperties(shp.getPath(), Collections.singletonList("PL_NAME"));
        assertEquals(Collections.singletonMap("PL_NAME", "旱地改造"), props.get(0));
        // The .cpg written with the set must resolve to GBK.
        assertEquals(Charset.forName("GBK"), ShpUtils.getCharsetFromCpg(shp.getPath().replace(".shp", ".cpg")));
    }

    @Test
    void uploadedTxtAndZippedShapefileToWkt() throws Exception {
        // the caller: GraphicAnalysisService#analysis on an uploaded .txt or .zip
        File txt = writeTxt("5,10000.0,1,地块1,面,J50G001,耕地,备注,@", "t" + uid());
        // The .txt goes through the same upload path as a user's file. Here the geometry list is a
        // JSONArray, while the .zip result below is read as a plain List.
        Map txtMap = graphicAnalysisService.analysis(upload(txt.getName(), Files.readAllBytes(txt.toPath())), "xmfw").getGeoJsonMap();
        JSONObject dk = ((JSONArray) txtMap.get("geometries")).getJSONObject(0);
        assertEquals("地块1", dk.get("dkmc"));
        assertEquals("备注", dk.get("bz"));
        // The txt path also reprojects, so min X and min Y match the shapefile test: 117.0 and
        // about 36.1303.
        Geometry fromTxt = new WKTReader().read(dk.getString("wkt"));
        assertEquals(117.0, fromTxt.getEnvelopeInternal().getMinX(), 1e-9);
        assertEquals(36.1303, fromTxt.getEnvelopeInternal().getMinY(), 1e-4);

        String dkbh = "DK" + uid();
        String name = "xmfw" + uid();
        writeZoneShp(name, dkbh);
        // Zips the five sidecar files in memory with flat names, the way an uploaded archive
        // carries them.
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            for (String suffix : new String[]{".shp", ".shx", ".dbf", ".prj", ".cpg"}) {
                out.putNextEntry(new ZipEntry(name + suffix));
                out.write(Files.readAllBytes(new File(dir, name + suffix).toPath()));
            }
        }
        Map shpMap = graphicAnalysisService.analysis(upload(name + ".zip", zip.toByteArray()), "xmfw").getGeoJsonMap();
        Map parcel = (Map) ((List) shpMap.get("geometries")).get(0);
        // The zone shapefile's DIKUAI_NO, PL_NAME and DIKUAIAREA come back as dkbh, dkmc and dkmj.
        assertEquals(dkbh, parcel.get("dkbh"));
        assertEquals("旱地改造", parcel.get("dkmc"));
        assertEquals(10000.0, parcel.get("dkmj"));
        // reprojected from zone 39 to CGCS2000 lon/lat, where the txt path puts the same parcel
        assertTrue(new WKTReader().read((String) parcel.get("wkt")).getEnvelope().equalsExact(fromTxt.getEnvelope(), 1e-8));

        String shp = new File(dir, name + ".shp").getPath();
        // A null .cpg path plus a list of required fields. DIKUAI_NO exists, so only XMBH and TBLX
        // are named in the failure message, in the order given.
        Map missing = ShpUtils.readValidShp2WKT2(shp, shp.replace(".shp", ".prj"), null, Arrays.asList("DIKUAI_NO", "XMBH", "TBLX"));
        assertEquals("FAILURE", missing.get("status"));
        assertEquals("导入的shape数据缺少【 XMBH、TBLX 】等必须属性字段!", missing.get("message"));
    }

    /** an upload as the application receives it (commons-fileupload) */
    static org.springframework.web.multipart.MultipartFile upload(String fileName, byte[] bytes) throws Exception {
        // A DiskFileItem keeps its content in memory up to the 1 << 20 = 1,048,576 byte threshold,
        // and a null repository means the default temp directory when content spills to disk.
        org.apache.commons.fileupload.disk.DiskFileItem item =
                new org.apache.commons.fileupload.disk.DiskFileItem("file", "application/octet-stream", false, fileName, 1 << 20, null);
        try (java.io.OutputStream out = item.getOutputStream()) {
            out.write(bytes);
        }
        // Spring's CommonsMultipartFile wraps the item, so service code receives a MultipartFile.
        return new org.springframework.web.multipart.commons.CommonsMultipartFile(item);
    }

    /**
     * LandShpParser output: parcel rows under dkzb with f_-prefixed lower-case names, the source
     * file name, lon/lat WKT, a point count and the zone info.
     */
    @Test
    void landParcelsFromShapefile() throws Exception {
        String dkbh = "HJ" + uid();
        String name = "hj" + uid();
        JSONObject parsed = LandShpParser.parse(writeZoneShp(name, dkbh).getPath());
        List<Map<String, Object>> dkzb = (List<Map<String, Object>>) parsed.get("dkzb");
        assertEquals(1, dkzb.size());
        assertEquals(dkbh, dkzb.get(0).get("f_dikuai_no"));
        assertEquals("旱地改造", dkzb.get(0).get("f_pl_name"));
        assertEquals(10000.0, dkzb.get(0).get("f_dikuai_area"));
        assertEquals(name + ".shp", dkzb.get(0).get("f_shp_name"));
        assertEquals(117.0, new WKTReader().read((String) dkzb.get(0).get("f_shap")).getEnvelopeInternal().getMinX(), 1e-9);
        // cordCount 5 equals the five coordinates of ZONE_SQUARE's closed ring.
        assertEquals(5, parsed.get("cordCount"));
        assertEquals("39", ((Map) parsed.get("spatialInfo")).get("degressno"));
    }

    @Test
    void otherReaders() throws Exception {
        String dkbh = "R" + uid();
        String shp = new File(dir, "rows.shp").getPath();
        // Written in GBK, with the geometry taken from "wkt", DKBH as a String column and DKMJ as
        // a Double column, so the readers below see typed values.
        ShapeUtil.write2Shape(shp, "GBK", "MultiPolygon", "wkt", Arrays.asList("DKBH", "DKMJ"), rows(dkbh));

        // readShp returns features in a map plus overall bounds; index 0 is min X, 117.0, and
        // index 3 is max Y, 36.001.
        Map geoJson = ShpUtils.readShp(shp);
        assertEquals("OK", geoJson.get("status"));
        net.sf.json.JSONObject feature = (net.sf.json.JSONObject) ((Map) geoJson.get("geos")).values().iterator().next();
        assertEquals("MultiPolygon", feature.getString("type"));
        assertEquals(117.0, ((double[]) geoJson.get("bounds"))[0], 1e-9);
        assertEquals(36.001, ((double[]) geoJson.get("bounds"))[3], 1e-9);
        assertEquals("shp", ShpUtils.readShp2WKT(shp).get("fileType"));

        // readShpInfo keeps the geometry under f_shape as a JTS Geometry next to the attributes.
        Map info = ShpUtils.readShpInfo(shp, null).get(0);
        assertEquals(dkbh, info.get("DKBH"));
        assertEquals(12.5, info.get("DKMJ"));
        assertTrue(info.get("f_shape") instanceof Geometry);
        // getNoGeoProperties drops the geometry and keeps the .dbf column order, DKBH then DKMJ.
        assertEquals(Arrays.asList("DKBH", "DKMJ"), new ArrayList<>(ShpUtils.getNoGeoProperties(shp).get(0).keySet()));

        // A longer header line; the DKAREA read back, 10000.0, matches its second field.
        File txt = writeTxt("5,10000.0,1,地块1,面,J50G001,耕地,无,新增,0103,7,6,@", "w" + uid());
        JSONArray dks = ((JSONObject) ShpUtils.readTxt2WKTWithoutProj(txt).get("geoJsonMap")).getJSONArray("geometries");
        Geometry reprojected = new WKTReader().read(dks.getJSONObject(0).getString("wkt"));
        assertEquals(117.0, reprojected.getEnvelopeInternal().getMinX(), 1e-9);
        assertEquals(10000.0, dks.getJSONObject(0).getDoubleValue("DKAREA"), 1e-6);
        // 头部没有带号时不换算，坐标保持原值
        File noZone = writeTxt("5,10000.0,1,地块1,面,J50G001,耕地,无,新增,0103,7,6,@", "n" + uid());
        Files.write(noZone.toPath(), new String(Files.readAllBytes(noZone.toPath()), "GBK").replace("带号=39\n", "").getBytes("GBK"));
        String plain = ((JSONObject) ShpUtils.readTxt2WKTWithoutProj(noZone).get("geoJsonMap")).getJSONArray("geometries").getJSONObject(0).getString("wkt");
        assertEquals(39500000.0, new WKTReader().read(plain).getEnvelopeInternal().getMinX(), 1e-6);

        File xlsx = new File(dir, "zb.xlsx");
        try (ExcelWriter writer = new ExcelWriter(xlsx)) {
            writer.writeRow(Collections.singletonList("界址点坐标"));
            // The Excel header spreads the .txt header over cells: key=value cells, plus label and
            // value pairs such as 带号 and 39.
            writer.writeRow(Arrays.asList("坐标系=2000国家大地坐标系", "", "几度分带=3", "", "投影类型=高斯克吕格", "", "计量单位", "米", "带号", "39"));
            writer.writeRow(Arrays.asList("精度", "0.01", "项目名称", "excel项目", "面积", "1", "批次", "1", "备注", "无"));
            writer.writeRow(Collections.singletonList("地块"));
            writer.writeRow(Collections.singletonList("5,10000.0,1,地块1,面,J50G001,耕地,@"));
            for (String p : new String[]{"4000000,39500000", "4000000,39500100", "4000100,39500100", "4000100,39500000", "4000000,39500000"}) {
                // Each point row is name, ring, then northing and easting as numbers: the same
                // five points as writeTxt.
                writer.writeRow(Arrays.asList("J", "1", Double.valueOf(p.split(",")[0]), Double.valueOf(p.split(",")[1])));
            }
        }
        Map excel = ShpUtils.readExcel2Wkt(xlsx);
        assertEquals("OK", excel.get("status"));
        JSONObject excelDk = ((JSONObject) excel.get("geoJsonMap")).getJSONArray("geometries").getJSONObject(0);
        // The Excel path must produce the same geometry as the txt path to within 1e-8°.
        assertTrue(new WKTReader().read(excelDk.getString("wkt")).equalsExact(new WKTReader().read(dks.getJSONObject(0).getString("wkt")), 1e-8));

        Geometry g = GeoJsonUtil.toGeometry("POLYGON((117 36,117.1 36,117.1 36.1,117 36))");
        // The WKT is a closed triangle; converted to GeoJSON it must keep the type Polygon.
        assertEquals("Polygon", GeoJsonUtil.parsePolygon2Geojson(g).getString("type"));
    }

    @Test
    void geometryTools() throws Exception {
        Geometry a = GeometryUtil.wkt2Geometry("POLYGON((117 36,117.01 36,117.01 36.01,117 36.01,117 36))");
        Geometry b = GeometryUtil.wkt2Geometry("POLYGON((117.005 36,117.015 36,117.015 36.01,117.005 36.01,117.005 36))");
        a.setSRID(4490);
        b.setSRID(4490);
        // a is 0.01° × 0.01° = 0.0001 deg², and b overlaps its east half. So the union is 1.5 ×
        // 0.0001, while the difference and the intersection are each 0.00005.
        assertEquals(0.0001 * 1.5, GeometryUtil.union(a, b).getArea(), 1e-12);
        assertEquals(0.00005, GeometryUtil.difference(a, b).getArea(), 1e-12);
        assertEquals(0.00005, GeometryUtil.intersection(a, b).getArea(), 1e-12);
        // The intersection keeps SRID 4490 from its inputs.
        assertEquals(4490, GeometryUtil.intersection(a, b).getSRID());

        // 0.01° x 0.01° near 117°E 36°N: about 901 m (east) by 1109 m (north)
        double area = GeometryUtil.getProjectArea(a);
        // 0.01° of longitude at 36°N is 111320 × cos 36° × 0.01 ≈ 900.6 m, and 0.01° of latitude
        // is about 1109 m, so the area is about 999,000 m² within 1000 m².
        assertEquals(901.0 * 1109.3, area, 1000);
        // Passing zone 39 explicitly gives the same area as the default, so 117°E is measured in
        // zone 39.
        assertEquals(area, GeometryUtil.getProjectArea(a, 39), 1e-6);
        Geometry projected = GeometryUtil.projectGeometry(a, 4527);
        // The projected min X of 39500000 shows 117°E landing on the zone-prefixed false easting.
        assertEquals(39500000.0, projected.getEnvelopeInternal().getMinX(), 1e-3);
        projected.setSRID(4527);
        // Measuring the already projected geometry gives the same area as measuring the lon/lat
        // one.
        assertEquals(area, GeometryUtil.getProjectArea(projected), 1e-6);
        // Perimeter 2 × (901.0 + 1109.3) = 4020.6 m, within 3 m.
        assertEquals(2 * (901.0 + 1109.3), GeometryUtil.getProjectLength(a), 3);

        // across zones 39 and 40 (boundary 118.5°): the parts are measured in their own zones
        Geometry across = GeometryUtil.wkt2Geometry("POLYGON((118.49 36,118.51 36,118.51 36.01,118.49 36.01,118.49 36))");
        across.setSRID(4490);
        // The polygon is 0.02° wide, twice a, so its area is about twice a's within 1% even though
        // it is split across two zones.
        assertEquals(2 * area, GeometryUtil.getProjectArea(across), 0.01 * area);
        Geometry buffered = GeometryUtil.BufferBlockGeometry(a, 10);
        // A 10 m buffer adds perimeter × 10 ≈ 40,206 m² plus round corners of π × 10² ≈ 314 m².
        // The 0.5% tolerance is about 5,000 m².
        assertEquals(area + 2 * 10 * (901.0 + 1109.3), GeometryUtil.getProjectArea(buffered), 0.005 * area);
    }

    @Test
    void crsFromPrjFileAndEquality() throws Exception {
        File prj = new File(dir, "p" + uid() + ".prj");
        // an ESRI .prj with a doubled comma and a stray standard parallel, which createCRSByPrjFile cleans away
        Files.write(prj.toPath(), ZONE39_PRJ.replace("0.0]],PROJECTION", "0.0]],,PROJECTION")
                .replace("UNIT[\"Meter\"", "PARAMETER[\"Standard_Parallel_1\",0.0],UNIT[\"Meter\"").getBytes(StandardCharsets.US_ASCII));
        // Given the .shp path, the method reads the .prj with the same base name, so no .shp file
        // is needed.
        CoordinateReferenceSystem crs = GeoUtil.createCRSByPrjFile(prj.getPath().replace(".prj", ".shp"));
        assertTrue(crs instanceof ProjectedCRS);
        assertEquals(117.0, ((ProjectedCRS) crs).getConversionFromBase().getParameterValues().parameter("central_meridian").doubleValue());
        // The cleaned zone-39 .prj must match the zone-39 system and differ from zone 40 and from
        // geographic 4490.
        assertTrue(GeoUtil.isEqual(crs, CoordinateReferenceUtil.getCoordinateReferenceSystemForDH(39)));
        assertFalse(GeoUtil.isEqual(crs, CoordinateReferenceUtil.getCoordinateReferenceSystemForDH(40)));
        assertFalse(GeoUtil.isEqual(crs, CoordinateReferenceUtil.getCoordinateReferenceSystemForSRID(4490)));
        // A geographic .prj with different names but the same CGCS2000 ellipsoid must count as
        // equal to 4490.
        assertTrue(GeoUtil.isEqual(CoordinateReferenceUtil.getCoordinateReferenceSystemForSRID(4490),
                GeoUtil.createCRSByPrjFile(writeZoneShpWithPrj("GEOGCS[\"China 2000\",DATUM[\"China_2000\",SPHEROID[\"CGCS2000\",6378137,298.257222101]],PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]]"))));

        Files.write(prj.toPath(), "PROJCS[\"broken\",GEOGCS[".getBytes(StandardCharsets.US_ASCII));
        // Truncated WKT must yield null rather than throw.
        assertNull(GeoUtil.createCRSByPrjFile(prj.getPath().replace(".prj", ".shp")));
    }

    /**
     * Writes only the .prj; the returned .shp path is never created and only serves to locate the
     * .prj.
     */
    String writeZoneShpWithPrj(String prjText) throws Exception {
        File prj = new File(dir, "g" + uid() + ".prj");
        Files.write(prj.toPath(), prjText.getBytes(StandardCharsets.US_ASCII));
        return prj.getPath().replace(".prj", ".shp");
    }

    @Test
    void shapefileCharsetFromDbfHeader() throws Exception {
        File gbkDir = new File(dir, "gbk");
        File utfDir = new File(dir, "utf");
        // The same rows are written in two encodings, in separate directories because both are
        // named a.shp. The DKBH value 一 is non-ASCII, so the two .dbf files differ.
        ShapeUtil.write2Shape(new File(gbkDir, "a.shp").getPath(), "GBK", "MultiPolygon", "wkt", Arrays.asList("DKBH"), rows("一"));
        ShapeUtil.write2Shape(new File(utfDir, "a.shp").getPath(), "UTF-8", "MultiPolygon", "wkt", Arrays.asList("DKBH"), rows("一"));
        assertEquals(Charset.forName("GBK"), ShpUtil.getShapeFileCharsetName(new File(gbkDir, "a.shp").getPath()));
        assertEquals(StandardCharsets.UTF_8, ShpUtil.getShapeFileCharsetName(new File(utfDir, "a.shp").getPath()));
    }

    @Test
    void easyShpWritesAndReadsBack() throws Exception {
        String dkbh = "E" + uid();
        File out = new File(dir, "out");
        out.mkdirs();
        EasyShpUtil<XfsbcgdYsXzgdfw> util = new EasyShpUtil<>();
        util.write(Collections.singletonList(bean(dkbh)), "xzgdfw", out.getPath());
        // The .prj written for the 4490 system must carry its EPSG authority code.
        assertTrue(new String(Files.readAllBytes(new File(out, "xzgdfw.prj").toPath())).contains("AUTHORITY[\"EPSG\",\"4490\"]"));

        File zip = new File(dir, "up" + uid() + ".zip");
        // Zips the whole out directory so readByFile takes its zip path and extracts to zip +
        // ".unzip".
        cn.hutool.core.util.ZipUtil.zip(out.getPath(), zip.getPath());
        Iterator<EasyShpUtil.Feature> features = util.readByFile(zip.getPath());
        EasyShpUtil.Feature feature = features.next();
        // A false hasNext also closes the reader's iterator and store, before the files are
        // deleted below.
        assertFalse(features.hasNext());
        // The attribute names DIKUAI_NO and DIKUAIAREA come from the entity's annotations, not its
        // Java field names.
        assertEquals(dkbh, feature.getAttrs().get("DIKUAI_NO"));
        assertEquals(1.5, feature.getAttrs().get("DIKUAIAREA"));
        // The geometry must not be repeated among the attributes.
        assertFalse(feature.getAttrs().containsKey("the_geom"));
        assertEquals(4490, feature.getGeometry().getSRID());
        // Shapes are compared normalised because the write and read may change ring start points
        // or direction.
        assertSameShape(bean(dkbh).getShape().toText(), feature.getGeometry().toText());
        util.deleteReadFile(zip.getPath());
        assertFalse(zip.exists());
        assertFalse(new File(zip.getPath() + ".unzip").exists());

        // ModelFields and the alias map drive the row export through ShpUtil; alias maps f_dkbh to
        // DKBH.
        ModelFields dkbhField = new ModelFields();
        dkbhField.setFieldName("f_dkbh");
        dkbhField.setFieldType("varchar");
        ModelFields shapeField = new ModelFields();
        shapeField.setFieldName("f_shape");
        shapeField.setFieldType("geometry");
        Map<String, Object> row = new HashMap<>();
        row.put("f_dkbh", dkbh);
        row.put("wkt", "MULTIPOLYGON(((117 36,117.001 36,117.001 36.001,117 36)))");
        MockHttpServletResponse response = new MockHttpServletResponse();
        Map<String, String> alias = new HashMap<>();
        alias.put("f_dkbh", "DKBH");
        // "wkt" names the row key that holds the geometry as WKT.
        util.write(new ArrayList<>(Collections.singletonList(row)), "wkt", Arrays.asList(dkbhField, shapeField), alias, "导出", response);
        assertTrue(response.getContentType().startsWith("application/zip"));
        List<String> entries = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) entries.add(e.getName());
        }
        // Entries follow the SHP_SUFFIXES order, flat, with the Chinese file name intact.
        assertEquals(Arrays.asList("导出.shp", "导出.shx", "导出.dbf", "导出.prj", "导出.cpg"), entries);
    }

    @Test
    void rowsToShapefileInGtyPackage() throws Exception {
        String dkbh = "G" + uid();
        List<Map<String, Object>> rows = rows(dkbh);
        // The rows are packed into a file ending in .gty that unzips to a shapefile set named
        // XZGDFW.
        File gty = gtyService.generateGty(rows, new ArrayList<>(), new File(dir, "gty" + uid()).getPath());
        assertTrue(gty.getName().endsWith(".gty"));
        File unzipped = new File(dir, "unzipped");
        cn.hutool.core.util.ZipUtil.unzip(gty, unzipped);
        String shp = new File(unzipped, "XZGDFW.shp").getPath();

        Map read = ShpUtils.readShp2WKT2(shp, shp.replace(".shp", ".prj"));
        assertEquals("OK", read.get("status"));
        Map attrs = (Map) ((List) read.get("properties")).get(0);
        // the geometry key "WKT" given by the caller matches the rows' "wkt", which is then no attribute
        assertEquals(new java.util.HashSet<>(Arrays.asList("wkt", "DKBH", "DKMC", "DKMJ", "JZDS")), attrs.keySet(), attrs.toString());
        assertEquals(dkbh, attrs.get("DKBH"));
        // JZDS, written by typeOf as an Integer 5, comes back from this reader as the string "5".
        assertEquals("5", attrs.get("JZDS"));
        // The wkt attribute holds the same shape as the WKT in the source row.
        assertSameShape((String) rows.get(0).get("wkt"), (String) attrs.get("wkt"));
    }

    // ---------------- rules ----------------

    /** 同一地块的坐标经 txt（高斯反算公式）与 39 带 shp（投影换算）两条路转为经纬度，结果一致到 1e-8 度（约 1 毫米） */
    @Test
    void zoneTransformAccuracyAgreesBetweenTxtAndShapefilePaths() throws Exception {
        String dkbh = "A" + uid();
        // fromShp goes through projection of the zone-39 shapefile, while fromTxt goes through the
        // txt reader's own conversion of the same corners.
        Geometry fromShp = (Geometry) ShpUtils.getShpGCSProperties(writeZoneShp("acc" + uid(), dkbh).getPath()).get(0).get("the_geom");
        JSONObject dk = ((JSONObject) ShpUtils.readTxt2WKT(writeTxt("5,10000.0,1,地块1,面,J50G001,耕地,备注,@", dkbh)).get("geoJsonMap"))
                .getJSONArray("geometries").getJSONObject(0);
        Geometry fromTxt = new WKTReader().read(dk.getString("wkt"));
        assertTrue(fromTxt.getEnvelope().equalsExact(fromShp.getEnvelope(), 1e-8), fromTxt + " vs " + fromShp);
        // Four distinct corners: the closed ring has 5 coordinates, the first repeated at the end.
        assertEquals(4, fromTxt.getCoordinates().length - 1);
    }

    /** .cpg 文本到字符集：已知名称、ANSI 代码页、空文件与未知名称，以及无 .cpg 时按 dbf 头取编码 */
    @Test
    void charsetFromCpgAndFallback() throws Exception {
        File cpg = new File(dir, "c.cpg");
        // Pairs of .cpg text and expected charset; the data expects both cp936 and "ANSI 1252" to
        // resolve to GBK.
        String[][] cases = {{"UTF-8", "UTF-8"}, {"cp936", "GBK"}, {"ANSI 1252", "GBK"}, {"GB18030", "GB18030"}, {"Big5", "Big5"}};
        for (String[] c : cases) {
            Files.write(cpg.toPath(), c[0].getBytes(StandardCharsets.US_ASCII));
            assertEquals(Charset.forName(c[1]), ShpUtils.getCharsetFromCpg(cpg.getPath()), c[0]);
        }
        Files.write(cpg.toPath(), "no-such-charset".getBytes(StandardCharsets.US_ASCII));
        assertNull(ShpUtils.getCharsetFromCpg(cpg.getPath()));
        Files.write(cpg.toPath(), new byte[0]);
        assertNull(ShpUtils.getCharsetFromCpg(cpg.getPath()));
        // A .cpg path that does not exist gives the platform default charset, unlike the unknown
        // and empty files above, which give null.
        assertEquals(Charset.defaultCharset(), ShpUtils.getCharsetFromCpg(new File(dir, "none.cpg").getPath()));

        // an unknown .cpg name falls back to the dbf header: a GBK set still reads its Chinese text
        String shp = new File(dir, "fallback.shp").getPath();
        ShapeUtil.write2Shape(shp, "GBK", "MultiPolygon", "wkt", Arrays.asList("DKMC"), rows("x"));
        // Replaces the written .cpg with an unknown name, so only the .dbf header can give GBK
        // back for 复垦地块.
        Files.write(new File(dir, "fallback.cpg").toPath(), "no-such-charset".getBytes(StandardCharsets.US_ASCII));
        Map read = ShpUtils.readValidShp2WKT2(shp, shp.replace(".shp", ".prj"), new File(dir, "fallback.cpg").getPath(), Arrays.asList("DKMC"));
        assertEquals("复垦地块", ((Map) ((List) read.get("properties")).get(0)).get("DKMC"));
    }

    /** 缺 .prj：读取失败（FAILURE），坐标系信息为空表；无要素的 shp 取坐标系为 null */
    @Test
    void missingPrjAndEmptyShapefile() throws Exception {
        String shp = new File(dir, "noprj.shp").getPath();
        ShapeUtil.write2Shape(shp, "UTF-8", "MultiPolygon", "wkt", Arrays.asList("DKBH"), rows("p"));
        // Deleting the .prj after writing leaves .shp, .shx and .dbf with no CRS.
        new File(dir, "noprj.prj").delete();
        assertEquals("FAILURE", ShpUtils.readValidShp2WKT2(shp, shp.replace(".shp", ".prj"), null, Arrays.asList("DKBH")).get("status"));
        assertEquals(Collections.emptyMap(), ShpUtils.getShpCRSInfo(shp));

        String empty = new File(dir, "empty.shp").getPath();
        // With no rows, only the schema is written, and typeOf types DKBH as String.
        ShapeUtil.write2Shape(empty, "UTF-8", "MultiPolygon", "wkt", Arrays.asList("DKBH"), new ArrayList<>());
        // With no features, both readers return null rather than an empty result.
        assertNull(ShpUtils.getShpCRSInfo(empty));
        assertNull(ShpUtils.getShpGCSProperties(empty));
    }

    /** txt 中点行早于“坐标系”表头时解析失败；未闭合的 Excel 地块报不封闭 */
    @Test
    void coordinateFileErrors() throws Exception {
        File txt = new File(dir, "bad.txt");
        Files.write(txt.toPath(), "5,10000.0,1,地块1,面,J50G001,耕地,@\nJ1,1,4000000,39500000\n".getBytes(StandardCharsets.UTF_8));
        // Any exception counts; its type and message are not checked.
        assertThrowsAny(() -> ShpUtils.readTxt2WKT(txt));

        File xlsx = new File(dir, "open.xlsx");
        try (ExcelWriter writer = new ExcelWriter(xlsx)) {
            writer.writeRow(Collections.singletonList("界址点坐标"));
            writer.writeRow(Arrays.asList("坐标系=2000国家大地坐标系", "", "几度分带=3", "", "投影类型=高斯克吕格", "", "计量单位", "米", "带号", "39"));
            writer.writeRow(Arrays.asList("精度", "0.01", "项目名称", "p", "面积", "1", "批次", "1", "备注", "无"));
            writer.writeRow(Collections.singletonList("地块"));
            // Four point lines only, and the last differs from the first, so the ring is left
            // open.
            writer.writeRow(Collections.singletonList("4,1.0,1,地块1,面,J50G001,耕地,@"));
            for (String p : new String[]{"4000000,39500000", "4000000,39500100", "4000100,39500100", "4000100,39500000"}) {
                writer.writeRow(Arrays.asList("J", "1", Double.valueOf(p.split(",")[0]), Double.valueOf(p.split(",")[1])));
            }
        }
        Map excel = ShpUtils.readExcel2Wkt(xlsx);
        assertEquals("FAILURE", excel.get("status"));
        assertEquals("面状图形坐标有不封闭情况，请核实！", excel.get("message"));
        // A missing file still yields a map with a message instead of throwing.
        assertNotNull(ShpUtils.readExcel2Wkt(new File(dir, "none.xlsx")).get("message"));
    }

    /** 同一图形（环的起点与走向可不同） */
    static void assertSameShape(String expectedWkt, String actualWkt) throws Exception {
        Geometry expected = new WKTReader().read(expectedWkt);
        Geometry actual = new WKTReader().read(actualWkt);
        // normalize puts each ring in a canonical start point and orientation, so the same shape
        // written from another start point or direction compares equal.
        expected.normalize();
        actual.normalize();
        assertTrue(expected.equalsExact(actual, 1e-9), expectedWkt + " vs " + actualWkt);
    }

    /**
     * Like Runnable, but allowed to throw checked exceptions.
     */
    interface Call {
        void run() throws Exception;
    }

    /**
     * Passes when run throws any Exception. An Error, including AssertionError, propagates, and a
     * normal return fails the test.
     */
    static void assertThrowsAny(Call call) {
        try {
            call.run();
        } catch (Exception e) {
            return;
        }
        throw new AssertionError("expected an exception");
    }
}
