/*
 * Geometry helpers for validity repair, overlay operations, WKT conversion, reprojection, and
 * area, length and buffer measured in projected units. Each overlay first passes both inputs
 * through simplify, which only alters invalid geometries, and then copies the first input's SRID
 * to the result. For unprojected data, caculateDH3 splits the x range into bands 3 wide. The
 * geometry is clipped to each band polygon from getDHPolygon, and each piece is projected into the
 * band's CRS from CoordinateReferenceUtil before the results are summed. BufferBlockGeometry uses
 * the same band lookup to buffer in projected space and transform back.
 */
package com.garralin.onemap.stxf.utils;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.io.WKTWriter;
import com.vividsolutions.jts.simplify.DouglasPeuckerSimplifier;
import com.vividsolutions.jts.simplify.TopologyPreservingSimplifier;

import org.geotools.geometry.jts.JTS;
import org.geotools.geometry.jts.JTSFactoryFinder;
import org.geotools.referencing.CRS;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.ProjectedCRS;
import org.opengis.referencing.operation.MathTransform;

public class GeometryUtil {

    //工程化面积忽略值
    public final static double MixGeometryArea = 0.01;

    /**
     * Distance tolerance given to both simplifiers in simplify, in the input geometry's coordinate
     * units.
     */
    public static final double tolerance = 8.983153e-09;
    private static final double scale = Math.pow(10, 8);
    /**
     * Fixed precision with scale 10^8 on SRID 4490; only intersectionEx and disjointEx use this
     * factory, to rebuild their inputs.
     */
    private static PrecisionModel precisionModel = new PrecisionModel(scale);
    private static GeometryFactory geometryFactory =  new GeometryFactory(precisionModel, 4490);

    /**
     * 简化几何要素
     * @param geometry
     * @return
     */
    public static Geometry simplify(Geometry geometry){
        Geometry newGeometry = geometry;
        // Valid geometries are returned unchanged, as the same object.
        if(!newGeometry.isValid()){
            // Douglas-Peucker runs first, and the topology-preserving pass runs only if that
            // result is still invalid. No check follows the second pass, so the result may still
            // be invalid.
            newGeometry= DouglasPeuckerSimplifier.simplify(newGeometry, tolerance);
            // Copies the input's SRID onto the new object, because later setSRID calls in this
            // class read it.
            newGeometry.setSRID(geometry.getSRID());
        }
        if(!newGeometry.isValid()){
            newGeometry= TopologyPreservingSimplifier.simplify(newGeometry,tolerance);
            newGeometry.setSRID(geometry.getSRID());
        }
        return  newGeometry;
    }

    /**
     * WKT字符串转换成Geometry对象
     * @param wkt
     * @return
     */
    public static Geometry wkt2Geometry(String wkt){
        // A default reader is used, so the result is not built on either factory of this class.
        WKTReader fromText = new WKTReader();
        Geometry geom = null;
        try {
            geom = fromText.read(wkt);
        } catch (ParseException e) {
            // The parse error is rethrown unchecked, with the input text in the message.
            throw new RuntimeException("Not a WKT string:" + wkt);
        }
        return  geom;
    }
    /**
     * 几何要素转换成wkt
     * @param geom
     * @return
     */
    public static String geometry2WKT(Geometry geom){
        WKTWriter writer = new WKTWriter();
        return  writer.write(geom);
    }

    /**
     * 求矢量几何图形结构交接部分
     * @param geo1
     * @param geo2
     * @return
     */
    public static Geometry intersection(Geometry geo1 ,Geometry geo2){
        Geometry   geo1Valid =simplify(geo1);
        Geometry geo2Valid = simplify(geo2);
        Geometry intersectGeo = null;
        try{
            intersectGeo = geo1Valid.intersection(geo2Valid);
        }
        catch (Exception e){
            // If the first call throws, the same operation is retried with the operands swapped;
            // an exception from the retry propagates.
            intersectGeo = geo2Valid.intersection(geo1Valid);
        }
        // Empty results are reported as null, so callers must check for null rather than calling
        // isEmpty.
        if (intersectGeo ==null || intersectGeo.isEmpty())
            return null;
        intersectGeo.setSRID(geo1Valid.getSRID());
        return  intersectGeo;
    }
    public static Geometry intersectionEx(Geometry geo1 ,Geometry geo2){
        Geometry   geo1Valid =simplify(geo1);
        Geometry geo2Valid = simplify(geo2);


        // Both inputs are copied onto the shared fixed-precision factory before intersecting.
        // Unlike intersection there is no retry, so an overlay exception reaches the caller.
        Geometry geo1ValidCopy = geometryFactory.createGeometry(geo1Valid);
        Geometry geo2ValidCopy = geometryFactory.createGeometry(geo2Valid);

        Geometry intersectGeo = geo1ValidCopy.intersection(geo2ValidCopy);
        if (intersectGeo ==null || intersectGeo.isEmpty())
            intersectGeo = null;
        else
            intersectGeo.setSRID(geo1Valid.getSRID());
        geo1ValidCopy = null;
        geo2ValidCopy = null;
        return  intersectGeo;
    }

