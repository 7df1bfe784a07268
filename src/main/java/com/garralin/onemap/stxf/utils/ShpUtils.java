/*
 * Reads parcel geometries and their attributes from shapefiles, coordinate text files and Excel
 * sheets, and returns them as maps that callers inspect through a "status" key. The shapefile
 * readers open a GeoTools data store, set the DBF charset, and may reproject each geometry through
 * lonlat2WebMactor using a .prj file. The text and Excel readers share one line-by-line state
 * machine: header entries become key/value pairs, a parcel line opens a new parcel, and the point
 * lines after it are grouped into rings by ring index. dk2Geometry then turns each parcel's rings
 * into one JTS geometry, from which WKT and area are taken. Helpers resolve a charset from a .cpg
 * file, check required attribute fields and describe a shapefile's CRS; the only shared state is
 * two static collections.
 */
package com.garralin.onemap.stxf.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.support.SnowflakeIdWorker;
import com.garralin.onemap.zbph.supoort.ShpUtil;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.geotools.data.FeatureSource;
import org.geotools.data.FileDataStore;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.PrjFileReader;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.shapefile.files.ShpFiles;
import org.geotools.data.shapefile.shp.ShapefileReader;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureIterator;
import org.geotools.geometry.jts.JTS;
import org.geotools.geometry.jts.JTSFactoryFinder;
import org.geotools.referencing.CRS;
import org.opengis.feature.GeometryAttribute;
import org.opengis.feature.Property;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.Name;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.springframework.util.StringUtils;

public class ShpUtils {
    private static final String DEFAULT_CHARSET = "gb2312";
    /**
     * Default required-field list for readValidShp2WKT2. Nothing shown adds to it, so when a
     * caller passes no required fields, validatePropKeys gets an empty list and reports nothing
     * missing.
     */
    private static final List<String> propKeyList = new ArrayList();
    /**
     * Lookup from upper-cased .cpg contents to a Charset, filled by the static block at the end of
     * the class; getCharsetFromCpg upper-cases the text before it looks here, so every key is
     * upper case.
     */
    private static final Map<String, Charset> ENCODING_MAPPING = new HashMap<>();

    /**
     * Reads only the geometry records through the low-level ShapefileReader, with no DBF
     * attributes, and returns "bounds" (minX, minY, maxX, maxY), "geos" (GeoJSON objects keyed by
     * worker.nextId()) and "status". Any exception is swallowed, and the map then comes back
     * without a "status" key.
     */
    public static Map readShp(String shpPath) {
        Map rtnMap = new HashMap();

        try {
            List<Geometry> lists = new ArrayList();
            Map<String, net.sf.json.JSONObject> geoJsonMap = new HashMap();
            ShpFiles sf = new ShpFiles(new File(shpPath));
            // The two false flags are passed to GeoTools' ShapefileReader constructor, and the
            // plain GeometryFactory builds each record's shape.
            ShapefileReader r = new ShapefileReader(sf, false, false, new GeometryFactory());
            SnowflakeIdWorker worker = new SnowflakeIdWorker();
            double[] bounds = new double[4];
            int i = 0;

            while(r.hasNext()) {
                ++i;
                Geometry shape = (Geometry)r.nextRecord().shape();
                Envelope envelope = shape.getEnvelopeInternal();
                // The first record seeds the minimums from its own envelope so that they are not
                // compared with the array's initial zeros; later records only widen the box. An
                // empty file leaves all four bounds at 0.
                if (i == 1) {
                    bounds[0] = envelope.getMinX();
                    bounds[1] = envelope.getMinY();
                }

                bounds[0] = envelope.getMinX() < bounds[0] ? envelope.getMinX() : bounds[0];
                bounds[1] = envelope.getMinY() < bounds[1] ? envelope.getMinY() : bounds[1];
                bounds[2] = envelope.getMaxX() > bounds[2] ? envelope.getMaxX() : bounds[2];
                bounds[3] = envelope.getMaxY() > bounds[3] ? envelope.getMaxY() : bounds[3];
                // Each shape is converted on its own by GeoJsonUtil, and its result is stored
                // under a fresh id from the worker, so the map is keyed by id rather than by
                // record order.
                net.sf.json.JSONObject jsonObject = GeoJsonUtil.parsePolygon2Geojson(shape);
                geoJsonMap.put(worker.nextId() + "", jsonObject);
                lists.add(shape);
            }

            // The reader is closed only on the success path, after the last record has been read.
            r.close();
            rtnMap.put("bounds", bounds);
            rtnMap.put("geos", geoJsonMap);
            rtnMap.put("status", "OK");
        } catch (Exception e) {
        }

        return rtnMap;
    }

