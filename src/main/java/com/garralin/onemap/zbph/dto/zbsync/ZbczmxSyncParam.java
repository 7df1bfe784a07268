/*
 * Describes one ledger entry inside JczbkSyncParam.mxData, carrying its own BcgddlmxSyncParam rows
 * in qdlData. Lombok's @Data generates accessors, equals, hashCode and toString, and fastjson
 * writes and parses czrq with the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.garralin.onemap.zbph.dto.zbsync;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class ZbczmxSyncParam {

    /**
     * 流水号
     */
    private String lsh;
    
    /**
     * 出账类型
     */
    private String czlx;

    private String cbzbxzqdm;

     /**
     * 出账县级区划代码
     */
    private String czxzqdm;
    
    /**
     * 指标类型
     */
    private String zblx;
    /**
     * 指标规模
     */
    private Double zbgm;

    private Double stgm;
    
    /**
     * 摘要
     */
   private String zy;
    /**
     * 出账日期
     */
    @JSONField(format="yyyy-MM-dd HH:mm:ss")
   private Date czrq;
     /**
     * 出账人
     */
   private String czr;
   private String gllsh;
     /**
     * 补充耕地确认单编号
     */
   private String bcgdqrdbh;
     /**
     * 指标冲销流水号
     */
   private String cxlsh;
    
    /**
     * Third level of the sync tree; it defaults to null because it is not initialised, and nothing
     * here checks or fills it.
     */
    private List<BcgddlmxSyncParam>  qdlData;
}
