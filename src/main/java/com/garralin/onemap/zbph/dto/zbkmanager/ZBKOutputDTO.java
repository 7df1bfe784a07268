/*
 * Flat output record for an indicator entry, holding region codes and names, source and type,
 * areas, project and uploader fields, and geometries. Lombok supplies the accessors, and the
 * annotations shown drive Jackson's handling of JSON.
 */
package com.garralin.onemap.zbph.dto.zbkmanager;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.supoort.JsonGeometryDeserialize;
import com.garralin.onemap.zbph.supoort.JsonGeometrySerializer;
import lombok.Data;

import javax.persistence.Transient;

import org.locationtech.jts.geom.Geometry;

@Data
public class ZBKOutputDTO {
    private String czxzqdm;//出让县级行政区代码
    private String czxzqmc;//转出县级行政区
    private String ckxzqdm;//储库县级行政区代码
    private String ckxzqmc;//储库县级行政区
    private String czlx;//指标来源
    private String target;//指标类型
    /**
     * These are primitive doubles, so a value missing from the JSON stays 0.0 and zero cannot be
     * told apart from absent.
     */
    private double gdmj;//耕地面积
    private double stmj;//水田面积
    private double cnzb;//储备指标
    private String xmbh;//项目编号
    private String xmmc;//项目名称
    private String userid;//上传人ID
    private String username;//上传人姓名
    private String zy;//摘要
    private String zbid;//指标ID
    @JsonIgnore
    private ZBKDKDetail zbkdkDetail;//存储在DB的存储空间字段
    /**
     * Each geometry goes through the custom Jackson serializer and deserializer and is marked
     * transient for JPA.
     */
    @Transient
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry gdShape;//耕地
    @Transient
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry stShape;//水田
    @Transient
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry cnzbShape;//储备指标图斑(假设只有一个)
}
