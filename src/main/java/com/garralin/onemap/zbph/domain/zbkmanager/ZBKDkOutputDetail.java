/*
 * JPA entity for the geometries of one output detail row in tb_zbph_zbk_ckmx_dk, linked by ckmxId.
 * Three JTS geometry columns go to and from JSON through the project's geometry serializer pair.
 * The DTO constructor copies the indicator id and the three shapes and assigns a fresh UUID key.
 * sid and ckmxId are left to be set afterwards.
 */
package com.garralin.onemap.zbph.domain.zbkmanager;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.dto.zbkmanager.ZBKOutputDTO;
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
 * 出库明细的图形（与 tb_zbph_zbk_ckmx 一行对应，ckmxId 关联）
 */
@Data
@Entity
@Table(name = "tb_zbph_zbk_ckmx_dk")
public class ZBKDkOutputDetail {
    @Id
    @Column(name = "f_id")
    private String id;
    @Column(name = "f_sid")
    private String sid;//出库流水号
    @Column(name = "f_zbid")
    private String zbid;
    @Column(name = "f_ckmxid")
    private String ckmxId;//出库明细ID

    /**
     * Each geometry field has both JSON annotations so it makes a full round trip through Jackson.
     * Without them Jackson would treat Geometry as an ordinary bean.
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

    /**
     * No-argument constructor that JPA needs to load rows, since another constructor is declared.
     */
    public ZBKDkOutputDetail() {
    }

    /**
     * 由出库参数生成：新的随机 id，指标 id 与三类图形
     */
    public ZBKDkOutputDetail(ZBKOutputDTO outputDTO) {
        // A new random UUID is made on every construction, so two objects built from the same DTO
        // get different ids.
        this.id = UUID.randomUUID().toString();
        // sid and ckmxId are not set here and stay null until the caller assigns them.
        this.zbid = outputDTO.getZbid();
        this.gdShape = outputDTO.getGdShape();
        this.stShape = outputDTO.getStShape();
        this.cnzbShape = outputDTO.getCnzbShape();
    }
}
