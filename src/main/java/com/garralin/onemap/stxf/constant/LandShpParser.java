/*
 * Turns a shapefile's features into a JSON object holding renamed attribute rows under "dkzb", the
 * file's coordinate-system description under "spatialInfo" and the total vertex count under
 * "cordCount". ShpUtils supplies the feature property maps and the system description. Each map's
 * upper-case attribute keys are copied into lower-case keys with an "f_" prefix, and its the_geom
 * value is stored as text and parsed again as WKT so that its points can be counted.
 */
package com.garralin.onemap.stxf.constant;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.stxf.utils.ShpUtils;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LandShpParser {
    /**
     * Any failure, including a missing the_geom, is rethrown as an unchecked exception.
     */
    public static JSONObject parse(String shpPath) {
        JSONObject result = new JSONObject();
        try {
            // The order of this list becomes the order of rows in "dkzb".
            List<Map<String, Object>> shpInfo = ShpUtils.getShpGCSProperties(shpPath);
            int cordCount = 0;
            WKTReader wktReader = new WKTReader();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> map : shpInfo) {
                // Missing source attributes become null entries instead of being skipped, because
                // HashMap accepts null values.
                Map<String, Object> gd = new HashMap<>();
                gd.put("f_dikuai_no", map.get("DIKUAI_NO"));
                gd.put("f_pl_name", map.get("PL_NAME"));
                gd.put("f_dikuai_area", map.get("DIKUAIAREA"));
                gd.put("f_purpose", map.get("PURPOSE"));
                gd.put("f_map_no", map.get("MAP_NO"));
                gd.put("f_patchtype", map.get("PATCHTYPE"));
                gd.put("f_landtype", map.get("LANDTYPE"));
                gd.put("f_avggrade1", map.get("AVGGRADE1"));
                gd.put("f_avggrade2", map.get("AVGGRADE2"));
                gd.put("f_shp_name", new File(shpPath).getName());
                gd.put("f_shap", map.get("the_geom").toString());
                rows.add(gd);
                // the_geom's toString must yield valid WKT, or the read throws and the whole parse
                // fails.
                Geometry geometry = wktReader.read(map.get("the_geom").toString());
                int np = geometry.getNumPoints();
                // Every vertex counts, so a closed square ring adds 5 points because its first
                // point is repeated at the end.
                cordCount += np;
            }
            Map crs = ShpUtils.getShpCRSInfo(shpPath);
            result.put("dkzb", rows);
            result.put("spatialInfo", crs);
            result.put("cordCount", cordCount);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to parse shapefile: " + shpPath, e);
        }
        // The object is returned only after all three keys are set; a partly filled result never
        // leaves the method.
        return result;
    }
}
