/*
 * Stand-in for GeoTools org.geotools.referencing.AbstractIdentifiedObject: the named base of the referencing
 * objects (CRS, datum, ellipsoid, prime meridian, projection) that the stand-in CRS.parseWKT builds. It writes the
 * WKT form GeoTools' toWKT() gives (keyword["name", ...] with ", " and line breaks), which ShpUtils#getShpCRSInfo
 * slices by position.
 */
package org.geotools.referencing;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import org.opengis.metadata.citation.Citation;
import org.opengis.metadata.extent.Extent;
import org.opengis.referencing.IdentifiedObject;
import org.opengis.referencing.ReferenceIdentifier;
import org.opengis.util.GenericName;
import org.opengis.util.InternationalString;

public abstract class AbstractIdentifiedObject implements IdentifiedObject {
    private final ReferenceIdentifier name;
    private final Set<ReferenceIdentifier> identifiers;

    /** authority/code may be null (no AUTHORITY element). */
    protected AbstractIdentifiedObject(String name, String authority, String code) {
        this.name = new Id(null, name);
        this.identifiers = code == null ? Collections.emptySet() : Collections.singleton(new Id(authority, code));
    }

    public ReferenceIdentifier getName() { return name; }
    public Collection<GenericName> getAlias() { return Collections.emptySet(); }
    public Set<ReferenceIdentifier> getIdentifiers() { return identifiers; }
    public InternationalString getRemarks() { return null; }
    // defaults shared by ReferenceSystem, Datum and CoordinateOperation: the WKT carries none of these
    public Extent getDomainOfValidity() { return null; }
    public InternationalString getScope() { return null; }
    public InternationalString getAnchorPoint() { return null; }
    public Date getRealizationEpoch() { return null; }

    public String toWKT() {
        StringBuilder sb = new StringBuilder();
        format(sb, "");
        return sb.toString();
    }

    @Override
    public String toString() { return toWKT(); }

    /** Appends this object's WKT element; nested elements go on new lines indented by two more spaces. */
    protected abstract void format(StringBuilder sb, String indent);

    /** A number as GeoTools writes it in WKT: 39500000.0 rather than 3.95E7. */
    protected static String num(double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? (long) d + ".0" : String.valueOf(d);
    }

    protected void open(StringBuilder sb, String keyword) {
        sb.append(keyword).append("[\"").append(name.getCode()).append('"');
    }

    protected static void child(StringBuilder sb, String indent, AbstractIdentifiedObject o) {
        sb.append(", \n").append(indent).append("  ");
        o.format(sb, indent + "  ");
    }

    protected static void line(StringBuilder sb, String indent, String text) {
        sb.append(", \n").append(indent).append("  ").append(text);
    }

    protected void closeWithAuthority(StringBuilder sb, String indent) {
        for (ReferenceIdentifier id : identifiers) {
            line(sb, indent, "AUTHORITY[\"" + id.getCodeSpace() + "\",\"" + id.getCode() + "\"]");
        }
        sb.append(']');
    }

    static final class Id implements ReferenceIdentifier {
        private final String codeSpace, code;

        Id(String codeSpace, String code) { this.codeSpace = codeSpace; this.code = code; }
        public String getCode() { return code; }
        public Citation getAuthority() { return null; }
        public String getCodeSpace() { return codeSpace; }
        public String getVersion() { return null; }
        @Override public String toString() { return codeSpace == null ? code : codeSpace + ":" + code; }
    }
}
