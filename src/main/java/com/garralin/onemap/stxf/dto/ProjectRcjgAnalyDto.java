/*
 * Lombok data holder carrying project ids, an all-checked flag and two strings.
 */
package com.garralin.onemap.stxf.dto;

import lombok.Data;

import java.util.List;

@Data
public class ProjectRcjgAnalyDto {
    private List<String> projectIds;
    /**
     * Starts as false, not null, when no value is set.
     */
    private Boolean isAllChecked = false;
    private String filterParam;
    private String klx;
}
