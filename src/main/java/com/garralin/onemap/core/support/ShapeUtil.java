/*
 * Writes a list of map rows as a shapefile set in geographic CGCS2000 (EPSG 4490). A feature type
 * is built from the geometry class name and the attribute keys, with each column's type picked by
 * typeOf from the first non-null value. A ShapefileDataStore then creates the files, and each row
 * becomes one feature whose geometry is read from WKT or taken as a JTS geometry under a key
 * matched ignoring case. Any failure is rethrown as a RuntimeException that keeps the cause.
 */
package com.garralin.onemap.core.support;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;

/**
 * 数据行写 shp 文件组（CGCS2000 4490）。
 */
public class ShapeUtil {

    /**
     * ESRI-style WKT for the CGCS2000 geographic system. It is parsed on every call and set as the
     * feature type's CRS, so it is the system the written .prj describes.
     */
    private static final String CGCS2000 = "GEOGCS[\"GCS_China_Geodetic_Coordinate_System_2000\",DATUM[\"D_China_2000\","
            + "SPHEROID[\"CGCS2000\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\","
            + "0.0174532925199433],AUTHORITY[\"EPSG\",4490]]";

    /**
     * @param path     .shp 文件路径（目录不存在则创建）
     * @param charset  属性编码，如 "UTF-8"、"gbk"
     * @param geomType 几何类型，JTS 类名，如 "MultiPolygon"
     * @param geomKey  行中存放 WKT 的键（不区分大小写）
     * @param attrKeys 写为属性的键（几何键除外），列类型按首个非空值
     * @param rows     数据行
     */
    public static void write2Shape(String path, String charset, String geomType, String geomKey, List<String> attrKeys,
                                   List<Map<String, Object>> rows) {
        try {
            File shp = new File(path);
            // mkdirs lets callers pass a path in a directory that does not exist yet; the null
            // check covers a path with no parent.
            if (shp.getAbsoluteFile().getParentFile() != null) {
                shp.getAbsoluteFile().getParentFile().mkdirs();
            }
            SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
            // The type name is the file name minus its last extension, e.g. "rows.shp" gives
            // "rows"; a name with no dot stays whole.
            builder.setName(shp.getName().replaceFirst("\\.[^.]*$", ""));
            builder.setCRS(CRS.parseWKT(CGCS2000));
            // geomType is a simple class name resolved in the com.vividsolutions JTS package, e.g.
            // "MultiPolygon"; an unknown name throws ClassNotFoundException, which is wrapped
            // below.
            builder.add("the_geom", Class.forName("com.vividsolutions.jts.geom." + geomType));
            List<String> keys = new ArrayList<>();
            for (String key : attrKeys) {
                // The geometry key is compared ignoring case, so "WKT" also excludes a "wkt"
                // column; duplicate keys are dropped, and keys keeps the column order used when
                // writing.
                if (!key.equalsIgnoreCase(geomKey) && !keys.contains(key)) {
                    builder.add(key, typeOf(key, rows));
                    keys.add(key);
                }
            }
            ShapefileDataStore store = new ShapefileDataStore(shp.toURI().toURL());
            store.setCharset(Charset.forName(charset));
            store.createSchema(builder.buildFeatureType());
            FeatureWriter<?, SimpleFeature> writer = (FeatureWriter) store.getFeatureWriter(Transaction.AUTO_COMMIT);
            WKTReader reader = new WKTReader();
            try {
                for (Map<String, Object> row : rows) {
                    // Each call appends a new empty feature to the newly created file.
                    SimpleFeature feature = writer.next();
                    Object wkt = null;
                    // The map is scanned instead of calling get because geomKey is matched
                    // ignoring case; the first matching entry wins.
                    for (Map.Entry<String, Object> e : row.entrySet()) {
                        if (e.getKey().equalsIgnoreCase(geomKey)) {
                            wkt = e.getValue();
                            break;
                        }
                    }
                    // A null value or an existing JTS 1.13 Geometry is stored as is, and anything
                    // else is parsed as WKT from toString(). A parse error aborts the whole write.
                    feature.setAttribute("the_geom", wkt == null || wkt instanceof Geometry ? wkt : reader.read(wkt.toString()));
                    for (String key : keys) {
                        // Attribute values are looked up by exact key, unlike the geometry key.
                        feature.setAttribute(key, row.get(key));
                    }
                    writer.write();
                }
            } finally {
                // The writer is closed before the store is disposed so that pending features and
                // headers are flushed while the store is still open.
                writer.close();
                store.dispose();
            }
        } catch (Exception e) {
            throw new RuntimeException("写入shp失败：" + e.getMessage(), e);
        }
    }

    /** 列类型：首个非空值为整数、小数、日期时取对应类型，否则文本 */
    private static Class<?> typeOf(String key, List<Map<String, Object>> rows) {
        // Only the first row with a non-null value for key decides the type, e.g. 12.5 followed by
        // "a" gives Double.
        for (Map<String, Object> row : rows) {
            Object v = row.get(key);
            if (v == null) {
                continue;
            }
            if (v instanceof Integer || v instanceof Short || v instanceof Long) {
                // Short is widened to Integer and Long stays Long, e.g. the value 5 gives an
                // Integer column.
                return v instanceof Long ? Long.class : Integer.class;
            }
            // Any other Number, such as Double or BigDecimal, becomes a Double column.
            if (v instanceof Number) {
                return Double.class;
            }
            if (v instanceof Date) {
                return Date.class;
            }
            return String.class;
        }
        // No rows, or only null values, give a text column.
        return String.class;
    }
}
