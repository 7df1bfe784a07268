/*
 * JPA entity for the geometries of one locking-process detail row in tb_zbph_zbk_ckgcmx_dk, linked
 * by ckgcmxId. Every other field matches ZBKDkOutputDetail in name and type. Property copying
 * between the two therefore moves id, sid, zbid and the three shapes, but not the link id.
 */
package com.garralin.onemap.zbph.domain.zbkmanager;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.supoort.JsonGeometryDeserialize;
import com.garralin.onemap.zbph.supoort.JsonGeometrySerializer;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import org.locationtech.jts.geom.Geometry;

/**
 * 锁定（出库过程）明细的图形（与 tb_zbph_zbk_ckgcmx 一行对应，ckgcmxId 关联）；
 * 属性名与 ZBKDkOutputDetail 一致，便于两者互相复制
 */
@Data
@Entity
@Table(name = "tb_zbph_zbk_ckgcmx_dk")
public class ZBKDkOutputDetailGC {
    /**
     * No constructors are declared, so only the no-argument one exists, and the id must be
     * assigned before saving.
     */
    @Id
    @Column(name = "f_id")
    private String id;
    @Column(name = "f_sid")
    private String sid;//锁定流水号
    @Column(name = "f_zbid")
    private String zbid;
    @Column(name = "f_ckgcmxid")
    private String ckgcmxId;//锁定明细ID

    /**
     * The three shape columns use the same serializer pair as the output-detail entity, so their
     * JSON has the same form.
     */
    @Column(name = "f_gd_shape")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry gdShape;

    @Column(name = "f_st_shape")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry stShape;

    @Column(name = "f_cnzb_shape")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry cnzbShape;
}
