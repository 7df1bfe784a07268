/*
 * Moves feature data between ESRI shapefiles and Java objects, maps, GeoJSON text and an
 * Elasticsearch bulk endpoint, using GeoTools for the files and reflection over GeoJSON
 * annotations for the objects. Writing first builds a SimpleFeatureTypeBuilder, either from
 * annotated fields or from ModelFields column types. It then turns each source row into a
 * name-to-value map with the geometry under the_geom, and passes both to writeToShpFile. Reading
 * either copies every feature into string maps and posts them in bulk, or returns a lazy iterator
 * that maps each feature through a ShpEntityBuilder. Geometry text is parsed as WKT and given SRID
 * 4490, the EPSG code named in the CGCS2000 constant.
 */
package com.garralin.onemap.zbph.supoort;

import cn.hutool.core.map.CaseInsensitiveMap;
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.onemap.zbph.annotation.GeoJSON;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.geotools.data.DataUtilities;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.FeatureWriter;
import org.geotools.data.FileDataStoreFactorySpi;
import org.geotools.data.Transaction;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.DefaultFeatureCollection;
import org.geotools.feature.SchemaException;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * T is the entity type used by the list overload of writeToShpFromGeoJSON, by readShp and by
 * useDefaultBuilder; apart from the three constants the class holds no fields, so calls share no
 * state.
 */
public class ShpUtil<T> {

    // 字段长度限制
    private final int FEILD_LENGTH_LIMIT = 10;
    // 地理字段名
    private final String GEOM_FIELD_NAME = "the_geom";
    // CGCS2000坐标系WKT
    private final String CGCS2000 = "GEOGCS[\"GCS_China_Geodetic_Coordinate_System_2000\",DATUM[\"D_China_2000\","
            + "SPHEROID[\"CGCS2000\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\","
            + "0.0174532925199433],AUTHORITY[\"EPSG\",4490]]";

    /**
     * 读取shp并推送到ES
     *
     * @param fileName
     * @param url
     * @throws IOException
     * @throws MalformedURLException
     */
    public void readShpToES(String fileName, String url) throws MalformedURLException, IOException {
        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
        WKTReader wktReader = new WKTReader();
        File file = new File(fileName);
        ShapefileDataStore sds = (ShapefileDataStore) dataStoreFactory.createDataStore(file.toURI().toURL());
        // Attributes are always decoded as UTF-8 here, whereas readShp picks the charset from the
        // dbf header through getShapeFileCharsetName.
        sds.setCharset(Charset.forName("UTF-8"));
        // Every feature is copied into this list before anything is sent, so the whole file is
        // held in memory during the upload.
        List<Map<String, String>> fs = new ArrayList<Map<String, String>>();
        SimpleFeatureSource featureSource = sds.getFeatureSource();
        // The feature iterator holds the file open until it is closed below, which must happen
        // before the data store is disposed.
        SimpleFeatureIterator iterator = featureSource.getFeatures().features();
        Property per = null;

        while (iterator.hasNext()) {
            SimpleFeature feature = iterator.next();
            // The property list includes the geometry, so each map also carries the geometry's
            // text under its attribute name.
            Iterator<Property> it = feature.getProperties().iterator();
            Map<String, String> properties = new HashMap<String, String>();
            while (it.hasNext()) {
                per = it.next();
                String key = per.getName().toString();
                // Every attribute, the geometry included, is stored as its toString text, or empty when null.
                properties.put(key, null == per.getValue() ? "" : per.getValue().toString());
            }
            // The position of a map in this list later becomes its offset in the bulk document id.
            fs.add(properties);
        }
        // The iterator is closed and the store released before any network call, so the upload
        // does not keep the shapefile open.
        iterator.close();
        sds.dispose();

        // The boolean from shpToES is not used; with a null or empty url nothing is sent and this
        // method still returns normally.
        shpToES(fs, url);
    }

    /**
     * rename a file name
     *
     * @param fname
     * @return
     */
    private String rename(String fname) {
        // Inserts the current millisecond count before the last dot, e.g. "a.shp" at 1234 ms gives
        // "a1234.shp"; a name without a dot gives index -1 and substring throws
        // StringIndexOutOfBoundsException.
        int index = fname.lastIndexOf(".");
        String temp = fname.substring(0, index) + System.currentTimeMillis();
        temp += fname.substring(index);
        return temp;
    }

