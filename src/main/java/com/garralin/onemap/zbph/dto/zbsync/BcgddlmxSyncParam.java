/*
 * Leaf row of the sync tree, held in ZbczmxSyncParam.qdlData; Lombok's @Data generates its
 * accessors.
 */
package com.garralin.onemap.zbph.dto.zbsync;

import lombok.Data;

@Data
public class BcgddlmxSyncParam {

    /**
     * 指标县级区划代码
     */
    private String zbxzqdm;

     /**
     * 出账县级区划代码
     */
    private String czxzqdm;
    private String qdlmc;
    private String qdldm;
    private Double rkzbgm;
}
