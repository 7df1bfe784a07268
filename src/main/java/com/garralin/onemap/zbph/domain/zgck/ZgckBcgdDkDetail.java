/*
 * JPA entity for table tb_zbph_zgck_bcgddkxx, holding one plot record. It stores three double
 * measures, a code and name pair, an Integer marker, a zbid reference, a split flag and a JTS
 * geometry. Lombok @Data generates the accessors, and callSuper = false keeps the inherited
 * BaseXmglxx fields out of equals and hashCode.
 */
package com.garralin.onemap.zbph.domain.zgck;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.domain.base.BaseXmglxx;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.supoort.JsonGeometryDeserialize;
import com.garralin.onemap.zbph.supoort.JsonGeometrySerializer;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.locationtech.jts.geom.Geometry;

/**
 * 备查耕地地块信息详情表
 */
@Data
@Entity
@Table(name = "tb_zbph_zgck_bcgddkxx")
@EqualsAndHashCode(callSuper = false)
public class ZgckBcgdDkDetail extends BaseXmglxx implements Serializable {
    /**
     * Primitive doubles start at 0.0 on a new instance, while the Integer fields start as null.
     */
    @Column(name = "f_bcgdmj")
    private double bcgdmj;
    @Column(name = "f_bcstmj")
    private double bcstmj;
    @Column(name = "f_bclscn")
    private double bclscn;
    @Column(name = "f_bcdlbm")
    private String bcdlbm;
    @Column(name = "f_bcdlmc")
    private String bcdlmc;
    @Column(name = "f_bcgddb")
    private Integer bcgddb;
    @Column(name = "f_zbid")
    private String zbid;
    /**
     * JSON reading and writing of the geometry go through the custom serializer pair rather than
     * Jackson's default bean handling of JTS objects.
     */
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    @Column(name = "f_shape")
    private Geometry shape;
    @Column(name = "f_is_split")
    private Integer isSplit;
    /**
     * Not persisted, so after loading it stays null until it is set on the instance.
     */
    @Transient
    private ZBKDKDetail zbkDetail;
    /** 项目信息 */
    @Transient
    private ZgckXmxx xmxx;
}