    /**
     * write shape file to elastic search
     *
     * @param fs
     * @param url
     * @return
     * @throws IOException
     */
    private boolean shpToES(List<Map<String, String>> fs, String url) throws IOException {
        // A missing endpoint returns false before any client is created.
        if (null == url || "".equals(url)) {
            return false;
        }

        // The start time also seeds the document ids: record i is created with _id startTime + i.
        long startTime = System.currentTimeMillis();
        // A client and pool are built per call and closed at the end; the one HttpPost is reused,
        // with only its entity replaced per batch.
        PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();
        CloseableHttpClient httpclient = HttpClients.custom().setConnectionManager(cm).build();
        HttpPost httpPost = new HttpPost(url);
        CloseableHttpResponse response = null;

        StringBuilder sb = new StringBuilder();
        Map<String, String> prs = null;
        int total = fs.size();

        for (int i = 0; i < total; ++i) {
            prs = fs.get(i);
            // Bulk requests are newline-delimited JSON: an action line naming the id, then the
            // source line, each ending in a newline, including the last.
            sb.append("{\"create\":{\"_id\":\"").append(startTime + i).append("\"}}\n");
            sb.append(toJson(prs)).append("\n");
            // Flushes when i is a multiple of 200 or the last index. For 450 records the posts
            // carry record 0 alone, then 1–200, 201–400 and 401–449. An empty list enters no
            // iteration, sends nothing and still returns true.
            if (i % 200 == 0 || i == total - 1) {
                httpPost.setEntity(new StringEntity(sb.toString(), "utf-8"));
                // The response is closed without reading it; an IOException from execute leaves
                // the method and the remaining records are not sent.
                response = httpclient.execute(httpPost);
                response.close();
                // A new buffer starts the next batch so records already posted are not sent again.
                sb = null;
                sb = new StringBuilder();
                // The progress line reports the index i of the last record sent, so the final line
                // shows total - 1.
                System.out.println("数据入库完成，总共" + total + "，已完成" + i + ", 耗时 " + (System.currentTimeMillis() - startTime) + "毫秒");
            }
        }

        httpclient.close();
        return true;
    }

    /**
     * convert th map to the json string
     *
     * @param ms
     * @return
     */
    private String toJson(Map<String, String> ms) {
        // A null map is written as an empty JSON object.
        if (null == ms) {
            return "{}";
        }

        StringBuilder sb = new StringBuilder("{");
        String k = null;

        // The loop's update step appends a comma after each entry, and the trailing one is removed
        // afterwards. An empty map leaves no comma, so lastIndexOf returns -1 and deleteCharAt
        // throws StringIndexOutOfBoundsException.
        for (Iterator<String> iterator = ms.keySet().iterator(); iterator.hasNext(); sb.append(",")) {
            k = iterator.next();
            // Every value is written as an escaped JSON string.
            sb.append("\"").append(k).append("\":").append(JSON.toJSONString(String.valueOf(ms.get(k))));
        }

        sb.deleteCharAt(sb.lastIndexOf(","));
        sb.append("}");
        return sb.toString();
    }

