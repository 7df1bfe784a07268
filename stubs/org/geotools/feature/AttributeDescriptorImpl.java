/*
 * Stand-in for GeoTools org.geotools.feature.type.AttributeDescriptorImpl / GeometryDescriptorImpl: an attribute's
 * name and Java binding; geometry attributes (JTS 1.13 bindings) also carry the CRS.
 */
package org.geotools.feature;

import com.vividsolutions.jts.geom.Geometry;

import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.feature.type.Name;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Every attribute here is a GeometryDescriptor, geometry or not. In GeoTools, only
 * GeometryDescriptorImpl implements that interface.
 */
public class AttributeDescriptorImpl implements GeometryDescriptor {
    private final Name name;
    private final Class<?> binding;
    private final CoordinateReferenceSystem crs;

    public AttributeDescriptorImpl(String name, Class<?> binding, CoordinateReferenceSystem crs) {
        this.name = new NameImpl(name);
        this.binding = binding;
        this.crs = isGeometry() ? crs : null;
    }

    public Name getName() { return name; }
    public String getLocalName() { return name.getLocalPart(); }
    public Class<?> getBinding() { return binding; }
    public CoordinateReferenceSystem getCoordinateReferenceSystem() { return crs; }

    public boolean isGeometry() {
        return Geometry.class.isAssignableFrom(binding);
    }

    @Override public String toString() { return name + ":" + binding.getSimpleName(); }
}
