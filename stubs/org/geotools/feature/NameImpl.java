/*
 * Stand-in for GeoTools org.geotools.feature.NameImpl: an attribute name without namespace; toString() is the
 * local part.
 */
package org.geotools.feature;

import org.opengis.feature.type.Name;

public class NameImpl implements Name {
    private final String local;

    public NameImpl(String local) {
        this.local = local;
    }

    public String getLocalPart() { return local; }

    @Override public String toString() { return local; }
    @Override public boolean equals(Object o) { return o instanceof NameImpl && local.equals(((NameImpl) o).local); }
    @Override public int hashCode() { return local.hashCode(); }
}