    /**
     * 示例：创建要素并写入shp文件
     *
     * @throws SchemaException
     * @throws ParseException
     * @throws IOException
     */
    @Deprecated
    protected void testCreateFeature() throws SchemaException, ParseException, IOException {
        // The spec string gives a MultiPolygon geometry column the_geom in EPSG 4490 followed by
        // three String attributes, in that order.
        SimpleFeatureType featureType = DataUtilities.createType("Location",
                "the_geom:MultiPolygon:4490," + "name:String," + "type:String," + "typeCode:String");
        List<SimpleFeature> features = new ArrayList<SimpleFeature>();

        // Values passed to add are assigned by position, so they must follow the attribute order
        // of the spec: geometry, name, type, typeCode.
        SimpleFeatureBuilder sfb = new SimpleFeatureBuilder(featureType);
        WKTReader wktReader = new WKTReader();
        Geometry g = wktReader.read(
                "MULTIPOLYGON(((120.245550628244 30.3697319771691,120.245604273926 30.3693135531255,120.24339413664 30.3690667936267,120.243630170808 30.368079739938,120.24205303449 30.3678007917758,120.241409305793 30.3668673845079,120.241291288517 30.3659447050454,120.241838457153 30.3652902449766,120.24261093291 30.3647216149009,120.242857696301 30.3633590530615,120.242986442154 30.3626831362105,120.246097798899 30.3664382241636,120.249713410056 30.3696568698573,120.249788512627 30.3709336004773,120.249482741414 30.3710677121942,120.247229688992 30.3708906898944,120.247353069806 30.3699948315325,120.245513078403 30.3698285368174,120.245550628244 30.3697319771691,120.245550628244 30.3697319771691)),((120.250083554427 30.3672053292808,120.250094283151 30.367993898842,120.249713410056 30.3696568698573,120.247953884385 30.3681011910327,120.24685954468 30.3670712245555,120.247661524439 30.3666179298771,120.248780002808 30.365907142485,120.249450554592 30.366513321681,120.250083554427 30.3672053292808,120.250083554427 30.3672053292808,120.250083554427 30.3672053292808)))");
        sfb.add(g);
        sfb.add("ming cheng");
        sfb.add("lei xing");
        sfb.add("type code");
        // The argument becomes the feature id.
        features.add(sfb.buildFeature("idididi"));

        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        File f = new File("d:\\test.shp");
        params.put("url", f.toURI().toURL());
        // These keys are the parameter names ShapefileDataStoreFactory reads for the target URL
        // and for building a spatial index.
        params.put("create spatial index", Boolean.TRUE);

        ShapefileDataStore newDataStore = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);
        // Creating the schema is what writes the new shapefile's header files; features can only
        // be added after it.
        newDataStore.createSchema(featureType);
        String typeName = newDataStore.getTypeNames()[0];
        SimpleFeatureSource featureSource = newDataStore.getFeatureSource(typeName);
        SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;
        ListFeatureCollection collection = new ListFeatureCollection(featureType, features);
        // Features added through the store are part of this transaction and reach the file only
        // when it is committed.
        Transaction transaction = new DefaultTransaction("create");
        featureStore.setTransaction(transaction);
        featureStore.addFeatures(collection);

