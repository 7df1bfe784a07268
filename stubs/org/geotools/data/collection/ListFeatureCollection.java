/*
 * Stand-in for GeoTools org.geotools.data.collection.ListFeatureCollection: features of a type held in a list.
 */
package org.geotools.data.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class ListFeatureCollection implements SimpleFeatureCollection {
    private final SimpleFeatureType schema;
    private final List<SimpleFeature> list;

    public ListFeatureCollection(SimpleFeatureType schema) {
        this(schema, new ArrayList<>());
    }

    public ListFeatureCollection(SimpleFeatureType schema, List<SimpleFeature> list) {
        this.schema = schema;
        this.list = list;
    }

    public SimpleFeatureType getSchema() { return schema; }
    public int size() { return list.size(); }
    public boolean add(SimpleFeature feature) { return list.add(feature); }
    protected SimpleFeature get(int index) { return list.get(index); }

    public SimpleFeatureIterator features() {
        Iterator<SimpleFeature> it = list.iterator();
        return new SimpleFeatureIterator() {
            public boolean hasNext() { return it.hasNext(); }
            public SimpleFeature next() { return it.next(); }
            public void close() { }
        };
    }
}
