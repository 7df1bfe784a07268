/*
 * JPA entity for a row of table tb_zbph_bcgdys_xzgdfw, which also carries @GeoJSON field names for
 * a GeoJSON representation. Some fields are both table columns and GeoJSON properties, some are
 * GeoJSON properties only, and some are columns only. Lombok @Data supplies accessors, equals,
 * hashCode and toString. The geometry goes through custom Jackson serializer and deserializer
 * classes.
 */
package com.garralin.onemap.zbph.domain.xfsbcgdys;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.annotation.GeoJSON;
import com.garralin.onemap.zbph.supoort.JsonGeometryDeserialize;
import com.garralin.onemap.zbph.supoort.JsonGeometrySerializer;
import com.vividsolutions.jts.geom.MultiPolygon;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

import org.locationtech.jts.geom.Geometry;

@Data
@Table(name = "tb_zbph_bcgdys_xzgdfw")
@Entity
@GeoJSON(name = "XfsbcgdYsXzgdfwBxt")
public class XfsbcgdYsXzgdfwBxt implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 要素id
     */
    @Id
    @Column(name = "f_id")
    @GeoJSON(isID = true,field = "FID")
    private String id;


    /**
     * 要素geoshape
     */
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    @Column(name = "f_shape")
    @GeoJSON(isGeometry = true, type = MultiPolygon.class)
    private Geometry shape;

    /**
     * Transient fields have no table column, so their values exist only in memory and are never
     * loaded from or stored to the table.
     */
    @Transient
    @GeoJSON(field = "YSDM")
    private String ysdm;

    @Column(name = "xzqdm")
    @GeoJSON(field = "XZQDM")
    private String xzqdm;

    @Column(name = "xzqmc")
    @GeoJSON(field = "XZQMC")
    private String xzqmc;

    @Transient
    @GeoJSON(field = "TBBH")
    private String tbbh;

    /**
     * The Java name differs from the GeoJSON name; this column is labelled TBMJ, with an explicit
     * Double type.
     */
    @Column(name = "f_dkmj")
    @GeoJSON(field = "TBMJ", type = Double.class)
    private Double dkmj;

    @Column(name = "f_xzgdmj")
    @GeoJSON(field = "BCGDMJ", type = Double.class)
    private Double xzgdmj;

    @Column(name = "f_tblx")
    @GeoJSON(field = "BCGDLX")
    private String tblx;

    @Transient
    @GeoJSON(field = "GDPDJB")
    private String gdpdjbStr;

    @Transient
    @GeoJSON(field = "GDDB")
    private Integer gddb;

    @Transient
    @GeoJSON(field = "GDDJ", type = Integer.class)
    private Integer gddj;

    @Transient
    @GeoJSON(field = "SJNF")
    private String sjnf;

    @Column(name = "f_yuliu")
    @GeoJSON(field = "BZ")
    private String yuliu;


    @Column(name = "f_jbxx_xmmc")
    @GeoJSON(field = "PCHXMMC")
    private String jbxxXmmc;

    @Transient
    @GeoJSON(field = "SFTGZLYS")
    private String sftgzlys;

    @Column(name = "f_dlbm")
    @GeoJSON(field = "SSHDLBM")
    private String dlbm;

    @Transient
    @GeoJSON(field = "SSHDLMC")
    private String dlmc;

    @Transient
    @GeoJSON(field = "LSH")
    private String xtbsm;

    @Column(name = "f_dkbh")
    private String dkbh;

    @Column(name = "f_gzqpjzldb")
    private String gzqpjzldb;

    @Column(name = "f_gzhpjzldb")
    private String gzhpjzldb;

    @Column(name = "f_xmid")
    private String xmid;
}