    /**
     * 返回两个空间几何图形并集部分
     * @param geo1
     * @param geo2
     * @return
     */
    public static Geometry union(Geometry geo1, Geometry geo2){
        Geometry geo1Valid =simplify(geo1);
        Geometry geo2Valid = simplify(geo2);
        Geometry unionGeo = null;
        try{
           // Same swap-and-retry and null-for-empty rules as intersection.
           unionGeo = geo1Valid.union(geo2Valid);
        }
        catch (Exception e){
            unionGeo = geo2Valid.union(geo1Valid);
        }
        if (unionGeo==null || unionGeo.isEmpty())
            return  null;
        unionGeo.setSRID(geo1Valid.getSRID());
        return unionGeo;
    }

    /**
     * 两个空间几何图形差集部分(geo1-geo2)
     * @param geo1
     * @param geo2
     * @return
     */
    public static Geometry difference(Geometry geo1, Geometry geo2){
        Geometry geo1Valid =simplify(geo1);
        Geometry geo2Valid = simplify(geo2);

        // No retry here, so an exception propagates. If geo1 lies entirely inside geo2, the empty
        // result becomes null.
        Geometry returnGeo = geo1Valid.difference(geo2Valid);
        if (returnGeo ==null || returnGeo.isEmpty())
            return null;
        returnGeo.setSRID(geo1Valid.getSRID());

        return returnGeo;
    }

    /**
     * 合并同一个图层里的多个几何要素,并且面积小于0.01平米的要素要忽略
     * @param geo
     * @return
     */
    public static Geometry mergeCollection(Geometry geo, int dimension,int srid){
        // Returns null when the input is null or empty, or when its overall dimension differs,
        // e.g. asking for polygons (2) from a collection whose top dimension is 1.
        if(geo == null || geo.isEmpty() || geo.getDimension() !=dimension)
            return  null;
        Geometry resultGeo =null;
        for(int i=0; i<geo.getNumGeometries();i++)
        {
            Geometry tempGeo = geo.getGeometryN(i);
            if(tempGeo== null || tempGeo.isEmpty() || tempGeo.getDimension() != dimension)
                continue;
            // This writes the SRID onto the input's own member geometry; getProjectArea needs it
            // to pick a CRS.
            tempGeo.setSRID(srid);
            double tempArea = getProjectArea(tempGeo);
            // Area filtering applies only to polygons. A part whose area came back NaN fails the
            // comparison and is kept.
            if(dimension==2 && tempArea <MixGeometryArea)
                continue;
            if(resultGeo ==null)
                resultGeo = tempGeo;
            else {
               // The union is accumulated pairwise in member order, so n kept parts cost n-1
               // unions.
               resultGeo = resultGeo.union(tempGeo);
               resultGeo.setSRID(srid);
            }
        }
        return  resultGeo;
    }

