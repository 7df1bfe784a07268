/*
 * Lombok data holder carrying one string-keyed map, a map list and UploadAttach entries.
 */
package com.garralin.onemap.stxf.dto;

import lombok.Data;

import java.util.List;
import java.util.Map;

@Data
public class FLZygdDTO {
    private Map<String,Object> xmxx;
    private List<Map<String,Object>> bcgdDetails;
    private List<UploadAttach> fjDetails;
}