    /**
     * Same walk as readShp, but each shape is stored as its WKT text, and the result also carries
     * "fileType" = "shp". On failure the stack trace is printed and the map has no "status".
     */
    public static Map readShp2WKT(String shpPath) {
        Map rtnMap = new HashMap();

        try {
            List<Geometry> lists = new ArrayList();
            Map<String, String> geoJsonMap = new HashMap();
            ShpFiles sf = new ShpFiles(new File(shpPath));
            ShapefileReader r = new ShapefileReader(sf, false, false, new GeometryFactory());
            SnowflakeIdWorker worker = new SnowflakeIdWorker();
            double[] bounds = new double[4];
            int i = 0;
            ShapefileReader.Record record = null;

            while(r.hasNext()) {
                ++i;
                record = r.nextRecord();
                Geometry shape = (Geometry)record.shape();
                Envelope envelope = shape.getEnvelopeInternal();
                if (i == 1) {
                    bounds[0] = envelope.getMinX();
                    bounds[1] = envelope.getMinY();
                }

                bounds[0] = envelope.getMinX() < bounds[0] ? envelope.getMinX() : bounds[0];
                bounds[1] = envelope.getMinY() < bounds[1] ? envelope.getMinY() : bounds[1];
                bounds[2] = envelope.getMaxX() > bounds[2] ? envelope.getMaxX() : bounds[2];
                bounds[3] = envelope.getMaxY() > bounds[3] ? envelope.getMaxY() : bounds[3];
                geoJsonMap.put(worker.nextId() + "", shape.toText());
                lists.add(shape);
            }

            r.close();
            rtnMap.put("bounds", bounds);
            rtnMap.put("geos", geoJsonMap);
            rtnMap.put("fileType", "shp");
            rtnMap.put("status", "OK");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtnMap;
    }

    /**
     * Reads a zipped upload's .shp with attributes: it picks the DBF charset, checks that the
     * required fields exist, reprojects each geometry with the .prj, and collects WKT plus
     * string-valued attributes. On success it returns "bounds", "geos", "properties", "fileType" =
     * "zip", "status" = "OK" and an empty "message"; any exception gives "status" = "FAILURE" with
     * the exception text as "message".
     */
    public static Map readValidShp2WKT2(String shpPath, String prjpath, String cpgPath, List<String> requiredPropList) {
        Map rtnMap = new HashMap();
        // Attribute names left out of each feature's property map. The geometry itself still
        // reaches the map under "wkt".
        String[] fieldIgnoreArr = new String[]{"Shape_Area", "the_geom", "Shape_Le_1"};

        try {
            List<Object> geoJsonMap = new ArrayList();
            List<Object> attrsMap = new ArrayList();
            ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
            File shpFile = new File(shpPath);
            ShapefileDataStore shpDataStore = (ShapefileDataStore)dataStoreFactory.createDataStore(shpFile.toURI().toURL());
            Charset charset = null;
            // A .cpg path takes priority. getCharsetFromCpg returns the JVM default when the file
            // is missing and null when the file is empty or names an unknown charset.
            if (cpgPath != null) {
                charset = getCharsetFromCpg(cpgPath);
            }

            // A null from the .cpg step falls back to ShpUtil's detection from the .shp path. The
            // JVM default returned for a missing .cpg is not null, so it skips this fallback.
            if (charset == null) {
                charset = ShpUtil.getShapeFileCharsetName(shpPath);
            }

            shpDataStore.setCharset(charset);
            SimpleFeatureSource featureSource = shpDataStore.getFeatureSource();
            SimpleFeatureIterator itertor = featureSource.getFeatures().features();
            double[] bounds = new double[4];
            int i = 0;
            // A null or empty list means the static propKeyList is used instead.
            if (requiredPropList == null || requiredPropList.size() == 0) {
                requiredPropList = propKeyList;
            }

            // Field presence is judged from the first feature only; for example, required [A, B,
            // C] against fields [A, C] yields [B].
            List<String> notValidProps = validatePropKeys(featureSource, requiredPropList);
            if (notValidProps.size() > 0) {
                // Missing names are joined with "、" into the exception text. The catch below turns
                // that text into the FAILURE message, so the caller sees which fields are absent.
                String errMsg = String.join("、", notValidProps);
                throw new Exception(String.format("导入的shape数据缺少【 %s 】等必须属性字段!", errMsg));
            }

            SimpleFeature feature = null;

            while(itertor.hasNext()) {
                ++i;
                feature = (SimpleFeature)itertor.next();
                Geometry shape1 = (Geometry)feature.getDefaultGeometry();
                // lonlat2WebMactor returns null on any failure; the next envelope call then
                // throws, and the whole import ends as FAILURE.
                Geometry shape = lonlat2WebMactor(shape1, prjpath);
                Map plotAttr = new HashMap();
                Envelope envelope = shape.getEnvelopeInternal();
                if (i == 1) {
                    bounds[0] = envelope.getMinX();
                    bounds[1] = envelope.getMinY();
                }

                bounds[0] = envelope.getMinX() < bounds[0] ? envelope.getMinX() : bounds[0];
                bounds[1] = envelope.getMinY() < bounds[1] ? envelope.getMinY() : bounds[1];
                bounds[2] = envelope.getMaxX() > bounds[2] ? envelope.getMaxX() : bounds[2];
                bounds[3] = envelope.getMaxY() > bounds[3] ? envelope.getMaxY() : bounds[3];
                Collection<Property> properties = feature.getProperties();
                Iterator<Property> iterator = properties.iterator();
                // "wkt" is written before the attributes, so a DBF field that happens to be named
                // "wkt" overwrites it.
                plotAttr.put("wkt", shape.toText());

                while(iterator.hasNext()) {
                    Property property = iterator.next();
                    String propName = property.getName().getLocalPart();
                    // Null attribute values become "" and all others their toString form, so
                    // callers get strings only.
                    Object propvalue = property.getValue() == null ? "" : property.getValue().toString();
                    if (!Arrays.asList(fieldIgnoreArr).contains(propName)) {
                        plotAttr.put(propName, propvalue);
                    }
                }

                // "geos" and "properties" grow together, one entry per feature, so index k in each
                // refers to the same feature.
                geoJsonMap.add(shape.toText());
                attrsMap.add(plotAttr);
            }

            // The iterator is closed before the store is disposed, because the iterator reads from
            // that store's files.
            itertor.close();
            shpDataStore.dispose();
            rtnMap.put("bounds", bounds);
            rtnMap.put("geos", geoJsonMap);
            rtnMap.put("properties", attrsMap);
            rtnMap.put("fileType", "zip");
            rtnMap.put("status", "OK");
            rtnMap.put("message", "");
        } catch (Exception e) {
            e.printStackTrace();
            rtnMap.put("status", "FAILURE");
            rtnMap.put("message", e.getMessage());
        }

        return rtnMap;
    }

    /**
     * Same output as readValidShp2WKT2, but with a fixed gb2312 charset and no required-field
     * check; failures are reported the same way.
     */
    public static Map readShp2WKT2(String shpPath, String prjpath) {
        Map rtnMap = new HashMap();
        String[] fieldIgnoreArr = new String[]{"Shape_Area", "the_geom", "Shape_Le_1"};

        try {
            List<Object> geoJsonMap = new ArrayList();
            List<Object> attrsMap = new ArrayList();
            ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
            File shpFile = new File(shpPath);
            ShapefileDataStore shpDataStore = (ShapefileDataStore)dataStoreFactory.createDataStore(shpFile.toURI().toURL());
            shpDataStore.setCharset(Charset.forName("gb2312"));
            SimpleFeatureSource featureSource = shpDataStore.getFeatureSource();
            SimpleFeatureIterator itertor = featureSource.getFeatures().features();
            double[] bounds = new double[4];
            int i = 0;
            SimpleFeature feature = null;

            while(itertor.hasNext()) {
                ++i;
                feature = (SimpleFeature)itertor.next();
                Geometry shape1 = (Geometry)feature.getDefaultGeometry();
                // The reprojected shape is used for the bounds, the "wkt" value and the "geos"
                // list.
                Geometry shape = lonlat2WebMactor(shape1, prjpath);
                shape1.getArea();
                Map plotAttr = new HashMap();
                Envelope envelope = shape.getEnvelopeInternal();
                if (i == 1) {
                    bounds[0] = envelope.getMinX();
                    bounds[1] = envelope.getMinY();
                }

                bounds[0] = envelope.getMinX() < bounds[0] ? envelope.getMinX() : bounds[0];
                bounds[1] = envelope.getMinY() < bounds[1] ? envelope.getMinY() : bounds[1];
                bounds[2] = envelope.getMaxX() > bounds[2] ? envelope.getMaxX() : bounds[2];
                bounds[3] = envelope.getMaxY() > bounds[3] ? envelope.getMaxY() : bounds[3];
                Collection<Property> properties = feature.getProperties();
                Iterator<Property> iterator = properties.iterator();
                plotAttr.put("wkt", shape.toText());

                while(iterator.hasNext()) {
                    Property property = iterator.next();
                    String propName = property.getName().getLocalPart();
                    Object propvalue = property.getValue() == null ? "" : property.getValue().toString();
                    if (!Arrays.asList(fieldIgnoreArr).contains(propName)) {
                        plotAttr.put(propName, propvalue);
                    }
                }

                geoJsonMap.add(shape.toText());
                attrsMap.add(plotAttr);
            }

            itertor.close();
            shpDataStore.dispose();
            rtnMap.put("bounds", bounds);
            rtnMap.put("geos", geoJsonMap);
            rtnMap.put("properties", attrsMap);
            rtnMap.put("fileType", "zip");
            rtnMap.put("status", "OK");
            rtnMap.put("message", "");
        } catch (Exception e) {
            e.printStackTrace();
            rtnMap.put("status", "FAILURE");
            rtnMap.put("message", e.getMessage());
        }

        return rtnMap;
    }

    /**
     * Returns one map per feature, holding every DBF attribute as its raw value, the_geom
     * included, plus the untransformed geometry under "f_shape". The charset is fixed to gb2312.
     * Exceptions are swallowed, so the list holds whatever features were read before the failure.
     */
    public static List<Map> readShpInfo(String shpPath, String prjpath) {
        List<Map> rtnList = new ArrayList();

        try {
            ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
            ShapefileDataStore shpDataStore = (ShapefileDataStore)dataStoreFactory.createDataStore((new File(shpPath)).toURI().toURL());
            shpDataStore.setCharset(Charset.forName("gb2312"));
            String encodeSource = shpDataStore.getCharset().toString();
            SimpleFeatureSource featureSource = shpDataStore.getFeatureSource();
            SimpleFeatureIterator itertor = featureSource.getFeatures().features();
            SnowflakeIdWorker worker = new SnowflakeIdWorker();
            int i = 0;
            SimpleFeature feature = null;

            while(itertor.hasNext()) {
                ++i;
                feature = (SimpleFeature)itertor.next();
                Geometry shape1 = (Geometry)feature.getDefaultGeometry();
                shape1.getArea();
                Map plotAttr = new HashMap();
                plotAttr.put("f_shape", shape1);
                Collection<Property> properties = feature.getProperties();
                Iterator<Property> iterator = properties.iterator();

                while(iterator.hasNext()) {
                    Property property = iterator.next();
                    // Values are not converted to strings, unlike readValidShp2WKT2, so callers
                    // get the Geometry, numbers and dates as GeoTools parsed them.
                    plotAttr.put(property.getName().getLocalPart(), property.getValue());
                }

                rtnList.add(plotAttr);
            }

            itertor.close();
            shpDataStore.dispose();
        } catch (Exception e) {
        }

        return rtnList;
    }

    /**
     * Lists every feature's attributes except the geometry, in DBF column order, with GBK
     * decoding. On failure the trace is printed and the features read so far are returned.
     */
    public static List<Map<String, Object>> getNoGeoProperties(String shpPath) {
        List<Map<String, Object>> list = new ArrayList();

        try {
            URL path = (new File(shpPath)).toURI().toURL();
            ShapefileDataStore shpDataStore = new ShapefileDataStore(path);
            shpDataStore.setCharset(Charset.forName("GBK"));
            // A shapefile store exposes one type name, so index 0 selects its single feature type.
            String typeName = shpDataStore.getTypeNames()[0];
            FeatureSource<SimpleFeatureType, SimpleFeature> featureSource = null;
            featureSource = (FeatureSource)shpDataStore.getFeatureSource(typeName);
            FeatureCollection<SimpleFeatureType, SimpleFeature> result = featureSource.getFeatures();
            FeatureIterator<SimpleFeature> itertor = result.features();

            while(itertor.hasNext()) {
                SimpleFeature feature = (SimpleFeature)itertor.next();
                Iterator<? extends Property> iterator = feature.getValue().iterator();
                // LinkedHashMap keeps the attribute order of the feature type, which callers can
                // use as column order.
                Map<String, Object> map = new LinkedHashMap();

                while(iterator.hasNext()) {
                    Property property = iterator.next();
                    Name name = property.getName();
                    Object value = property.getValue();
                    // The geometry column is recognised by the name "the_geom"; a geometry column
                    // under any other name would be kept.
                    if (!"the_geom".equals(name.toString())) {
                        map.put(name.toString(), value);
                    }
                }

                list.add(map);
            }

            itertor.close();
            shpDataStore.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Like getNoGeoProperties, but a non-null names list keeps only the listed attributes,
     * the_geom included if listed. A null list keeps every attribute, geometry too, and an empty
     * list yields one empty map per feature.
     */
    public static List<Map<String, Object>> getShpProperties(String shpPath, List<String> names) {
        List<Map<String, Object>> list = new ArrayList();

        try {
            URL path = (new File(shpPath)).toURI().toURL();
            ShapefileDataStore shpDataStore = new ShapefileDataStore(path);
            shpDataStore.setCharset(Charset.forName("GBK"));
            String typeName = shpDataStore.getTypeNames()[0];
            FeatureSource<SimpleFeatureType, SimpleFeature> featureSource = null;
            featureSource = (FeatureSource)shpDataStore.getFeatureSource(typeName);
            FeatureCollection<SimpleFeatureType, SimpleFeature> result = featureSource.getFeatures();
            FeatureIterator<SimpleFeature> itertor = result.features();

            while(itertor.hasNext()) {
                SimpleFeature feature = (SimpleFeature)itertor.next();
                Iterator<? extends Property> iterator = feature.getValue().iterator();
                Map<String, Object> map = new LinkedHashMap();

                while(iterator.hasNext()) {
                    Property property = iterator.next();
                    Name name = property.getName();
                    Object value = property.getValue();
                    if (names != null) {
                        if (names.contains(name.toString())) {
                            map.put(name.toString(), value);
                        }
                    } else {
                        map.put(name.toString(), value);
                    }
                }

                list.add(map);
            }

            itertor.close();
            shpDataStore.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns every feature's attributes with the geometry reprojected when the data is in a
     * projected CRS. The list stays null if the failure happens before the loop begins, and it is
     * returned partly filled if the failure happens inside it.
     */
    public static List<Map<String, Object>> getShpGCSProperties(String shpPath) {
        List<Map<String, Object>> list = null;

        try {
            // The path arrives URL-encoded and is decoded as UTF-8 first; for example, "a%20b.shp"
            // becomes "a b.shp".
            URL path = (new File(URLDecoder.decode(shpPath, "utf-8"))).toURI().toURL();
            ShapefileDataStore shpDataStore = new ShapefileDataStore(path);
            shpDataStore.setCharset(Charset.forName("GBK"));
            String typeName = shpDataStore.getTypeNames()[0];
            FeatureSource<SimpleFeatureType, SimpleFeature> featureSource = null;
            featureSource = (FeatureSource)shpDataStore.getFeatureSource(typeName);
            FeatureCollection<SimpleFeatureType, SimpleFeature> result = featureSource.getFeatures();
            FeatureIterator<SimpleFeature> itertorF = result.features();
            // The first feature is read before the loop so that its geometry descriptor can supply
            // the CRS. An empty file makes this call fail, and the method then returns null.
            SimpleFeature feature = (SimpleFeature)itertorF.next();
            GeometryAttribute geometryAttribute = feature.getDefaultGeometryProperty();
            CoordinateReferenceSystem coordinateReferenceSystem = geometryAttribute.getDescriptor().getCoordinateReferenceSystem();
            MathTransform transform = null;
            // Only a projected CRS, whose WKT starts with "PROJCS", gets a transform; geographic
            // or missing CRS data passes through unchanged.
            if (coordinateReferenceSystem != null && coordinateReferenceSystem.toWKT().startsWith("PROJCS")) {
                String prjName = coordinateReferenceSystem.getName().getCode();
                // The last "_"-separated part of the CRS name must parse as an integer; for
                // example, a name ending in "_39" passes 39 to SRWKTTemplate.findTransFormByLon.
                // Any other ending makes parseInt throw.
                String[] splits = prjName.split("_");
                transform = SRWKTTemplate.findTransFormByLon(Integer.parseInt(splits[splits.length - 1]));
            }

            list = new ArrayList();

            // The loop runs on the feature already read and fetches the next one at its end, so
            // the first feature is not skipped.
            while(feature != null) {
                Iterator<? extends Property> iterator = feature.getValue().iterator();
                Map<String, Object> map = new LinkedHashMap();

                while(iterator.hasNext()) {
                    Property property = iterator.next();
                    Name name = property.getName();
                    Object value = property.getValue();
                    // Only the attribute named "the_geom" is transformed; all other values are
                    // stored as read.
                    if ("the_geom".equals(name.toString())) {
                        Object geo = value;
                        if (transform != null) {
                            geo = JTS.transform((Geometry)value, transform);
                        }

                        map.put(name.toString(), geo);
                    } else {
                        map.put(name.toString(), value);
                    }
                }

                list.add(map);
                feature = itertorF.hasNext() ? (SimpleFeature)itertorF.next() : null;
            }

            itertorF.close();
            shpDataStore.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Parses a coordinate text file. Lines with "=" are header entries, a line ending with "@"
     * opens a parcel, and the other comma lines are points grouped into rings under that parcel.
     * The result has "geoJsonMap" (header keys plus a "geometries" array of parcels) and "status"
     * = "OK"; a malformed line throws out of the method.
     */
    public static Map readTxt(File file) throws Exception {
        Map rtnMap = new HashMap();
        FileInputStream fileInputStream = new FileInputStream(file);
        // The file's encoding is detected from its bytes by EncodingDetect, not assumed.
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, EncodingDetect.detect(file.getPath()));
        BufferedReader reader = new BufferedReader(inputStreamReader);
        JSONObject xmxx = new JSONObject();
        JSONArray dkList = new JSONArray();
        xmxx.put("geometries", dkList);
        JSONObject curDk = null;
        JSONArray curRing = null;
        String curRingIndex = null;

        String text;
        while((text = reader.readLine()) != null) {
            text = text.trim();
            if (!"".equals(text)) {
                // A "=" at index 0 fails this test, so a line such as "=x" is treated as a point
                // line instead.
                if (text.indexOf("=") > 0) {
                    // "k=v" stores "v" trimmed; "k=" or "k=a=b" splits into 1 or 3 parts and
                    // stores null for the key.
                    String[] pArry = text.split("=");
                    if (pArry.length != 0) {
                        String key = pArry[0];
                        String value = null;
                        if (pArry.length == 2) {
                            value = pArry[1];
                        }

                        xmxx.put(key, value == null ? null : value.trim());
                    }
                } else {
                    String[] pointArry = text.split(",");
                    // Lines with fewer than four comma fields are ignored.
                    if (pointArry.length >= 4) {
                        boolean bLandStart = text.endsWith("@");
                        if (bLandStart) {
                            // Resetting to "-1" makes the first point of the new parcel start a
                            // new ring, even if its ring index equals the previous parcel's last
                            // one.
                            curRingIndex = "-1";
                            curDk = new JSONObject();
                            // A parcel line needs at least seven fields (index 6 is read), so a
                            // line with four to six fields throws here. Field 0 is not stored.
                            curDk.put("地块面积", pointArry[1]);
                            curDk.put("地块编号", pointArry[2]);
                            curDk.put("地块名称", pointArry[3]);
                            curDk.put("图形特征", pointArry[4]);
                            curDk.put("图幅号", pointArry[5]);
                            curDk.put("土地用途", pointArry[6]);
                            curDk.put("rings", new JSONArray());
                            dkList.add(curDk);
                        } else {
                            // Field 1 is the ring index; fields 2 and 3 are the coordinates. The
                            // header keys read below must already have appeared, and a parcel must
                            // have been opened, or the lookups throw.
                            String ringIndex = pointArry[1];
                            String zbx = xmxx.get("坐标系").toString();
                            // The datum code comes from the "坐标系" text: it defaults to Beijing54,
                            // becomes Xian80 if the text contains "80", and CGCS2000 if it
                            // contains "2000". The "2000" check runs last, so it wins when both
                            // substrings are present.
                            int num = GaussXY2BL.Beijing54;
                            num = zbx.contains("80") ? GaussXY2BL.Xian80 : num;
                            num = zbx.contains("2000") ? GaussXY2BL.CGCS2000 : num;
                            // "几度分带" must parse as an integer, or the line throws
                            // NumberFormatException.
                            int mZoneWide = (new Integer(xmxx.get("几度分带").toString())).intValue();
                            // Field 3 is passed before field 2; the double[] returned is stored as
                            // the point, and dk2Geometry later reads it as x = [0], y = [1].
                            double[] cordinate = GaussXY2BL.GaussToBL(new Double(pointArry[3]), new Double(pointArry[2]), num, mZoneWide);
                            // A ring ends whenever the ring index changes from one point to the
                            // next; for example, indexes 1,1,1,2,2 make two rings, while 1,2,1
                            // make three, because a reused index is not merged back.
                            if (!ringIndex.equals(curRingIndex)) {
                                curRing = new JSONArray();
                                JSONArray rings = curDk.getJSONArray("rings");
                                rings.add(curRing);
                                curRingIndex = ringIndex;
                            }

                            curRing.add(cordinate);
                        }
                    }
                }
            }
        }

        reader.close();
        rtnMap.put("geoJsonMap", xmxx);
        rtnMap.put("status", "OK");
        return rtnMap;
    }

    /**
     * Same parsing as readTxt, but the parcel fields get short keys with typed values, geographic
     * data can skip the Gauss conversion, and each parcel is turned into WKT and area. The result
     * adds "fileType" = "txt".
     */
    public static Map readTxt2WKT(File file) throws Exception {
        Map rtnMap = new HashMap();
        FileInputStream fileInputStream = new FileInputStream(file);
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, EncodingDetect.detect(file.getPath()));
        BufferedReader reader = new BufferedReader(inputStreamReader);
        JSONObject xmxx = new JSONObject();
        JSONArray dkList = new JSONArray();
        xmxx.put("geometries", dkList);
        JSONObject curDk = null;
        JSONArray curRing = null;
        String curRingIndex = null;

        String text;
        while((text = reader.readLine()) != null) {
            text = text.trim();
            if (!"".equals(text)) {
                if (text.indexOf("=") > 0) {
                    String[] pArry = text.split("=");
                    if (pArry.length != 0) {
                        String key = pArry[0];
                        String value = null;
                        if (pArry.length == 2) {
                            value = pArry[1];
                        }

                        xmxx.put(key, value == null ? null : value.trim());
                    }
                } else {
                    String[] pointArry = text.split(",");
                    if (pointArry.length >= 4) {
                        boolean bLandStart = text.endsWith("@");
                        if (bLandStart) {
                            curRingIndex = "-1";
                            curDk = new JSONObject();
                            // Empty fields default to 0 and 0.0; non-numeric text throws
                            // NumberFormatException and aborts the whole file.
                            curDk.put("jzds", StringUtils.isEmpty(pointArry[0]) ? 0 : Integer.parseInt(pointArry[0]));
                            curDk.put("dkmj", StringUtils.isEmpty(pointArry[1]) ? 0.0 : Double.parseDouble(pointArry[1]));
                            curDk.put("dkbh", pointArry[2]);
                            curDk.put("dkmc", pointArry[3]);
                            curDk.put("txsx", pointArry[4]);
                            curDk.put("tfh", pointArry[5]);
                            curDk.put("dkyt", pointArry[6]);
                            // Only lines with more than nine fields use this extended layout. A
                            // line with exactly ten fields gets 0.0 for both fields 10 and 11,
                            // because each read is guarded by its own length check.
                            if (pointArry.length > 9) {
                                curDk.put("yuliu", pointArry[7]);
                                curDk.put("tblx", pointArry[8]);
                                curDk.put("dlbm", pointArry[9]);
                                curDk.put("gzqpjzldb", pointArry.length <= 10 || StringUtils.isEmpty(pointArry[10]) ? 0.0 : Double.parseDouble(pointArry[10]));
                                curDk.put("gzhpjzldb", pointArry.length <= 11 || StringUtils.isEmpty(pointArry[11]) ? 0.0 : Double.parseDouble(pointArry[11]));
                                // Field 12 is read only when there are at least 14 fields; an
                                // empty value is stored as null rather than 0.
                                if (pointArry.length > 13) {
                                    curDk.put("gddb", StringUtils.isEmpty(pointArry[12]) ? null : Double.parseDouble(pointArry[12]));
                                }
                            } else {
                                // Lines with eight to nine fields take field 7 as a single note; a
                                // seven-field parcel line throws here.
                                curDk.put("bz", pointArry[7]);
                            }

                            curDk.put("rings", new JSONArray());
                            dkList.add(curDk);
                        } else {
                            String ringIndex = pointArry[1];
                            String zbx = xmxx.get("坐标系").toString();
                            int num = GaussXY2BL.Beijing54;
                            // Fields 2 and 3 are kept in file order when the coordinate system
                            // text contains "地理坐标系"; otherwise they are replaced by the GaussToBL
                            // result.
                            double[] cordinate = new double[]{new Double(pointArry[2]), new Double(pointArry[3])};
                            if (!zbx.contains("地理坐标系")) {
                                num = zbx.contains("80") ? GaussXY2BL.Xian80 : num;
                                num = zbx.contains("2000") ? GaussXY2BL.CGCS2000 : num;
                                int mZoneWide = (new Integer(xmxx.get("几度分带").toString())).intValue();
                                cordinate = GaussXY2BL.GaussToBL(new Double(pointArry[3]), new Double(pointArry[2]), num, mZoneWide);
                            }

                            if (!ringIndex.equals(curRingIndex)) {
                                curRing = new JSONArray();
                                JSONArray rings = curDk.getJSONArray("rings");
                                rings.add(curRing);
                                curRingIndex = ringIndex;
                            }

                            curRing.add(cordinate);
                        }
                    }
                }
            }
        }

        JSONObject curJSONOject = null;
        GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);

        // The parcels are built only after the whole file has been read, so every ring is complete
        // before dk2Geometry runs.
        for(int i = 0; i < dkList.size(); ++i) {
            curJSONOject = (JSONObject)dkList.get(i);
            Geometry geo = dk2Geometry(curJSONOject, geometryFactory);
            // Area is taken in the units of the stored coordinates, so for converted points it is
            // in the units GaussToBL returns.
            double akArea = geo.getArea();
            String wkt = geo.toText();
            curJSONOject.put("wkt", wkt);
            curJSONOject.put("DKAREA", akArea);
        }

        reader.close();

        rtnMap.put("geoJsonMap", xmxx);
        rtnMap.put("fileType", "txt");
        rtnMap.put("status", "OK");
        return rtnMap;
    }

    /**
     * Reads sheet 0 of an Excel file and converts it like the text format. An unreadable file and
     * a failed layout check both give "status" = "FAILURE" with a fixed message.
     */
    public static Map readExcel2Wkt(File file) {
        Map rtnMap = new HashMap();
        List<List<Object>> excelDataList = null;

        try {
            excelDataList = ExcelUtil.readExcel(file, 0);
        } catch (IOException e) {
            e.printStackTrace();
            rtnMap.put("status", "FAILURE");
            rtnMap.put("message", "Excel文件格式有误，无法解析，请核实！");
            return rtnMap;
        }

        // The layout check only tests the cell counts of rows 2, 4 and 5; content errors surface
        // later in _generateRecord.
        if (!_validateExcel(excelDataList)) {
            rtnMap.put("status", "FAILURE");
            rtnMap.put("message", "Excel模板格式有误，请核实再导入！");
        } else {
            rtnMap = _generateRecord(excelDataList);
        }

        return rtnMap;
    }

    /**
     * Rows 0 and 3 are skipped, rows 1 and 2 hold header key/value pairs, and from row 4 on a
     * one-cell row opens a parcel while a four-cell row adds a point. Any exception gives "status"
     * = "FAILURE" with a message chosen from the exception text.
     */
    private static Map _generateRecord(List<List<Object>> excelDataList) {
        JSONObject xmxx = new JSONObject();
        Map rtnMap = new HashMap();
        JSONArray dkList = new JSONArray();
        xmxx.put("geometries", dkList);
        JSONObject curDk = null;
        JSONArray curRing = null;
        String curRingIndex = null;
        // num is declared outside the row loop, so the datum chosen for one point carries over to
        // later rows.
        int num = GaussXY2BL.Beijing54;

        try {
            for(int i = 0; i < excelDataList.size(); ++i) {
                List<Object> row = excelDataList.get(i);
                int colSize = row.size();
                if (colSize != 0) {
                    String[] arr1 = null;
                    String[] arr2 = null;
                    String[] arr3 = null;
                    switch (i) {
                        case 0:
                        case 3:
                            break;
                        case 1:
                            // Cells 0, 2 and 4 each hold "key=value" text, and only exact two-part
                            // splits are stored; cells 6 to 9 hold two key/value pairs split
                            // across adjacent cells. Row 1 therefore needs at least ten cells.
                            arr1 = row.get(0).toString().split("=");
                            arr2 = row.get(2).toString().split("=");
                            arr3 = row.get(4).toString().split("=");
                            if (arr1.length == 2) {
                                xmxx.put(arr1[0], arr1[1].trim());
                            }

                            if (arr2.length == 2) {
                                xmxx.put(arr2[0], arr2[1].trim());
                            }

                            if (arr3.length == 2) {
                                xmxx.put(arr3[0], arr3[1].trim());
                            }

                            xmxx.put(row.get(6).toString(), row.get(7).toString());
                            xmxx.put(row.get(8).toString(), row.get(9).toString());
                            break;
                        case 2:
                            // Row 2 holds four key/value pairs in cells 0 to 7.
                            xmxx.put(row.get(0).toString(), row.get(1).toString());
                            xmxx.put(row.get(2).toString(), row.get(3).toString());
                            xmxx.put(row.get(4).toString(), row.get(5).toString());
                            xmxx.put(row.get(6).toString(), row.get(7).toString());
                            break;
                        default:
                            // A one-cell row carries the parcel line as comma-separated text in
                            // the same order as the text format, and needs at least seven fields.
                            if (colSize == 1) {
                                String[] pointArry = row.get(0).toString().split(",");
                                curRingIndex = "-1";
                                curDk = new JSONObject();
                                curDk.put("地块面积", pointArry[1]);
                                curDk.put("地块编号", pointArry[2]);
                                curDk.put("地块名称", pointArry[3]);
                                curDk.put("图形特征", pointArry[4]);
                                curDk.put("图幅号", pointArry[5]);
                                curDk.put("土地用途", pointArry[6]);
                                curDk.put("rings", new JSONArray());
                                dkList.add(curDk);
                                break;
                            }

                            if (colSize == 4) {
                                // The ring index is fixed at "1", so all points of a parcel form a
                                // single ring, and holes cannot be expressed in this layout.
                                String ringIndex = "1";
                                String zbx = xmxx.get("坐标系").toString();
                                // Cells 2 and 3 are kept as read when "坐标系" contains "地理坐标系";
                                // otherwise GaussToBL receives cell 3 before cell 2, as in the
                                // text readers.
                                double[] cordinate = new double[]{new Double(row.get(2).toString()), new Double(row.get(3).toString())};
                                if (!zbx.contains("地理坐标系")) {
                                    num = zbx.contains("80") ? GaussXY2BL.Xian80 : num;
                                    num = zbx.contains("2000") ? GaussXY2BL.CGCS2000 : num;
                                    int mZoneWide = (new Integer(xmxx.get("几度分带").toString())).intValue();
                                    cordinate = GaussXY2BL.GaussToBL(new Double(row.get(3).toString()), new Double(row.get(2).toString()), num, mZoneWide);
                                }

                                if (!ringIndex.equals(curRingIndex)) {
                                    curRing = new JSONArray();
                                    JSONArray rings = curDk.getJSONArray("rings");
                                    rings.add(curRing);
                                    curRingIndex = ringIndex;
                                }

                                curRing.add(cordinate);
                            }
                            break;
                    }
                }
            }

            JSONObject curJSONOject = null;
            GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);

            for(int i = 0; i < dkList.size(); ++i) {
                curJSONOject = (JSONObject)dkList.get(i);
                Geometry geo = dk2Geometry(curJSONOject, geometryFactory);
                String wkt = geo.toText();
                curJSONOject.put("wkt", wkt);
            }

            rtnMap.put("geoJsonMap", xmxx);
            rtnMap.put("fileType", "txt");
            rtnMap.put("status", "OK");
        } catch (Exception e) {
            // JTS rejects an unclosed ring with a message that mentions "LinearRing", and that
            // case gets its own message. A match at index 0 fails the > 0 test and gets the
            // general one.
            String errMsg = e.getMessage();
            rtnMap.put("status", "FAILURE");
            if (errMsg != null && errMsg.indexOf("LinearRing") > 0) {
                rtnMap.put("message", "面状图形坐标有不封闭情况，请核实！");
            } else {
                rtnMap.put("message", "Excel坐标格式有误、解析失败，请核实！");
            }
        }

        return rtnMap;
    }

    /**
     * Returns false if row 2 does not have exactly 10 cells, row 4 exactly 1, or row 5 exactly 4.
     * Other rows are not checked, and a sheet with fewer rows passes for the rows it lacks.
     */
    private static boolean _validateExcel(List<List<Object>> excelDataList) {
        boolean result = true;

        for(int i = 0; i < excelDataList.size(); ++i) {
            List<Object> row = excelDataList.get(i);
            if (i == 2) {
                if (row.size() != 10) {
                    result = false;
                }
            } else if (i == 4) {
                if (row.size() != 1) {
                    result = false;
                }
            } else if (i == 5 && row.size() != 4) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Builds one geometry from a parcel's "rings" array of double[] points. The first ring is the
     * base polygon, and each later ring is subtracted if the current geometry contains it,
     * otherwise merged by union. A parcel with no rings returns null, and callers that then call
     * getArea or toText throw.
     */
    private static Geometry dk2Geometry(JSONObject dkJSONObj, GeometryFactory geometryFactory) {
        JSONArray dkRings = (JSONArray)dkJSONObj.get("rings");
        Geometry dkGeometry = null;

        for(int j = 0; j < dkRings.size(); ++j) {
            JSONArray ring = (JSONArray)dkRings.get(j);
            Coordinate[] coords = new Coordinate[ring.size()];

            for(int k = 0; k < ring.size(); ++k) {
                double[] cordinate = (double[])ring.get(k);
                Coordinate coord = new Coordinate(cordinate[0], cordinate[1]);
                coords[k] = coord;
            }

            // createPolygon needs a closed ring of at least four points, first equal to last;
            // otherwise it throws, and the LinearRing message check in _generateRecord depends on
            // that.
            Polygon polygon = geometryFactory.createPolygon(coords);
            if (dkGeometry == null) {
                dkGeometry = polygon;
            } else if (dkGeometry.contains(polygon)) {
                // an inner ring lying inside the parcel is a hole
                dkGeometry = dkGeometry.difference(polygon);
            } else {
                dkGeometry = dkGeometry.union(polygon);
            }
        }

        return dkGeometry;
    }

    /**
     * Reprojects a geometry from the CRS read from the given .prj file to the geographic CGCS2000
     * CRS defined inline below. Any failure is printed and yields null, and callers then fail on
     * the null.
     */
    public static Geometry lonlat2WebMactor(Geometry geom, String prjpath) {
        try {
            CoordinateReferenceSystem crs = null;
            File prjFile = new File(prjpath);
            // When the .prj file does not exist, crs stays null and is passed as the source CRS as
            // it is.
            if (prjFile.exists()) {
                FileInputStream instream = null;

                try {
                    instream = new FileInputStream(prjFile);
                    FileChannel channel = instream.getChannel();
                    PrjFileReader reader = new PrjFileReader(channel);
                    // The reader is closed inside the try, and the stream in the finally block, so
                    // the stream is released even when parsing the .prj fails.
                    crs = reader.getCoordinateReferenceSystem();
                    reader.close();
                } finally {
                    if (instream != null) {
                        instream.close();
                    }

                }
            }

            CoordinateReferenceSystem crs2000 = CRS.parseWKT("GEOGCS[\"GCS_China_Geodetic_Coordinate_System_2000\",DATUM[\"D_China_2000\",SPHEROID[\"CGCS2000\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433],AUTHORITY[\"EPSG\",4490]]");
            // findMathTransform works out the operation between the two CRSs, and JTS.transform
            // applies it to every coordinate of the geometry.
            MathTransform transform = CRS.findMathTransform(crs, crs2000);
            return JTS.transform(geom, transform);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the same text format without converting coordinates at read time. Header entries go
     * into a separate "spatialInfo" object, points are counted in "cordCount", and after reading,
     * each parcel's points are optionally transformed by the zone from the header. Each parcel
     * gets "wkt" from the transformed rings and "DKAREA" from the original ones.
     */
    public static Map readTxt2WKTWithoutProj(File file) throws Exception {
        Map rtnMap = new HashMap();
        FileInputStream fileInputStream = new FileInputStream(file);
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, EncodingDetect.detect(file.getPath()));
        BufferedReader reader = new BufferedReader(inputStreamReader);
        JSONObject xmxx = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        JSONArray dkList = new JSONArray();
        xmxx.put("geometries", dkList);
        // Unlike readTxt, header entries are kept under "spatialInfo" rather than beside
        // "geometries".
        xmxx.put("spatialInfo", jsonObject);
        JSONObject curDk = null;
        JSONArray curRing = null;
        String curRingIndex = null;
        Integer cordCount = 0;

        String text;
        while((text = reader.readLine()) != null) {
            text = text.trim();
            if (!"".equals(text)) {
                if (text.indexOf("=") > 0) {
                    String[] pArry = text.split("=");
                    if (pArry.length == 0) {
                        continue;
                    }

                    String key = pArry[0];
                    String value = null;
                    if (pArry.length == 2) {
                        value = pArry[1];
                    }

                    jsonObject.put(key, value == null ? null : value.trim());
                } else {
                    String[] pointArry = text.split(",");
                    if (pointArry.length >= 4) {
                        boolean bLandStart = text.endsWith("@");
                        if (bLandStart) {
                            curRingIndex = "-1";
                            curDk = new JSONObject();
                            // A parcel line needs at least eight fields here because index 7 is
                            // read; fields 8 to 11 default to "" when absent.
                            curDk.put("地块面积", pointArry[1]);
                            curDk.put("地块号", pointArry[2]);
                            curDk.put("地块名称", pointArry[3]);
                            curDk.put("图形属性", pointArry[4]);
                            curDk.put("图幅号", pointArry[5]);
                            curDk.put("用途", pointArry[6]);
                            curDk.put("备注", pointArry[7]);
                            curDk.put("图斑类型", pointArry.length > 8 ? pointArry[8] : "");
                            curDk.put("地类", pointArry.length > 9 ? pointArry[9] : "");
                            curDk.put("平均质量等别", pointArry.length > 10 ? pointArry[10] : "");
                            curDk.put("改造后平均质量等别", pointArry.length > 11 ? pointArry[11] : "");
                            curDk.put("rings", new JSONArray());
                            dkList.add(curDk);
                        } else {
                            String ringIndex = pointArry[1];
                            // A point line needs "坐标系" already in the header; without it, the
                            // toString call throws.
                            jsonObject.get("坐标系").toString();
                            // Fields 2 and 3 are stored in file order; they are swapped only
                            // later, when the transformed rings are built.
                            double[] cordinate = new double[]{new Double(pointArry[2]), new Double(pointArry[3])};

                            if (!ringIndex.equals(curRingIndex)) {
                                curRing = new JSONArray();
                                JSONArray rings = curDk.getJSONArray("rings");
                                rings.add(curRing);
                                curRingIndex = ringIndex;
                            }

                            curRing.add(cordinate);
                            ++cordCount;
                        }
                    }
                }
            }
        }

        reader.close();
        xmxx.put("cordCount", cordCount);
        String prjType = jsonObject.getString("投影类型");
        Integer projNo = jsonObject.getInteger("带号");
        MathTransform transform = null;
        // The transform is looked up only when both the projection type and the zone number are
        // present in the header; without it the points keep their source coordinates.
        if (prjType != null && projNo != null) {
            transform = SRWKTTemplate.findTransFormByLon(projNo);
        }

        JSONObject curJSONOject = null;
        GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);

        for(int i = 0; i < dkList.size(); ++i) {
            curJSONOject = (JSONObject)dkList.get(i);
            Geometry geo = dk2Geometry(curJSONOject, geometryFactory);
            // The area comes from the untransformed rings, so "DKAREA" is in the file's own
            // coordinate units, while "wkt" holds the transformed shape.
            double akArea = geo.getArea();
            JSONArray rings = curJSONOject.getJSONArray("rings");
            JSONArray ringsNew = new JSONArray();

            for(int m = 0; m < rings.size(); ++m) {
                JSONArray ring = rings.getJSONArray(m);
                JSONArray ringNew = new JSONArray();

                for(int n = 0; n < ring.size(); ++n) {
                    double[] cord = (double[])ring.get(n);
                    // The stored pair is swapped to make the point; for example, the line
                    // "1,1,10.0,20.0" stores {10.0, 20.0} and builds the point x = 20.0, y = 10.0.
                    Point sourcePoint = geometryFactory.createPoint(new Coordinate(cord[1], cord[0]));
                    // Without a transform the swapped point is kept, so the rebuilt rings hold x/y
                    // swapped relative to the rings used for the area.
                    Point targetPoint = transform != null ? (Point)JTS.transform(sourcePoint, transform) : sourcePoint;
                    ringNew.add(new double[]{targetPoint.getX(), targetPoint.getY()});
                }

                ringsNew.add(ringNew);
            }

            // The rings are replaced before the second dk2Geometry call, so that call builds the
            // shape from the new coordinates.
            curJSONOject.put("rings", ringsNew);
            Geometry geoCGS = dk2Geometry(curJSONOject, geometryFactory);
            String wkt = geoCGS.toText();
            curJSONOject.put("wkt", wkt);
            curJSONOject.put("DKAREA", akArea);
        }

        rtnMap.put("geoJsonMap", xmxx);
        rtnMap.put("fileType", "txt");
        rtnMap.put("status", "OK");
        return rtnMap;
    }

    /**
     * Skips files that do not exist; the boolean result of delete is ignored, so a failed delete
     * goes unreported.
     */
    public static void deleteFile(File... files) {
        for (File file : files) {
            if (file.exists()) {
                file.delete();
            }
        }

    }

    /**
     * Describes the CRS of the first feature's geometry by cutting fields out of its WKT text. It
     * returns an empty map when there is no CRS, and null on any exception, including an empty
     * file or WKT without the expected markers.
     */
    public static Map<String, Object> getShpCRSInfo(String pathName) {
        try {
            Map<String, Object> result = new HashMap();
            File file = new File(pathName);
            FileDataStore dataStore = FileDataStoreFinder.getDataStore(file);
            SimpleFeatureSource simpleFeatureSource = dataStore.getFeatureSource();
            SimpleFeatureCollection simpleFeatureCollection = simpleFeatureSource.getFeatures();
            SimpleFeatureIterator featureIterator = simpleFeatureCollection.features();
            // Only the first feature is read, and the store is disposed before its CRS is
            // examined.
            SimpleFeature feature = (SimpleFeature)featureIterator.next();
            featureIterator.close();
            dataStore.dispose();
            GeometryAttribute geometryAttribute = feature.getDefaultGeometryProperty();
            CoordinateReferenceSystem coordinateReferenceSystem = geometryAttribute.getDescriptor().getCoordinateReferenceSystem();
            if (coordinateReferenceSystem == null) {
                return result;
            }

            String srcStr = coordinateReferenceSystem.toWKT();
            String projcs = null;
            String protype = "无";
            String degress = "N/A";
            String degressno = "N/A";
            // Only projected CRS text is parsed for zone information; otherwise "protype",
            // "degress" and "degressno" keep their defaults.
            if (srcStr.startsWith("PROJCS")) {
                int i = srcStr.indexOf(",");
                // Index 8 skips the eight characters of PROJCS[" and i - 1 drops the closing quote
                // before the first comma, leaving the bare name.
                projcs = srcStr.substring(8, i - 1);
                String[] projcsSpt = projcs.split("_");
                degress = projcsSpt[1];
                // The name must have at least six "_"-separated parts; for example, "A_B_C_D_E_F"
                // gives degress "B" and degressno "F".
                degressno = projcsSpt[5];
                int j = srcStr.indexOf("PROJECTION");
                String sub1 = srcStr.substring(j);
                // Index 12 skips the twelve characters of PROJECTION[", and the - 2 drops the "]
                // that comes before the next comma.
                protype = sub1.substring(12, sub1.indexOf(",") - 2);
            }

            int m = srcStr.indexOf("Greenwich");
            String sub2 = srcStr.substring(m);
            // Takes the text between the first comma and the first "]" after "Greenwich"; for
            // example, Greenwich",0.0] gives "0.0".
            String Greenwich = sub2.substring(sub2.indexOf(",") + 1, sub2.indexOf("]"));
            int n = srcStr.indexOf("degree");
            String sub3 = srcStr.substring(n);
            // The search for the lowercase word "degree" is case-sensitive; when it is missing,
            // indexOf returns -1, substring throws, and the method returns null.
            String degree = sub3.substring(sub3.indexOf(",") + 1, sub3.indexOf("]"));
            result.put("protype", protype);
            result.put("srcname", coordinateReferenceSystem.getName().getCode());
            result.put("degress", degress);
            result.put("degressno", degressno);
            result.put("greenwich", Greenwich);
            result.put("degree", degree);
            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the required names that are absent from the first feature's property names. An empty
     * source, or any exception, returns an empty list, so both count as nothing missing.
     */
    private static List<String> validatePropKeys(SimpleFeatureSource featureSource, List<String> requiredKeyList) {
        List<String> result = new ArrayList();

        try (SimpleFeatureIterator itertor = featureSource.getFeatures().features()) {
            if (itertor.hasNext()) {
                SimpleFeature feature = (SimpleFeature)itertor.next();
                Collection<Property> propsCollection = feature.getProperties();
                // Names come from Name.toString, which includes a namespace prefix when one is
                // set, so a required name must match that form.
                List<String> propKeyList = propsCollection.stream().map((i) -> {
                    return i.getName().toString();
                }).collect(Collectors.toList());
                List<String> list = subList2(requiredKeyList, propKeyList);
                itertor.close();
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the elements of list1 that do not appear in list2, in list1's order and with list1's
     * duplicates kept. The merge function lets duplicate names in list2 collapse instead of making
     * toMap throw.
     */
    private static List<String> subList2(List<String> list1, List<String> list2) {
        Map<String, String> tempMap = list2.parallelStream().collect(Collectors.toMap(Function.identity(), Function.identity(), (oldData, newData) -> {
            return newData;
        }));
        return list1.parallelStream().filter((str) -> {
            return !tempMap.containsKey(str);
        }).collect(Collectors.toList());
    }

    /**
     * Maps a .cpg file's text to a Charset. It returns the JVM default when the file is missing,
     * null when the file is empty or unreadable, and otherwise checks the mapping, an ANSI prefix,
     * then the name itself.
     */
    public static Charset getCharsetFromCpg(String cpgPath) {
        Path path = Paths.get(cpgPath);
        if (!Files.exists(path)) {
            return Charset.defaultCharset();
        } else {
            try {
                // The file is decoded as UTF-8 and trimmed, so a trailing newline or spaces do not
                // affect the lookup.
                String encoding = (new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).trim();
                if (encoding.isEmpty()) {
                    return null;
                } else {
                    // The lookup is case-insensitive because of toUpperCase; for example, "cp936"
                    // becomes "CP936" and maps to GBK.
                    Charset charset = ENCODING_MAPPING.get(encoding.toUpperCase());
                    if (charset != null) {
                        return charset;
                    } else if (encoding.startsWith("ANSI")) {
                        // The ANSI test is case-sensitive on the trimmed text; for example, "ANSI
                        // 1252", which is not in the mapping, still resolves to GBK.
                        return Charset.forName("GBK");
                    } else {
                        // An unknown or illegal charset name makes forName throw, and the catch
                        // below turns that into null.
                        return Charset.forName(encoding);
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
    }

    static {
        // Runs once at class load, before any caller can reach getCharsetFromCpg; code-page
        // numbers and their CP/ANSI spellings map to the matching Java charsets.
        ENCODING_MAPPING.put("UTF-8", StandardCharsets.UTF_8);
        ENCODING_MAPPING.put("UTF-16", StandardCharsets.UTF_16);
        ENCODING_MAPPING.put("ISO-8859-1", StandardCharsets.ISO_8859_1);
        ENCODING_MAPPING.put("GBK", Charset.forName("GBK"));
        ENCODING_MAPPING.put("GB2312", Charset.forName("GB2312"));
        ENCODING_MAPPING.put("GB18030", Charset.forName("GB18030"));
        ENCODING_MAPPING.put("936", Charset.forName("GBK"));
        ENCODING_MAPPING.put("CP936", Charset.forName("GBK"));
        ENCODING_MAPPING.put("ANSI 936", Charset.forName("GBK"));
        ENCODING_MAPPING.put("1252", Charset.forName("Windows-1252"));
        ENCODING_MAPPING.put("1251", Charset.forName("Windows-1251"));
        ENCODING_MAPPING.put("1250", Charset.forName("Windows-1250"));
    }
}
