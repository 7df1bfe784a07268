/*
 * Stand-in for GeoTools org.geotools.data.shapefile.ShapefileDataStore: one shapefile (.shp/.shx/.dbf/.prj/.cpg)
 * as a feature type "the_geom" + dbf columns. Reading loads all features; writing (feature writer, feature store,
 * createSchema) rewrites all files. Text is read and written in the charset set (default ISO-8859-1); a written
 * set gets a .cpg naming it and a .prj with the CRS's WKT.
 */
package org.geotools.data.shapefile;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.geotools.data.FeatureWriter;
import org.geotools.data.FileDataStore;
import org.geotools.data.PrjFileReader;
import org.geotools.data.Transaction;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.shapefile.dbf.DbaseFile;
import org.geotools.data.shapefile.files.ShpFiles;
import org.geotools.data.shapefile.shp.ShapefileReader;
import org.geotools.data.shapefile.shp.ShapefileWriter;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.AttributeDescriptorImpl;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.simple.SimpleFeatureImpl;
import org.geotools.feature.simple.SimpleFeatureTypeImpl;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class ShapefileDataStore implements FileDataStore {
    private final ShpFiles files;
    private Charset charset = StandardCharsets.ISO_8859_1;
    private SimpleFeatureTypeImpl schema;

    public ShapefileDataStore(URL url) throws IOException {
        this.files = new ShpFiles(url);
    }

    public void setCharset(Charset charset) { this.charset = charset; }
    public Charset getCharset() { return charset; }
    public String[] getTypeNames() { return new String[]{files.getTypeName()}; }
    /**
     * This does nothing in this stub, because each read or write opens and closes its own files.
     * In GeoTools, dispose releases the files and resources the store holds open.
     */
    public void dispose() { }

    public SimpleFeatureType getSchema() throws IOException {
        if (schema == null) schema = readSchema();
        return schema;
    }

    public void createSchema(SimpleFeatureType featureType) throws IOException {
        schema = (SimpleFeatureTypeImpl) featureType;
        write(new ArrayList<>());
    }

    public SimpleFeatureSource getFeatureSource() { return new Source(); }

    public SimpleFeatureSource getFeatureSource(String typeName) throws IOException {
        if (!files.getTypeName().equals(typeName)) throw new IOException("No type " + typeName + " in " + files.get("shp"));
        return new Source();
    }

    public FeatureWriter<SimpleFeatureType, SimpleFeature> getFeatureWriter(Transaction transaction) throws IOException {
        List<SimpleFeature> features = files.get("shp").exists() ? read() : new ArrayList<>();
        SimpleFeatureTypeImpl type = (SimpleFeatureTypeImpl) getSchema();
        return new FeatureWriter<SimpleFeatureType, SimpleFeature>() {
            private SimpleFeature current;
            private boolean closed;

            public SimpleFeatureType getFeatureType() { return type; }
            // This is always false in this stub, so features already in the file can't be visited
            // or changed, and every next() appends a new one. The GeoTools writer from
            // getFeatureWriter(transaction) walks the existing features first, with hasNext() true
            // while any remain.
            public boolean hasNext() { return false; }

            public SimpleFeature next() throws IOException {
                write();
                current = new SimpleFeatureImpl(type.getTypeName() + "." + (features.size() + 1), type, null);
                return current;
            }

            public void write() throws IOException {
                if (closed) throw new IOException("Writer closed");
                if (current != null) features.add(current);
                current = null;
            }

            public void close() throws IOException {
                if (closed) return;
                write();
                closed = true;
                transaction.addAction(() -> ShapefileDataStore.this.write(features));
            }
        };
    }

    private SimpleFeatureTypeImpl readSchema() throws IOException {
        List<AttributeDescriptorImpl> list = new ArrayList<>();
        int type;
        try (FileInputStream in = new FileInputStream(files.get("shp"))) {
            byte[] header = new byte[36];
            if (in.read(header) < 36) throw new IOException("Not a shapefile: " + files.get("shp"));
            type = (header[32] & 0xFF) | (header[33] & 0xFF) << 8;
        }
        Class<?> binding = Geometry.class;
        switch (type % 10) {
            case 1: binding = Point.class; break;
            case 3: binding = MultiLineString.class; break;
            case 5: binding = MultiPolygon.class; break;
            case 8: binding = MultiPoint.class; break;
            default: break;
        }
        CoordinateReferenceSystem crs = null;
        if (files.get("prj").exists()) {
            try (FileInputStream in = new FileInputStream(files.get("prj"))) {
                PrjFileReader reader = new PrjFileReader(in.getChannel());
                crs = reader.getCoordinateReferenceSystem();
                reader.close();
            } catch (IOException e) {
                crs = null; // GeoTools goes on without a CRS when the .prj does not parse
            }
        }
        list.add(new AttributeDescriptorImpl("the_geom", binding, crs));
        if (files.get("dbf").exists()) {
            for (DbaseFile.Field f : DbaseFile.read(files.get("dbf"), charset).fields) {
                list.add(new AttributeDescriptorImpl(f.name, f.binding(), null));
            }
        }
        return new SimpleFeatureTypeImpl(files.getTypeName(), list);
    }

    private List<SimpleFeature> read() throws IOException {
        SimpleFeatureTypeImpl type = (SimpleFeatureTypeImpl) getSchema();
        List<Object[]> rows = files.get("dbf").exists() ? DbaseFile.read(files.get("dbf"), charset).rows : new ArrayList<>();
        ShapefileReader reader = new ShapefileReader(files, false, false, new GeometryFactory());
        List<SimpleFeature> features = new ArrayList<>();
        int i = 0;
        while (reader.hasNext()) {
            Object[] values = new Object[type.getAttributeCount()];
            values[0] = reader.nextRecord().shape();
            Object[] row = i < rows.size() ? rows.get(i) : new Object[0];
            i++;
            if (row == null) continue; // deleted in the .dbf
            System.arraycopy(row, 0, values, 1, Math.min(row.length, values.length - 1));
            features.add(new SimpleFeatureImpl(type.getTypeName() + "." + i, type, values));
        }
        reader.close();
        return features;
    }

    private void write(List<SimpleFeature> features) throws IOException {
        SimpleFeatureTypeImpl type = (SimpleFeatureTypeImpl) getSchema();
        int g = type.getGeometryIndex();
        List<Geometry> geometries = new ArrayList<>();
        List<DbaseFile.Field> fields = new ArrayList<>();
        List<Integer> columns = new ArrayList<>();
        for (int i = 0; i < type.getAttributeCount(); i++) {
            AttributeDescriptorImpl d = type.getDescriptor(i);
            if (!d.isGeometry()) {
                fields.add(DbaseFile.Field.of(d.getLocalName(), d.getBinding()));
                columns.add(i);
            }
        }
        List<Object[]> rows = new ArrayList<>();
        for (SimpleFeature f : features) {
            geometries.add(g < 0 ? null : (Geometry) f.getAttribute(g));
            Object[] row = new Object[columns.size()];
            for (int c = 0; c < row.length; c++) row[c] = f.getAttribute(columns.get(c));
            rows.add(row);
        }
        ShapefileWriter.write(files, ShapefileWriter.shapeType(g < 0 ? null : type.getDescriptor(g).getBinding(), geometries), geometries);
        DbaseFile.write(files.get("dbf"), fields, rows, charset);
        if (type.getCoordinateReferenceSystem() != null) {
            Files.write(files.get("prj").toPath(), type.getCoordinateReferenceSystem().toWKT().getBytes(StandardCharsets.ISO_8859_1));
        }
        Files.write(files.get("cpg").toPath(), charset.name().getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The store's one feature source; features added go through the transaction set. */
    private final class Source implements SimpleFeatureStore {
        private Transaction transaction = Transaction.AUTO_COMMIT;

        public SimpleFeatureType getSchema() throws IOException { return ShapefileDataStore.this.getSchema(); }
        public void setTransaction(Transaction transaction) { this.transaction = transaction; }

        public SimpleFeatureCollection getFeatures() throws IOException {
            return new ListFeatureCollection(getSchema(), read());
        }

        /**
         * This returns nothing in this stub, unlike GeoTools, whose addFeatures returns the ids of
         * the features it added.
         */
        public void addFeatures(FeatureCollection<SimpleFeatureType, SimpleFeature> collection) throws IOException {
            List<SimpleFeature> added = new ArrayList<>();
            try (org.geotools.feature.FeatureIterator<SimpleFeature> it = collection.features()) {
                while (it.hasNext()) added.add(it.next());
            }
            transaction.addAction(() -> {
                List<SimpleFeature> all = files.get("shp").exists() ? read() : new ArrayList<>();
                SimpleFeatureTypeImpl type = (SimpleFeatureTypeImpl) getSchema();
                for (SimpleFeature f : added) {
                    SimpleFeatureImpl copy = new SimpleFeatureImpl(f.getID(), type, null);
                    for (int i = 0; i < type.getAttributeCount(); i++) copy.setAttribute(i, f.getAttribute(type.getDescriptor(i).getLocalName()));
                    all.add(copy);
                }
                write(all);
            });
        }
    }
}
