/*
 * Stand-in for GeoTools org.geotools.referencing.crs.AbstractCRS: the base of the two CRS kinds the stand-in
 * parses (geographic, projected). Each can state itself as a proj4 definition, which the stand-in's
 * CRS.findMathTransform hands to proj4j.
 */
package org.geotools.referencing.crs;

import org.geotools.referencing.AbstractIdentifiedObject;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public abstract class AbstractCRS extends AbstractIdentifiedObject implements CoordinateReferenceSystem {
    protected AbstractCRS(String name, String authority, String code) {
        super(name, authority, code);
    }

    /** The proj4 definition of this CRS, free of names (used for transforms and metadata-free comparison). */
    public abstract String toProj4();
}