        transaction.commit();
    }

    /**
     * @param heads
     * @param geomName
     * @param geomClass
     * @return
     * @deprecated
     */
    @Deprecated
    public SimpleFeatureTypeBuilder createFeatureTypeBuilder(String[] heads, String geomName, Class geomClass) {
        // Each header becomes a String column in the given order, except the one equal to
        // geomName, which becomes the_geom with geomClass. No type name or CRS is set here.
        SimpleFeatureTypeBuilder sftb = new SimpleFeatureTypeBuilder();
        for (String name : heads) {
            if (name.equals(geomName)) {
                sftb.add(GEOM_FIELD_NAME, geomClass);
                continue;
            }
            sftb.add(name, String.class);
        }
        return sftb;
    }

    /**
     * 从拥有GeoJSON注解的类创建SimpleFeatureTypeBuilder
     *
     * @param clazz
     * @return
     */
    public SimpleFeatureTypeBuilder createFeatureTypeBuilder(Class clazz) {
        SimpleFeatureTypeBuilder sftb = new SimpleFeatureTypeBuilder();
        // Throws NullPointerException when the class has no GeoJSON annotation, because
        // getAnnotation returns null.
        String name = ((GeoJSON) clazz.getAnnotation(GeoJSON.class)).name();
        if (null == name) {
            sftb.setName("feature");
        } else {
            sftb.setName(name);
        }

        boolean hasGeometry = false;
        // Only fields declared on the class itself are seen, not inherited ones, and reflection
        // gives no guaranteed order, so column order follows this array.
        Field[] fs = clazz.getDeclaredFields();
        GeoJSON g = null;
        for (Field f : fs) {
            g = f.getAnnotation(GeoJSON.class);
            if (null != g) {
                String field = g.field();
                if ("".equals(field)) {
                    field = f.getName();
                }
                // Only the first field marked as geometry is renamed to the_geom; any later
                // geometry-marked field keeps its own name as an ordinary column.
                if (!hasGeometry && g.isGeometry()) {
                    hasGeometry = true;
                    field = GEOM_FIELD_NAME;
                }

                Class type = g.type();
                // A type of Object.class means the Java field's declared type is used for the
                // column.
                if (type == Object.class) {
                    sftb.add(field, f.getType());
                } else {
                    sftb.add(field, type);
                }
            }
        }

        // This check runs after all columns are added, so a class without a geometry field fails
        // only at the end.
        if (!hasGeometry) {
            throw new NullPointerException("GeoJSON : annotation must has geometry field");
        }

        return sftb;
    }

    /**
     * write to a shape file from a list.
     *
     * @param tb
     * @param list
     * @param filePath
     * @return
     * @throws Exception
     */
    public boolean writeToShpFile(SimpleFeatureTypeBuilder tb, List<Map<String, Object>> list, String filePath) throws Exception {
        boolean b = false;
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        FileDataStoreFactorySpi factory = new ShapefileDataStoreFactory();

        // Nothing is written to disk until createSchema is called below.
        params.put(ShapefileDataStoreFactory.URLP.key, new File(filePath).toURI().toURL());
        ShapefileDataStore ds = (ShapefileDataStore) factory.createNewDataStore(params);

        // Any name already on the builder is replaced here, so names set by callers do not reach
        // the schema.
        tb.setName("shapefile");
        SimpleFeatureType sft = tb.buildFeatureType();
        // The charset is set before the schema is created, so attribute text and the charset the
        // schema declares are both UTF-8.
        ds.setCharset(Charset.forName("UTF-8"));
        ds.createSchema(sft);

        // AUTO_COMMIT means written features are not grouped in a transaction and need no commit.
        FeatureWriter<SimpleFeatureType, SimpleFeature> writer = ds.getFeatureWriter(Transaction.AUTO_COMMIT);

        for (int i = 0; i < list.size(); ++i) {
            // Each call to next gives a new, empty feature of the schema to fill.
            SimpleFeature feature = writer.next();
            for (Map.Entry<String, Object> entry : list.get(i).entrySet()) {
                // getProperty is null for names not in the schema, so map keys without a matching
                // column are dropped instead of failing setAttribute.
                if (null != feature.getProperty(entry.getKey())) {
                    feature.setAttribute(entry.getKey(), entry.getValue());
                }
            }
        }

        writer.write();
        // Closing the writer finishes the files; dispose then releases the data store.
        writer.close();
        ds.dispose();

        // The method either returns true or throws; it has no false result.
        b = true;

        return b;
    }

    /**
     * 将字符串wkt转换为Geometry
     *
     * @param wkt
     * @return
     */
    private Geometry convertToViviGeo(String wkt) {
        // Parses WKT with the com.vividsolutions JTS classes and tags the result with SRID 4490.
        // Parse errors are rethrown unchecked, keeping the cause.
        WKTReader reader = new WKTReader();
        try {
            Geometry geometry = reader.read(wkt);
            geometry.setSRID(4490);
            return geometry;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * 将字符串wkt转换为Geometry
     *
     * @param wkt
     * @return
     */
    private org.locationtech.jts.geom.Geometry convertToJtsGeo(String wkt) {
        // Same as convertToViviGeo but produces org.locationtech JTS geometry, for entity fields
        // declared with that package's type.
        org.locationtech.jts.io.WKTReader reader = new org.locationtech.jts.io.WKTReader();
        try {
            org.locationtech.jts.geom.Geometry geometry = reader.read(wkt);
            geometry.setSRID(4490);
            return geometry;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * 基于注解，对象数据写入到shp文件
     *
     * @param filePath
     * @return
     */
    public boolean writeToShpFromGeoJSON(List<T> objs, String filePath) throws Exception {
        boolean b = false;

        // An empty list returns false; a null list throws NullPointerException from size().
        if (objs.size() == 0) {
            return b;
        }

        // The class of the first element drives schema and getters for every element; an element
        // of another class makes invoke throw IllegalArgumentException.
        Class clazz = objs.get(0).getClass();
        // An unannotated class writes nothing and returns false.
        GeoJSON g = objs.get(0).getClass().getAnnotation(GeoJSON.class);
        if (null == g) {
            return b;
        }

        // 创建featureTypeBuilder
        SimpleFeatureTypeBuilder simpleFeatureTypeBuilder = new SimpleFeatureTypeBuilder();
        // This name is later replaced by writeToShpFile with "shapefile".
        simpleFeatureTypeBuilder.setName(g.name());
        // The schema carries the CGCS2000 CRS, which is written to the projection file alongside
        // the shapefile.
        CoordinateReferenceSystem crs4490 = CRS.parseWKT(CGCS2000);
        simpleFeatureTypeBuilder.setCRS(crs4490);

        boolean hasGeometry = false;
        Field[] fields = clazz.getDeclaredFields();

        // Maps each shapefile column name to the Java field whose getter supplies it.
        Map<String, String> fieldMap = new HashMap<String, String>();

        // 加入字段
        for (Field f : fields) {
            // 获取自定义字段注解
            g = f.getAnnotation(GeoJSON.class);

            if (null != g) {
                // 字段名超出长度时抛出异常
                String field = g.field();
                if ("".equals(field)) {
                    field = f.getName();
                }
                // dBase column names hold at most 10 characters. The check runs on the annotated
                // name before geometry renaming, so an over-long geometry field is rejected too.
                if (field.length() > FEILD_LENGTH_LIMIT) {
                    throw new Exception("定义shp文件的属性字段名不能超过" + FEILD_LENGTH_LIMIT + "个字符" + field);
                }

                // The geometry column takes g.type() as given, without the Object.class fallback
                // used for the other columns.
                if (!hasGeometry && g.isGeometry()) {
                    hasGeometry = true;
                    field = GEOM_FIELD_NAME;
                    // The geometry column is added here, so the generic add below is skipped.
                    simpleFeatureTypeBuilder.add(GEOM_FIELD_NAME, g.type());
                    fieldMap.put(field, f.getName());
                    continue;
                }

                Class type = g.type();
                if (type == Object.class) {
                    simpleFeatureTypeBuilder.add(field, f.getType());
                } else {
                    simpleFeatureTypeBuilder.add(field, type);
                }
                fieldMap.put(field, f.getName());
            }
        }

        if (!hasGeometry) {
            throw new NullPointerException("GeoJSON : annotation must has geometry field");
        }

        // ready
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Each object becomes one map keyed by column name, with the value read through the
        // field's getter.
        for (T t : objs) {
            Map<String, Object> obj = new HashMap<String, Object>();
            for (Map.Entry<String, String> fieldEntry : fieldMap.entrySet()) {
                // The getter is looked up by name, e.g. field "name" gives getName(); a missing
                // getter throws NoSuchMethodException.
                Method method = clazz.getMethod(getMethodName(fieldEntry.getValue()));
                if (!fieldEntry.getKey().equals(GEOM_FIELD_NAME)) {
                    obj.put(fieldEntry.getKey(), method.invoke(t));
                } else {
                    // The geometry getter's result is turned into text and parsed as WKT; a null
                    // result throws NullPointerException.
                    obj.put(fieldEntry.getKey(), convertToViviGeo(method.invoke(t).toString()));
                }

            }
            list.add(obj);
        }

        b = writeToShpFile(simpleFeatureTypeBuilder, list, filePath);

        return b;
    }

    /**
     * Rows are changed in place: each gains a the_geom geometry, and keys named in fieldMap are
     * renamed to their mapped column, so callers see these changes in their maps.
     */
    public boolean writeToShpFromGeoJSON(List<Map<String, Object>> objs, String geometryField, List<ModelFields> fields, Map<String, String> fieldMap, String filePath) throws Exception {
        boolean b = false;
        if (objs == null || objs.size() == 0) {
            return b;
        }
        // Only the first row is used to decide the geometry column's type.
        Map<String, Object> template = objs.get(0);

        // 创建featureTypeBuilder
        SimpleFeatureTypeBuilder simpleFeatureTypeBuilder = new SimpleFeatureTypeBuilder();
        simpleFeatureTypeBuilder.setName("shp");
        CoordinateReferenceSystem crs4490 = CRS.parseWKT(CGCS2000);
        simpleFeatureTypeBuilder.setCRS(crs4490);

        boolean hasGeometry = false;
        // The parsed class becomes the column type, e.g. a MULTIPOLYGON text gives a MultiPolygon
        // column, so the first row fixes the geometry type for the file.
        Geometry geometry = convertToViviGeo(template.get(geometryField).toString());

        // 加入字段
        for (ModelFields f : fields) {
            String fieldName = f.getFieldName();
            // Columns are created under their mapped names; fieldMap must not be null.
            if (fieldMap.containsKey(fieldName)) {
                fieldName = fieldMap.get(fieldName);
            }

            // Type names are matched case-insensitively, e.g. "INT4" gives Integer. A type not
            // listed adds no column, so values of such fields are later dropped by writeToShpFile.
            switch (f.getFieldType().toLowerCase()) {
                case "text":
                case "varchar":
                    simpleFeatureTypeBuilder.add(fieldName, String.class);
                    break;
                case "timestamp":
                    simpleFeatureTypeBuilder.add(fieldName, Date.class);
                    break;
                case "int2":
                case "int4":
                    simpleFeatureTypeBuilder.add(fieldName, Integer.class);
                    break;
                // The geometry column is always named the_geom, whatever its field name or
                // mapping.
                case "geometry":
                    hasGeometry = true;
                    simpleFeatureTypeBuilder.add(GEOM_FIELD_NAME, geometry.getClass());
                    break;
                case "int8":
                    simpleFeatureTypeBuilder.add(fieldName, Long.class);
                    break;
                case "decimal":
                case "numberic":
                    simpleFeatureTypeBuilder.add(fieldName, Double.class);
                    break;
            }
        }

        if (!hasGeometry) {
            throw new NullPointerException("GeoJSON : annotation must has geometry field");
        }

        for (Map<String, Object> t : objs) {
            // Every row is parsed, not just the first; a row with no value under geometryField
            // throws NullPointerException.
            t.put(GEOM_FIELD_NAME, convertToViviGeo(t.get(geometryField).toString()));
            for (Map.Entry<String, String> kv : fieldMap.entrySet()) {
                // Moves each value to its new key, e.g. {"old":"x"} with mapping old→nm becomes
                // {"nm":"x"}. A missing source key stores null. A mapping of a key to itself
                // removes that value.
                t.put(kv.getValue(), t.get(kv.getKey()));
                t.remove(kv.getKey());
            }
        }

        b = writeToShpFile(simpleFeatureTypeBuilder, objs, filePath);

        return b;
    }

    /**
     * 读取shp并返回可迭代对象
     *
     * @param filePath
     * @param shpEntityBuilder
     * @return
     * @throws Exception
     */
    public Iterator<T> readShp(String filePath, ShpEntityBuilder<T> shpEntityBuilder) throws Exception {
        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
        File file = new File(filePath);
        ShapefileDataStore sds = (ShapefileDataStore) dataStoreFactory.createDataStore(file.toURI().toURL());
        // The charset comes from a dbf header in the same directory rather than being fixed.
        sds.setCharset(getShapeFileCharsetName(filePath));
        // This iterator keeps the data store open; the caller must run hasNext until it returns
        // false to release the file.
        SimpleFeatureIterator iterator = sds.getFeatureSource().getFeatures().features();

        // The returned iterator reads lazily from the open feature iterator, so the data store
        // stays open while the caller consumes it and is closed once the iterator is exhausted.
        return new Iterator<T>() {
            // After the first exhaustion this flag makes further hasNext calls return false
            // without closing or disposing a second time.
            private boolean closed = false;

            @Override
            public boolean hasNext() {
                if (closed) {
                    return false;
                }
                if (iterator.hasNext()) {
                    return true;
                }
                // Resources are released as soon as the features run out, before false is
                // returned.
                closed = true;
                iterator.close();
                sds.dispose();
                return false;
            }

            @Override
            public T next() {
                try {
                    // Each feature is converted by the supplied builder; its checked exceptions
                    // are rethrown unchecked with the original as cause.
                    return shpEntityBuilder.createEntity(iterator.next());
                } catch (Exception exception) {
                    throw new RuntimeException(exception.getMessage(), exception);
                }
            }
        };
    }

    // 根据同目录下dbf文件头的语言驱动标识判断编码
    public static Charset getShapeFileCharsetName(String shpPath) throws Exception {
        // A path without a parent directory gives a null dir, and listFiles then fails.
        File dir = new File(shpPath).getParentFile();
        // The dbf is matched only by extension: whichever .dbf file findAny yields from the
        // directory listing is used, and without one the charset falls back to UTF-8.
        File file = Arrays.stream(dir.listFiles()).filter(item -> item.getAbsolutePath().toLowerCase().endsWith(".dbf")).findAny().orElse(null);

        if (file == null)
            return Charset.forName("UTF-8");

        InputStream dbf = new FileInputStream(file);
        try {
            // Only the first 30 header bytes are read. If the file is shorter, the unread bytes
            // stay zero and the check falls through to UTF-8.
            byte[] bytes = new byte[30];
            dbf.read(bytes);
            byte b = bytes[29];
            // The byte is widened without sign and written in hex without padding, e.g. 122
            // becomes "7a", which after uppercasing matches "7A".
            String hex = Integer.toHexString(Byte.toUnsignedInt(b));

            // Only these two header values select GBK; every other value selects UTF-8.
            if (hex.toUpperCase().equals(("4D")) || hex.toUpperCase().equals(("7A")))
                return CharsetUtil.CHARSET_GBK;
            else
                return CharsetUtil.CHARSET_UTF_8;
        } finally {
            if (dbf != null) dbf.close();
        }

    }

    /**
     * 将拥有GeoJSON注解的实体转化为SimpleFeature
     *
     * @param obj
     * @return
     */
    public SimpleFeature toSimpleFeature(Object obj) throws IOException, InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // The feature type is rebuilt from the class annotations on each call, so the class needs
        // a GeoJSON annotation and a geometry field.
        Class clazz = obj.getClass();
        SimpleFeatureTypeBuilder simpleFeatureTypeBuilder = createFeatureTypeBuilder(clazz);
        SimpleFeatureBuilder simpleFeatureBuilder = new SimpleFeatureBuilder(simpleFeatureTypeBuilder.buildFeatureType());

        // 获取注解中字段
        String id = null;
        Map<String, Object> values = new HashMap<>();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            GeoJSON g = field.getAnnotation(GeoJSON.class);
            if (null != g) {
                // The ID field's value becomes the feature id only. Its column, which
                // createFeatureTypeBuilder still adds, is left unset, and a null value throws
                // NullPointerException on toString.
                if (g.isID()) {
                    Method method = clazz.getMethod(getMethodName(field.getName()));
                    id = method.invoke(obj).toString();
                } else {
                    String fieldName = g.field();
                    if ("".equals(fieldName)) {
                        fieldName = field.getName();
                    }
                    // Every geometry-marked field targets the_geom here; with two such fields the
                    // one read last wins.
                    if (g.isGeometry()) {
                        fieldName = GEOM_FIELD_NAME;
                    }
                    Method method = clazz.getMethod(getMethodName(field.getName()));
                    values.put(fieldName, method.invoke(obj));
                }
            }
        }

        if (null == id) {
            // Without an ID field a random UUID is used as the id.
            id = UUID.randomUUID().toString();
        }

        // 生产SimpleFeature
        SimpleFeature feature = simpleFeatureBuilder.buildFeature(id);
        // Attributes are set by name on the already built feature; any column without a value
        // stays null.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            feature.setAttribute(entry.getKey(), entry.getValue());
        }

        return feature;
    }

    /**
     * Each object gets its own feature type built by toSimpleFeature, and each feature is added to
     * the collection.
     */
    public SimpleFeatureCollection toSimpleFeatureCollection(List<Object> list) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, IOException {
        DefaultFeatureCollection featureCollection = new DefaultFeatureCollection();
        for (Object obj : list) {
            featureCollection.add(toSimpleFeature(obj));
        }
        return featureCollection;
    }

    /**
     * 将拥有GeoJSON注解的实体转化为GeoJSON字符串
     *
     * @param obj
     * @return
     */
    public String toGeoJSON(Object obj) throws IOException, InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        SimpleFeature feature = toSimpleFeature(obj);
        StringWriter writer = new StringWriter();

        // GeoTools' GeoJSON writer writes the one feature as a Feature object, geometry and
        // properties, into the buffer.
        org.geotools.geojson.GeoJSON.write(feature, writer);
        return writer.toString();
    }

    // 获取对象get方法名
    private String getMethodName(String field) {
        // Upper-cases the first character and adds "get", e.g. "area" gives "getArea". An empty
        // name throws from charAt, and the first character is used as a regex by replaceFirst.
        char first = field.charAt(0);
        String str = String.valueOf(first).toUpperCase();
        String name = field.replaceFirst(String.valueOf(first), str);
        return "get" + name;
    }

    // 获取对象set方法名
    private String getSetMethodName(String field) {
        // Same rule as getMethodName with "set", e.g. "area" gives "setArea".
        char first = field.charAt(0);
        String str = String.valueOf(first).toUpperCase();
        String name = field.replaceFirst(String.valueOf(first), str);
        return "set" + name;
    }

    /**
     * Converts one feature into an entity; readShp calls it once for each feature the caller
     * reads.
     */
    public interface ShpEntityBuilder<T> {
        public T createEntity(SimpleFeature feature) throws Exception;
    }

    /**
     * The default builder fills a new instance of clazz from the feature, field by field, using
     * the GeoJSON annotations to find each column.
     */
    public ShpEntityBuilder<T> useDefaultBuilder(Class clazz) {
        return feature -> {

            // Maps each attribute name to itself in a case-insensitive map, so field "name" finds
            // a column stored as "NAME" and returns its real spelling.
            CaseInsensitiveMap map = new CaseInsensitiveMap();
            Collection<Property> properties = feature.getProperties();
            for (Property property : properties) {
                String name = property.getName().getLocalPart();
                map.put(name, name);
            }

            // The annotation is checked on each feature, so an unannotated class fails on the
            // first next call.
            GeoJSON g = (GeoJSON) clazz.getAnnotation(GeoJSON.class);
            if (null == g) {
                throw new Exception("非GeoJSON注解的类");
            }

            // newInstance needs an accessible no-argument constructor.
            T t = (T) clazz.newInstance();
            Field[] fields = clazz.getDeclaredFields();
            for (Field f : fields) {
                try {
                    if (f.getName().equals("gddj")) {
                        int i = 0;
                    }
                    g = f.getAnnotation(GeoJSON.class);
                    if (null == g) {
                        continue;
                    }
                    // The setter must take exactly the field's type. It is looked up before
                    // checking for a column, so a missing setter fails even when the column is
                    // absent.
                    Method method = clazz.getMethod(getSetMethodName(f.getName()), f.getType());
                    String fieldName = f.getName();

                    if (!g.field().equals("")) fieldName = g.field();
                    if (g.isGeometry()) {
                        fieldName = GEOM_FIELD_NAME;
                    }

                    // A field with no matching column is skipped and keeps its constructor value.
                    String featureFieldName = (String) map.get(fieldName);
                    if (StrUtil.isBlank(featureFieldName))
                        continue;

                    Object value = feature.getAttribute(featureFieldName);
                    // Null, empty or whitespace-only values are skipped rather than converted.
                    if (value == null || StrUtil.isBlank(value.toString()))
                        continue;

                    // When the value's class already has the field type's name, compared ignoring
                    // case, it is passed to the setter unchanged.
                    if (value.getClass().getName().toUpperCase().equals(f.getType().getName().toUpperCase())) {
                        method.invoke(t, value);
                        continue;
                    }
                    // Otherwise the value's text is converted, e.g. a Long 12 for an Integer field
                    // gives 12, while "3.5" throws NumberFormatException. Only int among
                    // primitives is matched, so a double field falls to the unsupported branch.
                    String typeName = f.getType().getName().toLowerCase();
                    if (typeName.equals((String.class.getName().toLowerCase()))) {
                        value = value.toString();
                    } else if (typeName.equals(Double.class.getName().toLowerCase())) {
                        value = Double.parseDouble(value.toString());
                    } else if (typeName.equals(Integer.class.getName().toLowerCase()) || typeName.equals(int.class.getName().toLowerCase())) {
                        value = Integer.parseInt(value.toString());
                    } else if (typeName.equals(Long.class.getName().toLowerCase())) {
                        value = Long.parseLong(value.toString());
                    } else if (typeName.equals(Float.class.getName().toLowerCase())) {
                        value = Float.parseFloat(value.toString());
                    } else if (typeName.equals(org.locationtech.jts.geom.Geometry.class.getName().toLowerCase())) {
                        // A JTS geometry's toString is WKT, so geometry values are re-parsed into
                        // the field's JTS package.
                        value = convertToJtsGeo(value.toString());
                    } else if (typeName.equals(Geometry.class.getName().toLowerCase())) {
                        value = convertToViviGeo(value.toString());
                    } else if (typeName.equals(Date.class.getName().toLowerCase())) {
                        value = obj2Date(value);
                    } else
                        throw new RuntimeException(String.format("字段%s的类型为%s,暂不支持", f.getName(), f.getType().getName()));

                    method.invoke(t, value);
                } catch (Exception exception) {
                    // Every failure, including the unsupported-type exception above, is wrapped
                    // once more with the field's name and type, keeping the original as cause.
                    throw new RuntimeException(String.format("字段%s的类型为%s,转换失败", f.getName(), f.getType().getName()), exception);
                }
            }
            return t;
        };
    }

    protected Date obj2Date(Object obj) {
        Date date = null;
        try {
            // Longs and digit-only text are taken as epoch milliseconds, e.g. "1000" gives one
            // second after the epoch. An empty string also passes isNumeric and then fails in
            // parseLong.
            if (obj instanceof Long || isNumeric(obj.toString())) {
                date = new Date(Long.parseLong(obj.toString()));
            } else if (obj.toString().contains("-")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String foo = obj.toString();
                if (foo.contains("T")) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                }
                date = sdf.parse(foo);
            } else if (obj.toString().contains("/")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String foo = obj.toString();
                if (foo.contains("T")) {
                    sdf = new SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss.SSSZ");
                }
                date = sdf.parse(foo);
            } else {
                // Any other text goes to the Date(String) constructor, which throws
                // IllegalArgumentException on text it cannot read.
                date = new Date(obj.toString());
            }
        } catch (Exception e) {
            // All parse failures leave as RuntimeException with the original cause.
            throw new RuntimeException(e.getMessage(), e);
        }
        return date;
    }

    /**
     * Accepts only ASCII digits, with no sign or decimal point. Because of the star the empty
     * string also matches, and the pattern is compiled on every call.
     */
    public static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
}
