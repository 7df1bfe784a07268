/*
 * Tree node for limit configuration by region and year. types lists its limits and children nests
 * further nodes, while the flat fields carry a single edit.
 */
package com.garralin.onemap.zbph.dto.zbkmanager;

import java.util.List;

import lombok.Data;

/**
 * 本底配置树节点（一个行政区一个年度），也用于限值修改
 */
@Data
public class ZbkPzDTO {
    private String id;
    private String pid;
    private String xzqdm;
    private String xzqmc;
    private String pCode;
    private String year;
    private String type;
    private Double value;
    private String updateReason;
    private List<ZbkPzChildren> types;
    private List<ZbkPzDTO> children;
}
