/*
 * JPA entity over the same tb_zbph_tbrk_zbmx table that ZbkTbrkDetail names, with Lombok
 * generating its accessors, equals and hashCode. Each @GeoJSON annotation gives the export field
 * name, and where needed the type, for its property. Fields marked @Transient are never loaded
 * from or saved to the table, so their values come only from code that sets them. Jackson handles
 * the geometry with custom serializer and deserializer classes.
 */
package com.garralin.onemap.zbph.domain.xfsgdtbrk;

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

@Table(name = "tb_zbph_tbrk_zbmx")
@Entity
@GeoJSON(name="ZbkTbrkDetailBxt")
@Data
public class ZbkTbrkDetailBxt implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primary key is the objectid column and is exported as FID.
     */
    @Id
    @Column(name="objectid")
    @GeoJSON(isID = true,field = "FID")
    private String id;

    /**
     * Jackson uses the project's geometry (de)serializers for this field instead of plain bean
     * introspection.
     */
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    @Column(name="shape")
    @GeoJSON(isGeometry = true,type = MultiPolygon.class)
    private Geometry shape ;

    @Column(name="ysdm")
    @GeoJSON(field = "YSDM")
    private String ysdm;

    @Column(name="xzqdm")
    @GeoJSON(field = "XZQDM")
    private String xzqdm;

    @Column(name="xzqmc")
    @GeoJSON(field = "XZQMC")
    private String xzqmc;

    //图斑编号
    @Column(name="tbbh")
    @GeoJSON(field = "TBBH")
    private String tbbh;
    // 图斑面积
    @Column(name="tbmj")
    @GeoJSON(field = "TBMJ",type = Double.class)
    private Double tbmj;
    // 补充耕地面积
    @Column(name="tbdlmj")
    @GeoJSON(field = "BCGDMJ",type = Double.class)
    private Double tbdlmj;

    /**
     * Every new instance starts with this value, so BCGDLX holds it unless the caller overwrites
     * it.
     */
    @Transient
    @GeoJSON(field = "BCGDLX")
    private String gdlx = "新增";
    /**
     * Transient string, separate from the integer gdpdjb column below; nothing in this class links
     * the two.
     */
    @Transient
    @GeoJSON(field = "GDPDJB")
    private String gdpdjbStr;
    @Column(name="gddb")
    @GeoJSON(field = "GDDB",type = Integer.class)
    private Integer gddb;
    @Column(name="gddj")
    @GeoJSON(field = "GDDJ",type = Integer.class)
    private Integer gddj;
    @Column(name="sjnf")
    @GeoJSON(field = "SJNF")
    private String sjnf;
    @Column(name="bz")
    @GeoJSON(field = "BZ")
    private String bz;

    @Transient
    @GeoJSON(field = "PCHXMMC")
    private String pchxmmc;
    @Transient
    @GeoJSON(field = "SFTGZLYS")
    private String sftgzlys;

    //图斑所属地类编码
    @Column(name="dlbm")
    @GeoJSON(field = "SSHDLBM")
    private String dlbm;

    @Column(name="dlmc")
    @GeoJSON(field = "SSHDLMC")
    private String dlmc;

    /**
     * Only held in memory, though its export field is LSH.
     */
    @Transient
    @GeoJSON(field = "LSH")
    private String xtbsm;

    @Column(name = "rksid")
    private String rksid;

    @Column(name="gdpdjb")
    private Integer gdpdjb;


}
