/*
 * JPA entity that stores one row of the table tb_zbph_zbk_sytj_dk, holding twelve JTS Geometry
 * columns tied to a ZBKInputDetail through zbid. Each geometry field converts to and from JSON
 * through the same custom serializer and deserializer pair. Rows are built from an input detail,
 * which fixes their id and link and leaves every geometry unset.
 */
package com.garralin.onemap.zbph.domain.zbkmanager;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.supoort.JsonGeometryDeserialize;
import com.garralin.onemap.zbph.supoort.JsonGeometrySerializer;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import org.locationtech.jts.geom.Geometry;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, geometries
 * included.
 */
@Data
@Entity
@Table(name = "tb_zbph_zbk_sytj_dk")
public class ZBKDkUseDetail {
    /**
     * There is no generated-value strategy, so the id must be assigned before saving; only the
     * ZBKInputDetail constructor does that.
     */
    @Id
    @Column(name = "f_id")
    private String id;

    /**
     * Holds the id of the ZBKInputDetail this row was created from.
     */
    @Column(name = "f_zbid")
    private String zbid;

    /**
     * Every Geometry field below carries the same serializer and deserializer pair; a new geometry
     * field needs both annotations to convert through JSON the same way.
     */
    @Column(name = "f_gd_shape")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry gdShape;

    @Column(name = "f_gd_shape_yy")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry gdShapeYy;

    @Column(name = "f_gd_shape_sy")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry gdShapeSy;

    @Column(name = "f_gd_shape_sd")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry gdShapeSd;

    @Column(name = "f_st_shape")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry stShape;

    @Column(name = "f_st_shape_yy")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry stShapeYy;

    @Column(name = "f_st_shape_sy")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry stShapeSy;

    @Column(name = "f_st_shape_sd")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry stShapeSd;

    @Column(name = "f_cnzb_shape")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry cnzbShape;

    @Column(name = "f_cnzb_shape_yy")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry cnzbShapeYy;

    @Column(name = "f_cnzb_shape_sy")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry cnzbShapeSy;

    @Column(name = "f_cnzb_shape_sd")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry cnzbShapeSd;

    /**
     * JPA needs this no-argument constructor to build loaded rows; it leaves every field null.
     */
    public ZBKDkUseDetail() {
    }

    /**
     * A null zbkInputDetail throws at getId; the geometries stay null for later setters.
     */
    public ZBKDkUseDetail(ZBKInputDetail zbkInputDetail) {
        // A random UUID string becomes the primary key, so every row built here gets its own id.
        this.id = UUID.randomUUID().toString();
        zbid = zbkInputDetail.getId();
    }
}
