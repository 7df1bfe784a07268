/*
 * Stand-in for the GeoTools math transforms that CRS.findMathTransform returns: the coordinate maths is handed to
 * proj4j (org.locationtech.proj4j) on the proj4 definitions of the two stand-in CRSs. Geographic coordinates are
 * (longitude, latitude) in degrees, projected ones (easting, northing) in the CRS's unit.
 */
package org.geotools.referencing.operation;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.opengis.geometry.DirectPosition;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.Matrix;
import org.opengis.referencing.operation.TransformException;

public class Proj4Transform implements MathTransform {
    private static final CRSFactory CRS_FACTORY = new CRSFactory();
    private final String source, target;
    private final CoordinateTransform transform;

    public Proj4Transform(String sourceProj4, String targetProj4) {
        this.source = sourceProj4;
        this.target = targetProj4;
        this.transform = isIdentity() ? null : new CoordinateTransformFactory().createTransform(
                CRS_FACTORY.createFromParameters("source", sourceProj4), CRS_FACTORY.createFromParameters("target", targetProj4));
    }

    public int getSourceDimensions() { return 2; }
    public int getTargetDimensions() { return 2; }
    public boolean isIdentity() { return source.equals(target); }
    public MathTransform inverse() { return new Proj4Transform(target, source); }
    /**
     * Gives a made-up PROJ4_MT text naming both proj4 definitions, not the OGC PARAM_MT or
     * CONCAT_MT WKT that GeoTools transforms write.
     */
    public String toWKT() { return "PROJ4_MT[\"" + source + "\", \"" + target + "\"]"; }
    public Matrix derivative(DirectPosition point) { throw new UnsupportedOperationException("derivative"); }

    public void transform(double[] src, int srcOff, double[] dst, int dstOff, int numPts) throws TransformException {
        ProjCoordinate in = new ProjCoordinate(), out = new ProjCoordinate();
        for (int i = 0; i < numPts; i++) {
            in.x = src[srcOff + 2 * i];
            in.y = src[srcOff + 2 * i + 1];
            if (transform != null) {
                try {
                    transform.transform(in, out);
                } catch (RuntimeException e) {
                    throw new TransformException("Cannot transform (" + in.x + ", " + in.y + "): " + e.getMessage(), e);
                }
            } else {
                out.x = in.x;
                out.y = in.y;
            }
            if (Double.isNaN(out.x) || Double.isNaN(out.y)) throw new TransformException("Cannot transform (" + in.x + ", " + in.y + ")");
            dst[dstOff + 2 * i] = out.x;
            dst[dstOff + 2 * i + 1] = out.y;
        }
    }

    public DirectPosition transform(DirectPosition ptSrc, DirectPosition ptDst) throws TransformException {
        double[] c = ptSrc.getCoordinate();
        transform(c, 0, c, 0, 1);
        // With ptDst null, this stub writes the result into ptSrc and returns it. GeoAPI asks for
        // a new position to be allocated in that case, leaving ptSrc unchanged.
        DirectPosition d = ptDst != null ? ptDst : ptSrc;
        d.setOrdinate(0, c[0]);
        d.setOrdinate(1, c[1]);
        return d;
    }

    public void transform(float[] src, int srcOff, float[] dst, int dstOff, int numPts) throws TransformException {
        double[] d = new double[numPts * 2];
        for (int i = 0; i < d.length; i++) d[i] = src[srcOff + i];
        transform(d, 0, d, 0, numPts);
        for (int i = 0; i < d.length; i++) dst[dstOff + i] = (float) d[i];
    }

    public void transform(float[] src, int srcOff, double[] dst, int dstOff, int numPts) throws TransformException {
        for (int i = 0; i < numPts * 2; i++) dst[dstOff + i] = src[srcOff + i];
        transform(dst, dstOff, dst, dstOff, numPts);
    }

    public void transform(double[] src, int srcOff, float[] dst, int dstOff, int numPts) throws TransformException {
        double[] d = new double[numPts * 2];
        transform(src, srcOff, d, 0, numPts);
        for (int i = 0; i < d.length; i++) dst[dstOff + i] = (float) d[i];
    }
}
