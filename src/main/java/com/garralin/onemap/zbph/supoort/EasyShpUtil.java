/*
 * Exports rows or @GeoJSON-annotated entities as CGCS2000 shapefile sets, and reads uploaded .shp
 * or .zip sets back as Feature objects. The row export delegates to ShpUtil inside a temporary
 * directory, zips the sidecar files it finds there and streams the zip into the HTTP response. The
 * entity export builds its schema by reflection over annotated fields. Reading returns a lazy
 * iterator whose store stays open until hasNext reports the end. Geometry passes between the
 * org.locationtech types used by callers and the com.vividsolutions types used by the shapefile
 * layer as WKB, with SRID 4490 set on each result.
 */
package com.garralin.onemap.zbph.supoort;

import cn.hutool.core.util.ZipUtil;

import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.onemap.stxf.utils.FileUnZipRar;
import com.garralin.onemap.stxf.utils.SRWKTTemplate;
import com.garralin.onemap.stxf.utils.ShpUtils;
import com.garralin.onemap.zbph.annotation.GeoJSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKBReader;
import org.locationtech.jts.io.WKBWriter;
import org.locationtech.jts.io.WKTReader;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;

/**
 * shp 简易读写：实体（@GeoJSON 注解）或查询结果写出 CGCS2000（4490）shp 文件组（.shp/.shx/.dbf/.prj/.cpg），
 * 读取上传的 shp 或 zip 为要素迭代器。实体几何为 org.locationtech 几何，写入时转为 shp 工具使用的 JTS 1.13 几何。
 */
public class EasyShpUtil<T> {

    /**
     * The same name is used when writing and to keep geometry out of the attributes on reading.
     */
    private static final String GEOM_FIELD_NAME = "the_geom";
    /**
     * This order is the entry order of the exported zip, and only suffixes whose file exists are
     * added.
     */
    private static final String[] SHP_SUFFIXES = {".shp", ".shx", ".dbf", ".prj", ".cpg"};

