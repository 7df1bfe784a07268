/*
 * Converts Gauss-Krüger plane coordinates back to geographic longitude and latitude on one of
 * three reference ellipsoids. The method picks the ellipsoid and reads the zone from the leading
 * digits of the easting. It then derives the central meridian and applies the footpoint-latitude
 * series. Finally it uses the inverse series to get latitude and the longitude offset from that
 * meridian.
 */
package com.garralin.onemap.stxf.utils;

/**
 * 高斯-克吕格投影坐标反算经纬度（北京54、西安80、CGCS2000 椭球）。
 */
public class GaussXY2BL {

    /**
     * Values accepted by the datum argument of GaussToBL.
     */
    public static final int Beijing54 = 54;
    public static final int Xian80 = 80;
    public static final int CGCS2000 = 2000;

    /**
     * @param Y_eastingWithZone 东坐标（带带号前缀，如 39512345.6）
     * @param X_northing        北坐标
     * @param datum             Beijing54 / Xian80 / CGCS2000
     * @param zoneWide          3 或 6 度分带
     * @return {经度, 纬度}（度）
     */
    public static double[] GaussToBL(double Y_eastingWithZone, double X_northing, int datum, int zoneWide) {
        double a;
        double f;
        if (datum == Beijing54) {
            // 克拉索夫斯基椭球
            a = 6378245.0;
            f = 1 / 298.3;
        } else if (datum == Xian80) {
            // IAG-75 椭球
            a = 6378140.0;
            f = 1 / 298.257;
        } else {
            // Any datum value other than the two above gets these parameters, not only the value
            // 2000.
            a = 6378137.0;
            f = 1 / 298.257222101;
        }
        // The zone comes from the digits above the millions. 39512345.6 / 1e6 truncates to 39,
        // leaving 512345.6 m, and removing the 500000 m false easting gives x = 12345.6 m east of
        // the central meridian.
        int zone = (int) (Y_eastingWithZone / 1000000.0);
        // Six-degree zone n has its meridian at 6n-3, so zone 20 gives 117. Any zoneWide other
        // than 6 is treated as three-degree at 3n, so zone 39 also gives 117.
        double centralMeridian = zoneWide == 6 ? zone * 6 - 3 : zone * 3;
        double x = Y_eastingWithZone - zone * 1000000.0 - 500000.0;
        // Here x holds the east offset and y the north distance, the reverse of the X/Y in the
        // parameter names.
        double y = X_northing;

        // e2 is the first eccentricity squared, derived from the flattening. ep2 is the second
        // eccentricity squared, and e1 feeds the footpoint series.
        double e2 = 2 * f - f * f;
        double ep2 = e2 / (1 - e2);
        double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
        // mu is the rectifying latitude: the northing divided by the meridian-arc factor. No scale
        // factor other than 1 is applied and no false northing is removed.
        double mu = y / (a * (1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256));
        // 底点纬度
        double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
                + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
        double sin = Math.sin(phi1);
        double cos = Math.cos(phi1);
        double t1 = Math.tan(phi1) * Math.tan(phi1);
        double c1 = ep2 * cos * cos;
        double n1 = a / Math.sqrt(1 - e2 * sin * sin);
        double r1 = a * (1 - e2) / Math.pow(1 - e2 * sin * sin, 1.5);
        // d is the easting offset measured in prime-vertical radii at the footpoint. The series
        // below are truncated at d^6, so error grows with distance from the central meridian.
        double d = x / n1;

        double lat = phi1 - (n1 * Math.tan(phi1) / r1) * (d * d / 2
                - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * Math.pow(d, 4) / 24
                + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
        double lon = (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
                + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;
        // lon is a radian offset from the central meridian, so it is converted to degrees and
        // added to the meridian. The array holds longitude first, then latitude.
        return new double[]{centralMeridian + Math.toDegrees(lon), Math.toDegrees(lat)};
    }
}