    /**
     * 几何图形投影
     * @param geom
     * @param prjCSR
     * @return
     */
    public static Geometry projectGeometry(Geometry geom,CoordinateReferenceSystem prjCSR){
        try{
            // The source CRS comes from the geometry's own SRID, so that SRID must be set before
            // calling.
            CoordinateReferenceSystem srourceCRS = CoordinateReferenceUtil.getCoordinateReferenceSystemForSRID(geom.getSRID());
            if(srourceCRS==null)
                System.out.println();
            MathTransform transform = CRS.findMathTransform(srourceCRS,prjCSR );
            Geometry prjGeo = JTS.transform(geom,transform);
            return prjGeo;
        }
        catch (Exception e){
            // Any failure is printed and null is returned. A caller that then calls setSRID on the
            // result throws, which getProjectArea turns into NaN and the length methods into 0.
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * Resolves the target SRID to a CRS and delegates; the result's SRID is left for the caller to
     * set.
     */
    public static Geometry projectGeometry(Geometry geom, int tarSRID){
        CoordinateReferenceSystem targetCRS = CoordinateReferenceUtil.getCoordinateReferenceSystemForSRID(tarSRID);
        return projectGeometry(geom, targetCRS);
    }

    public static boolean disjointEx( Geometry geo1 ,Geometry geo2){
        Geometry   geo1Valid =simplify(geo1);
        Geometry geo2Valid = simplify(geo2);


        Geometry geo1ValidCopy = geometryFactory.createGeometry(geo1Valid);
        Geometry geo2ValidCopy = geometryFactory.createGeometry(geo2Valid);

        // disjoint is evaluated on the factory copies, not on the inputs themselves.
        return geo1ValidCopy.disjoint(geo2ValidCopy);
    }

    /**
     * 获取面积，针对无投影坐标系的返回地图面积
     * @param geom
     * @return
     */
    public static double getProjectArea(Geometry geom){
        double totalArea = 0;
        int[] lstDHs;
        try{
            int srid = geom.getSRID();
            CoordinateReferenceSystem crs = CoordinateReferenceUtil.getCoordinateReferenceSystemForSRID(srid);

            // A projected CRS already has planar units, so the area is taken directly, with no
            // band splitting.
            if (crs instanceof ProjectedCRS)
                return  geom.getArea();

            // Example: x from 116.2 to 119.0 gives bands 39 and 40, the strips [115.5, 118.5] and
            // [118.5, 121.5].
            lstDHs = caculateDH3(geom);
            if (lstDHs == null || lstDHs.length==0)
                return  totalArea;
            for (int i=0; i<lstDHs.length;i++)
            {
                CoordinateReferenceSystem prjCSR = CoordinateReferenceUtil.getCoordinateReferenceSystemForDH(lstDHs[i]);
                // Bands without a known CRS are skipped, so their share is left out of the total.
                if (prjCSR == null)
                    continue;
                //如果仅有一个分带
                if(lstDHs.length==1)
                {
                    // A single band skips clipping and projects the whole geometry.
                    Geometry prjGeometry = projectGeometry(geom, prjCSR);
                    prjGeometry.setSRID(CoordinateReferenceUtil.getSRID(lstDHs[i]));
                    totalArea = prjGeometry.getArea();
                    prjGeometry = null;
                    break;
                }
                Geometry dhPolygon = getDHPolygon(lstDHs[i],geom.getSRID());
                // Only the part inside this band's strip is projected; empty or invalid clips are
                // skipped.
                Geometry interGeom = geom.intersection(dhPolygon);
                if (interGeom == null || interGeom.isEmpty() || !interGeom.isValid())
                {
                    dhPolygon = null;
                    continue;
                }
                interGeom.setSRID(geom.getSRID());
                Geometry prjGeometry = null;
                prjGeometry = projectGeometry(interGeom, prjCSR);
                prjGeometry.setSRID(CoordinateReferenceUtil.getSRID(lstDHs[i]));
                double area = prjGeometry.getArea();
                interGeom = null;
                prjGeometry = null;
                totalArea+=area;
            }
        }
        catch (Exception e){
            // Any failure gives NaN, so a failed measurement is not mistaken for an empty geometry.
            totalArea = Double.NaN;
            e.printStackTrace();
        }
        lstDHs = null;
        return  totalArea;
    }

    /**
     * Projects into the given band's CRS without clipping. Any failure gives 0, unlike the NaN of
     * the single-argument version.
     */
    public static double getProjectArea(Geometry geom,int dh){
        double totalArea = 0;
        try{

            CoordinateReferenceSystem prjCSR = CoordinateReferenceUtil.getCoordinateReferenceSystemForDH(dh);
            Geometry prjGeometry = projectGeometry(geom, prjCSR);
            totalArea = prjGeometry.getArea();
            prjGeometry = null;
        }
        catch (Exception e){
            totalArea = 0;
            e.printStackTrace();
        }
        return  totalArea;
    }

    /**
     * Same band logic as getProjectArea but sums planar lengths; a failure gives 0 rather than
     * NaN.
     */
    public static double getProjectLength(Geometry geom){
        double totalLength = 0;
        int[] lstDHs;
        try{
            int srid = geom.getSRID();
            CoordinateReferenceSystem crs = CoordinateReferenceUtil.getCoordinateReferenceSystemForSRID(srid);
            if (crs instanceof ProjectedCRS)
                return  geom.getLength();

            lstDHs = caculateDH3(geom);
            if (lstDHs == null || lstDHs.length==0)
                return  totalLength;
            for (int i=0; i<lstDHs.length;i++)
            {
                CoordinateReferenceSystem prjCSR = CoordinateReferenceUtil.getCoordinateReferenceSystemForDH(lstDHs[i]);
                if (prjCSR == null)
                    continue;
                //如果仅有一个分带
                if(lstDHs.length==1)
                {
                    Geometry prjGeometry = projectGeometry(geom, prjCSR);
                    prjGeometry.setSRID(CoordinateReferenceUtil.getSRID(lstDHs[i]));
                    totalLength = prjGeometry.getLength();
                    prjGeometry = null;
                    break;
                }

                Geometry dhPolygon = getDHPolygon(lstDHs[i],geom.getSRID());
                Geometry interGeom = geom.intersection(dhPolygon);
                if (interGeom == null || interGeom.isEmpty() || !interGeom.isValid())
                    continue;
                interGeom.setSRID(geom.getSRID());
                Geometry prjGeometry = projectGeometry(interGeom, prjCSR);
                prjGeometry.setSRID(CoordinateReferenceUtil.getSRID(lstDHs[i]));

                double length = prjGeometry.getLength();
                totalLength+=length;
                dhPolygon = null;
                prjGeometry = null;
            }
        }
        catch (Exception e){
            totalLength = 0;
            e.printStackTrace();
        }
        lstDHs = null;
        return  totalLength;
    }
    public static double getProjectLength(Geometry geom, int dh){
        double totalLength = 0;
        try{
            CoordinateReferenceSystem prjCSR = CoordinateReferenceUtil.getCoordinateReferenceSystemForDH(dh);
            Geometry prjGeometry = projectGeometry(geom, prjCSR);
            totalLength = prjGeometry.getLength();
            prjGeometry = null;
        }
        catch (Exception e){
            totalLength = 0;
            e.printStackTrace();
        }
        return  totalLength;
    }

    private static  int[] caculateDH3(Geometry geom){
        Envelope geoEnv = geom.getEnvelopeInternal();
        // The cast truncates, so x = 116.2 gives (int)(117.7 / 3) = 39. The bands run from the
        // min-x band to the max-x band inclusive.
        int minDH = (int)((geoEnv.getMinX() + 1.5)/3);
        int maxDH = (int)((geoEnv.getMaxX() + 1.5)/3);
        // Bands between the two ends are included even where the geometry does not reach them; the
        // callers skip those through an empty clip.
        int[] lstDH = new int[maxDH - minDH + 1];
        for (int i=minDH;i<=maxDH;i++){
            lstDH[i-minDH] = i;
        }

        return  lstDH;
    }

    private static Geometry getDHPolygon(int dh,int srid){
        // Band dh covers x in [3*dh - 1.5, 3*dh + 1.5], so band 39 is [115.5, 118.5]. y is fixed
        // to the range 0 to 60.
        double centerX = dh*3;
        double xmin = centerX -1.5;;
        double xmax = centerX + 1.5;;
        double ymin = 0;
        double ymax = 60;

        Coordinate p1 = new Coordinate(xmin, ymax); //左上
        Coordinate p2 = new Coordinate(xmin, ymin); //左下
        Coordinate p3 = new Coordinate(xmax, ymin); //右下
        Coordinate p4= new Coordinate(xmax, ymax);  //右上

        // Built with the default GeoTools factory and tagged with the caller's SRID, so clips
        // against it keep that SRID.
        GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory();

        Coordinate[] coords = new Coordinate[]{p1, p2, p3, p4, p1};
        LinearRing ring = geometryFactory.createLinearRing(coords);
        LinearRing[] holes = null;
        Polygon polygon = geometryFactory.createPolygon(ring, holes);
        polygon.setSRID(srid);
        return polygon;
    }


    public static Geometry BufferBlockGeometry(Geometry blockGeo, double bufferMeter){

        Envelope blockEnv = blockGeo.getEnvelopeInternal();

        // The band comes from the envelope centre: x from 116 to 118 gives (117 + 1.5) / 3 = 39.5,
        // truncated to 39.
        int blockDH = (int)(((blockEnv.getMinX() + blockEnv.getMaxX())/2.0 + 1.5)/3);

        CoordinateReferenceSystem cgcs2000 = CoordinateReferenceUtil.getCoordinateReferenceSystemForSRID(4490);
        CoordinateReferenceSystem prjCSR = CoordinateReferenceUtil.getCoordinateReferenceSystemForDH(blockDH);

        int cgcs2000SRID = blockGeo.getSRID();
        int prjSRID = CoordinateReferenceUtil.getSRID(blockDH);

        // The whole geometry is projected into that one band, even when it spans several.
        Geometry prjGeometry = projectGeometry(blockGeo, prjCSR);
        prjGeometry.setSRID(prjSRID);

        String type = prjGeometry.getGeometryType();
        Geometry bufferGeoPrj;
        // Points use the default buffer. Other types use 8 segments per quadrant and end cap style
        // 2, which in JTS is a flat cap, so line ends are not extended.
        if(type.toUpperCase().equals("POINT") || type.toUpperCase().equals("MULTIPOINT"))
            bufferGeoPrj = prjGeometry.buffer(bufferMeter);
        else
            bufferGeoPrj = prjGeometry.buffer(bufferMeter, 8, 2);
        bufferGeoPrj.setSRID(prjSRID);

        // The buffer is transformed back into the CRS for SRID 4490 and then tagged with the
        // input's SRID.
        Geometry bufferGeo = projectGeometry(bufferGeoPrj, cgcs2000);
        bufferGeo.setSRID(cgcs2000SRID);
        bufferGeoPrj = null;
        prjGeometry = null;
        prjCSR = null;
        cgcs2000 = null;
        return bufferGeo;
    }
}
