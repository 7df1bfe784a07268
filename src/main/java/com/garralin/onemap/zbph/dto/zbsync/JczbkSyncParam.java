/*
 * Holds one county's quota-bank snapshot for synchronisation, the root of a tree whose mxData
 * entries each carry their own qdlData rows. Lombok's @Data adds accessors, equals, hashCode and
 * toString; fastjson formats gxsj as yyyy-MM-dd HH:mm:ss.
 */
package com.garralin.onemap.zbph.dto.zbsync;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class JczbkSyncParam {

    /**
     * 县级行政区划代码
     */
    private String xzqdm;

    private Double ycbkslzb;
    private Double ycbkstzb;
    private Double ygjtcslzb;
    private Double ygjtcstzb;
    private Double xrkbcgdzb;
    private Double cnslzb;
    private Double cnstzb;
    private Double qzslzb;
    private Double qzstzb;
    
    /**
     * 更新时间
     */
    @JSONField(format="yyyy-MM-dd HH:mm:ss")
    private Date gxsj;

    /**
     * 备注
     */
    private String bz;
    private Double zbbbrksx;
    private String zbnd;
  /**
     * 出账明细列表
     */
    private List<ZbczmxSyncParam>  mxData;
}
