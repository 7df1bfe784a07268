/*
 * Walks pcode links upward through RegionService and prepends each name, so the province comes
 * first in the joined result.
 */
package com.garralin.onemap.core.support;

import com.garralin.onemap.core.domain.Region;
import com.garralin.onemap.core.service.RegionService;

import java.util.LinkedList;

/**
 * 行政区名称工具
 */
public class RegionServiceUtil {

    /**
     * 行政区全称：从省级起逐级拼接上级名称，如“云南省昆明市五华区”；代码不存在返回空串
     */
    public static String getFullRegionName(String xzqdm) {
        if (xzqdm == null || xzqdm.trim().isEmpty()) {
            return "";
        }
        // A static method cannot be injected, so it pulls the service from SpringContextUtil,
        // which must already hold the context.
        RegionService regionService = SpringContextUtil.getBean(RegionService.class);
        LinkedList<String> names = new LinkedList<>();
        Region region = regionService.queryRegionByCode(xzqdm, null);
        // 逐级向上，防止数据成环
        int guard = 0;
        // guard limits the walk to 10 lookups, so a pcode cycle yields at most 10 names instead of
        // an endless loop.
        while (region != null && guard++ < 10) {
            names.addFirst(region.getName());
            // A null pcode, or one equal to the region's own code, marks the top. An unknown pcode
            // ends the loop through a null region, keeping the names collected so far.
            if (region.getPcode() == null || region.getPcode().equals(region.getCode())) {
                break;
            }
            region = regionService.queryRegionByCode(region.getPcode(), null);
        }
        return String.join("", names);
    }
}
