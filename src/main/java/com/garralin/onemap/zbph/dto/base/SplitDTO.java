/*
 * Holds one piece of a split plot with its code, geometry and area, and the two-argument
 * constructor leaves wkt null.
 */
package com.garralin.onemap.zbph.dto.base;

import java.io.Serializable;

import lombok.Data;
import org.locationtech.jts.geom.Geometry;

@Data
public class SplitDTO implements Serializable{

    /**
     * 分割的地块编码
     */
    private String zbId;

    /**
     * 地块区域
     */
    private Geometry wkt;

    /**
     * 面积
     */
    private Double area;


    public SplitDTO(String zbId, Double area) {
        this.zbId = zbId;
        this.area = area;
    }

    public SplitDTO() {
    }
}