    /**
     * 查询结果按模型字段写 shp，打成 fileName.zip 输出到 response。
     */
    public void write(List<Map<String, Object>> list, String geometryField, List<ModelFields> fields, Map<String, String> fieldMap,
                      String fileName, HttpServletResponse response) throws Exception {
        // Each call gets a fresh temporary directory so parallel exports do not share files; it is
        // deleted in finally even when writing or streaming fails.
        File dir = Files.createTempDirectory("easyshp").toFile();
        try {
            String shpPath = new File(dir, fileName + ".shp").getPath();
            new ShpUtil<Map<String, Object>>().writeToShpFromGeoJSON(list, geometryField, fields, fieldMap, shpPath);
            List<File> files = new ArrayList<>();
            for (String suffix : SHP_SUFFIXES) {
                File f = new File(dir, fileName + suffix);
                if (f.exists()) {
                    files.add(f);
                }
            }
            File zip = new File(dir, fileName + ".zip");
            // Passing false leaves the directory out of the entry names, so entries are bare file
            // names such as 导出.shp, stored as UTF-8 names.
            ZipUtil.zip(zip, StandardCharsets.UTF_8, false, files.toArray(new File[0]));
            response.setContentType("application/zip");
            response.setCharacterEncoding("utf-8");
            // The name is URL-encoded as UTF-8 so non-ASCII file names survive the header;
            // URLEncoder turns spaces into '+'.
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName + ".zip", "UTF-8"));
            // Only the file stream is closed here; the response stream is flushed and left open.
            try (FileInputStream in = new FileInputStream(zip)) {
                OutputStream out = response.getOutputStream();
                IOUtils.copy(in, out);
                out.flush();
            }
        } finally {
            // deleteQuietly removes the directory recursively and ignores errors.
            FileUtils.deleteQuietly(dir);
        }
    }

    /**
     * 实体列表写成 dir/shpName.shp 文件组。列取自字段上的 @GeoJSON（含父类字段），几何取 isGeometry 字段。
     */
    public void write(List<T> list, String shpName, String dir) throws Exception {
        // Empty input is rejected because the schema is derived from the first element's class.
        if (list == null || list.isEmpty()) {
            throw new IllegalArgumentException("写入shp的数据为空！");
        }
        List<Field> fields = new ArrayList<>();
        // Walks from the runtime class up to, but not including, Object. Inserting each class's
        // fields at index 0 puts superclass fields before subclass fields.
        for (Class<?> c = list.get(0).getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field f : c.getDeclaredFields()) {
                if (f.getAnnotation(GeoJSON.class) != null) {
                    own.add(f);
                }
            }
            fields.addAll(0, own);
        }
        SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
        builder.setName(shpName);
        builder.setCRS(CRS.parseWKT(SRWKTTemplate.CGCS2000_GEO));
        List<String> columns = new ArrayList<>();
        Field geometryField = null;
        for (Field f : fields) {
            GeoJSON g = f.getAnnotation(GeoJSON.class);
            // Only the first isGeometry field becomes the geometry; any later geometry fields are
            // skipped and never become columns.
            if (g.isGeometry()) {
                if (geometryField == null) {
                    geometryField = f;
                    // A type of Object.class means the annotation gave none, so the geometry falls
                    // back to the generic JTS 1.13 Geometry class.
                    builder.add(GEOM_FIELD_NAME, g.type() == Object.class ? com.vividsolutions.jts.geom.Geometry.class : g.type());
                }
                continue;
            }
            // An empty field() means the Java field name is used as the column name.
            String column = "".equals(g.field()) ? f.getName() : g.field();
            // When the annotation gives no type, the column takes the field's declared Java type.
            builder.add(column, g.type() == Object.class ? f.getType() : g.type());
            columns.add(column);
        }
        // A class with annotated fields but no geometry field is rejected before any file is
        // created.
        if (geometryField == null) {
            throw new NullPointerException("GeoJSON : annotation must has geometry field");
        }
        // No directories are created here, so dir must already exist.
        File shp = new File(dir, shpName + ".shp");
        ShapefileDataStore store = new ShapefileDataStore(shp.toURI().toURL());
        // Attributes from this path are always written as UTF-8.
        store.setCharset(StandardCharsets.UTF_8);
        store.createSchema(builder.buildFeatureType());
        FeatureWriter<?, SimpleFeature> writer = (FeatureWriter) store.getFeatureWriter(Transaction.AUTO_COMMIT);
        try {
            for (T t : list) {
                SimpleFeature feature = writer.next();
                Object geometry = value(t, geometryField);
                // org.locationtech geometries are converted with toVivid; any other value,
                // including null, is stored unchanged.
                feature.setAttribute(GEOM_FIELD_NAME, geometry instanceof Geometry ? toVivid((Geometry) geometry) : geometry);
                int i = 0;
                for (Field f : fields) {
                    // columns was filled in the same order as the non-geometry fields, so i pairs
                    // each field with its column name. Geometry fields, including skipped extra
                    // ones, use up no index.
                    if (!f.getAnnotation(GeoJSON.class).isGeometry()) {
                        feature.setAttribute(columns.get(i++), value(t, f));
                    }
                }
                writer.write();
            }
        } finally {
            writer.close();
            store.dispose();
        }
    }

    /**
     * 读取上传的 shp 文件或含 shp 的 zip（解压到 "路径.unzip" 目录）；编码取 .cpg，无 .cpg 或不可识别时按 dbf 语言驱动标识。
     */
    public Iterator<Feature> readByFile(String path) throws Exception {
        File shp = new File(path);
        // The extension test ignores case. A zip is extracted beside itself into path + ".unzip",
        // which deleteReadFile removes later.
        if (path.toLowerCase().endsWith(".zip")) {
            File dir = new File(path + ".unzip");
            FileUnZipRar.unZipFiles(path, dir.getPath());
            // Takes the first .shp found in the extracted tree; null means the archive has none.
            String shpPath = FileUnZipRar.seachFirstFileBySuffix(dir);
            if (shpPath == null) {
                throw new RuntimeException("压缩包中没找到有效 .shp 文件！");
            }
            shp = new File(shpPath);
        }
        ShapefileDataStore store = new ShapefileDataStore(shp.toURI().toURL());
        // The charset must be set before the features are opened so that .dbf text is decoded with
        // it.
        store.setCharset(charsetOf(shp));
        SimpleFeatureIterator iterator = store.getFeatureSource().getFeatures().features();
        // The iterator and store are released only when hasNext returns false, so callers should
        // keep calling hasNext until it does.
        return new Iterator<Feature>() {
            @Override
            public boolean hasNext() {
                boolean hasNext = iterator.hasNext();
                if (!hasNext) {
                    iterator.close();
                    store.dispose();
                }
                return hasNext;
            }

            @Override
            public Feature next() {
                SimpleFeature feature = iterator.next();
                Map<String, Object> attrs = new LinkedHashMap<>();
                for (Property property : feature.getProperties()) {
                    // Values that are JTS 1.13 geometries and the column named the_geom are
                    // skipped, so attrs holds only non-geometry columns, in schema order.
                    if (!(property.getValue() instanceof com.vividsolutions.jts.geom.Geometry)
                            && !GEOM_FIELD_NAME.equals(property.getName().getLocalPart())) {
                        attrs.put(property.getName().getLocalPart(), property.getValue());
                    }
                }
                Object geometry = feature.getDefaultGeometry();
                // The default geometry is converted back to an org.locationtech geometry with SRID
                // 4490; a missing geometry stays null.
                return new Feature(attrs, geometry == null ? null : toJts((com.vividsolutions.jts.geom.Geometry) geometry));
            }
        };
    }

    /**
     * 删除读取过的上传文件及其解压目录。
     */
    public void deleteReadFile(String path) {
        if (path == null) {
            return;
        }
        // Both deletes are quiet, so a plain .shp upload that has no .unzip directory is handled
        // the same way.
        FileUtils.deleteQuietly(new File(path + ".unzip"));
        FileUtils.deleteQuietly(new File(path));
    }

    /**
     * WKT 转 org.locationtech 几何（SRID 4490）。
     */
    public static Geometry getGeo(String wkt) {
        try {
            Geometry geometry = new WKTReader().read(wkt);
            // SRID 4490 is set whatever system the coordinates are actually in.
            geometry.setSRID(4490);
            return geometry;
        } catch (Exception e) {
            // Parse errors are wrapped with the input text in the message.
            throw new RuntimeException("Not a WKT string:" + wkt, e);
        }
    }

    private static Charset charsetOf(File shp) throws Exception {
        // The base name is the text before the last dot, e.g. "a.shp" gives "a". The .cpg is
        // matched ignoring case in the same directory.
        String base = shp.getName().substring(0, shp.getName().lastIndexOf('.'));
        File[] cpg = shp.getAbsoluteFile().getParentFile().listFiles((d, n) -> n.equalsIgnoreCase(base + ".cpg"));
        Charset charset = cpg != null && cpg.length > 0 ? ShpUtils.getCharsetFromCpg(cpg[0].getPath()) : null;
        // When there is no .cpg, or getCharsetFromCpg returns null for it, the charset comes from
        // ShpUtil.getShapeFileCharsetName on the .shp path.
        return charset != null ? charset : ShpUtil.getShapeFileCharsetName(shp.getPath());
    }

    private static Object value(Object bean, Field field) throws Exception {
        String name = field.getName();
        try {
            // Prefers a public getter named get plus the capitalised field name, e.g. dkbh gives
            // getDkbh. The field is read directly only when no such public method exists, and
            // is-getters are not looked for.
            Method getter = bean.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
            return getter.invoke(bean);
        } catch (NoSuchMethodException e) {
            // Needed to read private fields when there is no getter.
            field.setAccessible(true);
            return field.get(bean);
        }
    }

    private static com.vividsolutions.jts.geom.Geometry toVivid(Geometry geometry) throws Exception {
        // Converts by round-tripping WKB between the two JTS libraries. The default writer is 2D
        // and carries no SRID, so any Z value is dropped and 4490 is set afterwards.
        com.vividsolutions.jts.geom.Geometry g = new com.vividsolutions.jts.io.WKBReader().read(new WKBWriter().write(geometry));
        g.setSRID(4490);
        return g;
    }

    private static Geometry toJts(com.vividsolutions.jts.geom.Geometry geometry) {
        try {
            // Same WKB round trip in the other direction; the checked parse exception is wrapped
            // so the iterator's next() can throw it.
            Geometry g = new WKBReader().read(new com.vividsolutions.jts.io.WKBWriter().write(geometry));
            g.setSRID(4490);
            return g;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * 读出的一个要素：属性（不含几何）与几何。
     */
    public static class Feature {
        /**
         * Holds the reader's LinkedHashMap as given, so attribute order follows the .dbf columns.
         */
        private final Map<String, Object> attrs;
        private final Geometry geometry;

        public Feature(Map<String, Object> attrs, Geometry geometry) {
            this.attrs = attrs;
            this.geometry = geometry;
        }

        public Map<String, Object> getAttrs() {
            return attrs;
        }

        public Geometry getGeometry() {
            return geometry;
        }
    }
}
