/*
 * Maps SRIDs and zone numbers to GeoTools coordinate systems built from SRWKTTemplate's WKT
 * strings, caching each parsed result per SRID.
 */
package com.garralin.onemap.stxf.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.geotools.referencing.CRS;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * 按 SRID / 分带号取 CGCS2000 坐标系：4490 地理坐标系，4513–4533 为 3 度分带（带号 25–45，横坐标带带号）。
 */
public class CoordinateReferenceUtil {

    /**
     * Shared across threads; ConcurrentHashMap lets concurrent callers read and fill it without
     * external locking.
     */
    private static final Map<Integer, CoordinateReferenceSystem> CACHE = new ConcurrentHashMap<>();

    /**
     * SRID 对应的坐标系，未知的 SRID 返回 null。
     */
    public static CoordinateReferenceSystem getCoordinateReferenceSystemForSRID(int srid) {
        String wkt;
        if (srid == 4490) {
            wkt = SRWKTTemplate.CGCS2000_GEO;
        } else if (srid >= 4513 && srid <= 4533) {
            // For example, SRID 4527 becomes zone 39 for the template.
            wkt = SRWKTTemplate.getGKWKT(srid - 4488);
        } else {
            return null;
        }
        // computeIfAbsent stores only successful parses. A parse failure is thrown as
        // IllegalStateException and nothing is cached, so a later call tries again.
        return CACHE.computeIfAbsent(srid, k -> {
            try {
                return CRS.parseWKT(wkt);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * CGCS2000 3 度分带投影坐标系，dh 为带号（中央经线 3·dh）。
     */
    public static CoordinateReferenceSystem getCoordinateReferenceSystemForDH(int dh) {
        // A zone outside 25–45 maps outside the known SRID range, so 20 gives 4508 and therefore
        // null.
        return getCoordinateReferenceSystemForSRID(getSRID(dh));
    }

    /**
     * 3 度分带带号对应的 EPSG 代码，如 39 带为 4527。
     */
    public static int getSRID(int dh) {
        return 4488 + dh;
    }
}
