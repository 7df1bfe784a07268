/*
 * Holds one record's key with its new ecological and new farmland areas.
 */
package com.garralin.onemap.stxf.dto;

import lombok.Data;

@Data
public class UpBlockDTO {
    /**
     * 唯一主键
     */
    private String f_id;
    /**
     *新增生态面积
     */
    private Double f_xzstmj;
    /**
     * 新增耕地面积
     */
    private Double f_xzgdmj;
}
