/*
 * Lombok data holder like FLZygdDTO, adding a second list of string-keyed maps, zygdDetails.
 */
package com.garralin.onemap.stxf.dto;

import lombok.Data;

import java.util.List;
import java.util.Map;

@Data
public class FNZygdDTO {
    private Map<String,Object> xmxx;
    private List<Map<String,Object>> bcgdDetails;
    private List<UploadAttach> fjDetails;
    private List<Map<String,Object>> zygdDetails;
}
