/*
 * Serializable Lombok holder pairing a geometry with its spatial reference id, attributes, split
 * ratio and dk_id.
 */
package com.garralin.onemap.stxf.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Map;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TaskBlockDTO implements Serializable {
    /**
     * Geometry as well-known text (WKT).
     */
    private String wkt;
    private String wkid = "4490";
    private Map<String, Object> attributes;
    private Double splitRatio;
    private String dk_id;
}
