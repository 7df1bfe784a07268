/*
 * Reads a shapefile's projection text into a coordinate reference system, and compares two systems
 * by their geodetic numbers rather than by names or metadata. createCRSByPrjFile reads the
 * companion .prj file through txt2String, tidies the WKT, drops standard-parallel parameters and
 * parses it. The isEqual overloads form a chain: projected systems compare base geographic systems
 * and then projection parameters, geographic systems compare datums, datums compare ellipsoids and
 * prime meridians, and numbers compare within a tolerance. Pairs of other or mixed system types
 * fall back to GeoTools' metadata-ignoring equality.
 */
package com.garralin.onemap.biz.support;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import javax.measure.quantity.Length;
import javax.measure.unit.Unit;

import org.geotools.referencing.CRS;
import org.opengis.parameter.ParameterValueGroup;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.GeographicCRS;
import org.opengis.referencing.crs.ProjectedCRS;
import org.opengis.referencing.datum.Ellipsoid;
import org.opengis.referencing.datum.GeodeticDatum;
import org.opengis.referencing.datum.PrimeMeridian;
import org.opengis.referencing.operation.Projection;

public class GeoUtil {
    public static CoordinateReferenceSystem createCRSByPrjFile(String filePath){
        // replace swaps every occurrence of ".shp" in the path, not only the extension.
        String prjFilePath = filePath.replace(".shp", ".prj");
        String wkt = txt2String(new File(prjFilePath));
        // The character class matches any run of single quotes and commas and collapses it to one
        // comma, then a comma just before a closing bracket is removed; for example "a,,b,]"
        // becomes "a,b]".
        String wkt2 = wkt.replaceAll("[',']+",",").replaceAll(",]","]");
        // Each piece after the first holds the bracketed body of one parameter; pieces mentioning
        // standard_parallel are dropped and the rest are rejoined with the keyword put back
        // between them.
        String[] split = wkt2.split("PARAMETER");
        List<String> params = new ArrayList<>();
        //去掉标准纬线参数
        for(String par:split){
            if (!par.contains("standard_parallel")){
                params.add(par);
            }
        }
        wkt2 = String.join("PARAMETER", params);
        System.out.println(wkt2);
        // If parsing fails the stack trace is printed and null is returned, so callers must handle
        // a null system.
        CoordinateReferenceSystem sCRS = null;
        try {
            sCRS = CRS.parseWKT(wkt2);
        } catch (FactoryException e) {
            e.printStackTrace();
        }
        return sCRS;
    }
    /**
     * Lines are appended without separators, so a WKT spread over several lines becomes one line;
     * on any read error the trace is printed and whatever was read so far, possibly nothing, is
     * returned.
     */
    public static String txt2String(File file){
        StringBuilder result = new StringBuilder();
        try{
            BufferedReader br = new BufferedReader(new FileReader(file));//构造一个BufferedReader类来读取文件
            String s = null;
            while((s = br.readLine())!=null){//使用readLine方法，一次读一行
                result.append(s);
            }
            br.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Two nulls count as equal and a single null as unequal; a geographic system paired with a
     * projected one reaches the equalsIgnoreMetadata branch.
     */
    public static Boolean isEqual(CoordinateReferenceSystem crs1,CoordinateReferenceSystem crs2) {
        if (crs1 == null && crs2 == null)
            return true;
        if (crs1 == null || crs2 == null)
            return false;
        if (crs1 instanceof GeographicCRS && crs2 instanceof GeographicCRS){
            GeographicCRS gcs1 = (GeographicCRS) crs1;
            GeographicCRS gcs2 = (GeographicCRS) crs2;
            return isEqual(gcs1,gcs2);
        }
        else if(crs1 instanceof ProjectedCRS && crs2 instanceof ProjectedCRS){
            ProjectedCRS pcs1 = (ProjectedCRS) crs1;
            ProjectedCRS pcs2 = (ProjectedCRS) crs2;

            GeographicCRS gcs1 = pcs1.getBaseCRS();
            GeographicCRS gcs2 = pcs2.getBaseCRS();

            // The base datums must match before the projection parameters are compared at all.
            if (!isEqual(gcs1,gcs2))
                return false;

            Projection p1 = pcs1.getConversionFromBase();
            Projection p2 = pcs2.getConversionFromBase();

            return isEqual(p1,p2);
        }
        else
            return CRS.equalsIgnoreMetadata(crs1, crs2);
    }
    /**
     * Seven named parameters are compared in a fixed order with the default tolerance, and the
     * first mismatch returns false; an exception, for example when a parameter name is not found
     * in either group, also yields false.
     */
    public static Boolean isEqual(Projection p1, Projection p2){
        if (p1==null && p2==null)
            return true;
        if(p1==null || p2==null)
            return false;

        ParameterValueGroup pv1 = p1.getParameterValues();
        ParameterValueGroup pv2 = p2.getParameterValues();
        try {
            if(!isEqual(pv1.parameter("semi_major").doubleValue(),pv2.parameter("semi_major").doubleValue()))
                return false;
            if(!isEqual(pv1.parameter("semi_minor").doubleValue(),pv2.parameter("semi_minor").doubleValue()))
                return false;
            if(!isEqual(pv1.parameter("central_meridian").doubleValue(),pv2.parameter("central_meridian").doubleValue()))
                return false;
            if(!isEqual(pv1.parameter("latitude_of_origin").doubleValue(),pv2.parameter("latitude_of_origin").doubleValue()))
                return false;
            if(!isEqual(pv1.parameter("scale_factor").doubleValue(),pv2.parameter("scale_factor").doubleValue()))
                return false;
            if(!isEqual(pv1.parameter("false_easting").doubleValue(),pv2.parameter("false_easting").doubleValue()))
                return false;
            if(!isEqual(pv1.parameter("false_northing").doubleValue(),pv2.parameter("false_northing").doubleValue()))
                return false;
            return true;
        }
        catch (Exception ex){
            return false;
        }
    }
    public static Boolean isEqual(GeographicCRS gcs1, GeographicCRS gcs2){
        if (gcs1==null && gcs2==null)
            return true;
        if(gcs1==null || gcs2==null)
            return false;
        GeodeticDatum datum1 = gcs1.getDatum();
        GeodeticDatum datum2 = gcs2.getDatum();
        return isEqual(datum1, datum2);
    }
    public static Boolean isEqual(GeodeticDatum datum1, GeodeticDatum datum2){
        if(datum1==null && datum2==null)
            return true;
        if(datum1==null || datum2==null)
            return false;
        // Axis units only need the same dimension, so two length units pass this check even if
        // they differ.
        Unit<Length> units1 = datum1.getEllipsoid().getAxisUnit();
        Unit<Length> units2 = datum2.getEllipsoid().getAxisUnit();
        if(units1.getDimension()!=units2.getDimension())
            return false;
        Ellipsoid e1 = datum1.getEllipsoid();
        Ellipsoid e2 = datum2.getEllipsoid();
        // Inverse flattening is compared with exact equality, while the two semi-axes below use
        // the tolerance.
        if(e1.getInverseFlattening()!=e2.getInverseFlattening())
            return false;
        if(!isEqual(e1.getSemiMajorAxis(),e2.getSemiMajorAxis()))
            return false;
        if(!isEqual(e1.getSemiMinorAxis(),e2.getSemiMinorAxis()))
            return false;

        // Prime meridians are compared by angular-unit dimension and then by Greenwich longitude
        // within the tolerance.
        PrimeMeridian p1 = datum1.getPrimeMeridian();
        PrimeMeridian p2 = datum2.getPrimeMeridian();
        if(p1.getAngularUnit().getDimension()!=p2.getAngularUnit().getDimension())
            return false;
        return isEqual(p1.getGreenwichLongitude(),p2.getGreenwichLongitude());
    }

    /**
     * The bound is inclusive: 1.0 and 1.5 with tolerance 0.5 count as equal.
     */
    public static Boolean isEqual(double d1,double d2,double tolerance){
        return Math.abs(d1-d2) <= tolerance;
    }
    public static Boolean isEqual(double d1,double d2){
        // The default tolerance is absolute, so for large values such as an axis of 6378137 it
        // amounts to near-exact equality.
        return isEqual(d1,d2,0.0000000001);
    }
}
