/*
 * Maps one row of table tb_zbph_bcgdtbrk_zbmx to a JPA entity, and the same fields also drive two
 * other channels. The @GeoJSON annotations pick out the feature id, the geometry and the
 * properties. EasyExcel reads or writes only the eight fields that carry @ExcelProperty. Lombok
 * @Data supplies getters, setters, equals, hashCode and toString over every field.
 */
package com.garralin.onemap.zbph.domain.xfsbcgdtbrk;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.annotation.GeoJSON;
import com.garralin.onemap.zbph.supoort.JsonGeometryDeserialize;
import com.garralin.onemap.zbph.supoort.JsonGeometrySerializer;
import com.vividsolutions.jts.geom.MultiPolygon;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import org.locationtech.jts.geom.Geometry;

/**
 * @Description 补充耕地图斑库-图斑详细信息表
 **/
@Data
@Entity
@Table(name = "tb_zbph_bcgdtbrk_zbmx")
@GeoJSON(name = "bcgdtb")
public class ZbkBcgdTbrkDetail {

    @Id
    @Column(name = "tbid")
    @ExcelIgnore
    private String id;

    /**
     * JPA never writes the id column on insert or update, so this value only comes back from the
     * database, and an unsaved entity holds the int default 0. It serves as the GeoJSON feature
     * id, typed as Integer.
     */
    @Column(name = "id", insertable = false, updatable = false)
    @GeoJSON(isID = true, type = Integer.class)
    private int objectId;

    @Column(name = "shape")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    @ExcelIgnore
    @GeoJSON(isGeometry = true, type = MultiPolygon.class)
    private Geometry shape;

    @Column(name = "bsm")
    @ExcelIgnore
    @GeoJSON
    private String bsm;

    @Column(name = "ysdm")
    @ExcelIgnore
    @GeoJSON
    private String ysdm;

    @Column(name = "tbybh")
    @ExcelIgnore
    @GeoJSON
    private String tbybh;

    /**
     * Excel columns follow the index values, not the field order: tbbh is 0, dlmc 1, xzqmc 2,
     * tbdlmj 3, gdlx 4, gdpdjb 5, gddj 6 and zzsxmc 7.
     */
    @Column(name = "tbbh")
    @ExcelProperty(value = "图斑编号", index = 0)
    @GeoJSON
    private String tbbh;

    @Column(name = "dlbm")
    @ExcelIgnore
    @GeoJSON
    private String dlbm;

    @Column(name = "dlmc")
    @ExcelProperty(value = "地类名称", index = 1)
    @GeoJSON
    private String dlmc;

    @Column(name = "qsxz")
    @ExcelIgnore
    @GeoJSON
    private String qsxz;

    @Column(name = "zldwdm")
    @ExcelIgnore
    @GeoJSON
    private String zldwdm;

    @Column(name = "zldwmc")
    @ExcelIgnore
    @GeoJSON
    private String zldwmc;

    @Column(name = "tbmj")
    @ExcelIgnore
    @GeoJSON(type = Double.class)
    private Double tbmj;

    @Column(name = "kcdlbm")
    @ExcelIgnore
    @GeoJSON
    private String kcdlbm;

    @Column(name = "kcxs")
    @ExcelIgnore
    @GeoJSON(type = Double.class)
    private Double kcxs;

    @Column(name = "kcmj")
    @ExcelIgnore
    @GeoJSON(type = Double.class)
    private Double kcmj;

    @Column(name = "tbdlmj")
    @ExcelProperty(value = "图斑地类面积（公顷）", index = 3)
    @GeoJSON(type = Double.class)
    private Double tbdlmj;

    @Column(name = "gdlx")
    @ExcelProperty(value = "耕地类型", index = 4)
    @GeoJSON
    private String gdlx;

    @Column(name = "xzdwkd")
    @ExcelIgnore
    @GeoJSON(type = Double.class)
    private Double xzdwkd;

    @Column(name = "tbxhdm")
    @ExcelIgnore
    @GeoJSON
    private String tbxhdm;

    @Column(name = "tbxhmc")
    @ExcelIgnore
    @GeoJSON
    private String tbxhmc;

    @Column(name = "zzsxdm")
    @ExcelIgnore
    @GeoJSON
    private String zzsxdm;

    @Column(name = "zzsxmc")
    @ExcelProperty(value = "种植属性名称", index = 7)
    @GeoJSON
    private String zzsxmc;

    @Column(name = "gddb")
    @ExcelIgnore
    @GeoJSON(type = Integer.class)
    private Integer gddb;

    @Column(name = "czcsxm")
    @ExcelIgnore
    @GeoJSON
    private String czcsxm;

    @Column(name = "sjnf")
    @ExcelIgnore
    @GeoJSON
    private String sjnf;

    @Column(name = "mssm")
    @ExcelIgnore
    @GeoJSON
    private String mssm;

    @Column(name = "gdpdjb")
    @ExcelProperty(value = "耕地坡度级别", index = 5)
    @GeoJSON
    private Integer gdpdjb;

    @Column(name = "frdbs")
    @ExcelIgnore
    @GeoJSON
    private String frdbs;

    @Column(name = "hdmc")
    @ExcelIgnore
    @GeoJSON
    private String hdmc;

    @Column(name = "bz")
    @ExcelIgnore
    @GeoJSON
    private String bz;

    @Column(name = "gddj")
    @ExcelProperty(value = "耕地等级", index = 6)
    @GeoJSON(type = Integer.class)
    private Integer gddj;

    @Column(name = "importtime")
    @ExcelIgnore
    private Date importtime;

    @Column(name = "updatetime")
    @ExcelIgnore
    private Date updatetime;

    @Column(name = "checkstate")
    @ExcelIgnore
    private String checkstate;

    /**
     * The field name rklsh differs from its column rksid, so JPQL queries must use rklsh while
     * native SQL must use rksid.
     */
    @Column(name = "rksid")
    @ExcelIgnore
    private String rklsh;

    /**
     * xzqdm is only a GeoJSON property, while xzqmc is both a GeoJSON property and Excel column 2.
     */
    @Column(name = "xzqdm")
    @ExcelIgnore
    @GeoJSON
    private String xzqdm;

    @Column(name = "xzqmc")
    @ExcelProperty(value = "所属行政区", index = 2)
    @GeoJSON
    private String xzqmc;

}
