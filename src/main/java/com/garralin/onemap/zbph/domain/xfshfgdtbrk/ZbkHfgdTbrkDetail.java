/*
 * JPA entity for one row of table tb_zbph_hfgdtbrk_zbmx, keyed by the string column tbid. The same
 * class also drives an EasyExcel export and a GeoJSON layer named hfgdtb through the custom
 * @GeoJSON annotation. The GeoJSON layer takes objectId as the feature id and shape as a
 * MultiPolygon geometry, and most other annotated fields become properties. Only the eight
 * @ExcelProperty fields reach the spreadsheet. The import, update and workflow fields carry no
 * @GeoJSON and stay database-only.
 */
package com.garralin.onemap.zbph.domain.xfshfgdtbrk;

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

@Data
@Entity
@Table(name = "tb_zbph_hfgdtbrk_zbmx")
@GeoJSON(name = "hfgdtb")
public class ZbkHfgdTbrkDetail {
    // ID
    @Id
    @Column(name = "tbid")
    @ExcelIgnore
    private String id;

    /**
     * Read from column id but never written by JPA because insertable and updatable are false, so
     * the database must supply it. Being a primitive int, it cannot hold a null from that column.
     */
    @Column(name = "id", insertable = false, updatable = false)
    @GeoJSON(isID = true, type = Integer.class)
    private int objectId;

    // 地块要素
    @Column(name = "shape")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    @ExcelIgnore
    @GeoJSON(isGeometry = true, type = MultiPolygon.class)
    private Geometry shape;

    // 标识码
    @Column(name = "bsm")
    @ExcelIgnore
    @GeoJSON
    private String bsm;

    /**
     * Stored and emitted as a GeoJSON string property, but kept out of the Excel export.
     */
    @Column(name = "ysdm")
    @ExcelIgnore
    @GeoJSON
    private String ysdm;

    /**
     * Like ysdm, this appears only in the table and in GeoJSON output.
     */
    @Column(name = "tbybh")
    @ExcelIgnore
    @GeoJSON
    private String tbybh;

    // 图斑编号
    @Column(name = "tbbh")
    @ExcelProperty(value = "图斑编号", index = 0)
    @GeoJSON
    private String tbbh;

    // 地类编码
    @Column(name = "dlbm")
    @ExcelIgnore
    @GeoJSON
    private String dlbm;

    // 地类名称
    @Column(name = "dlmc")
    @ExcelProperty(value = "地类名称", index = 1)
    @GeoJSON
    private String dlmc;

    // 权属性质
    @Column(name = "qsxz")
    @ExcelIgnore
    @GeoJSON
    private String qsxz;

    // 坐落单位代码
    @Column(name = "zldwdm")
    @ExcelIgnore
    @GeoJSON
    private String zldwdm;
    // 坐落单位名称
    @Column(name = "zldwmc")
    @ExcelIgnore
    @GeoJSON
    private String zldwmc;

    // 图斑面积
    @Column(name = "tbmj")
    @ExcelIgnore
    @GeoJSON(type = Double.class)
    private Double tbmj;

    // 扣除地类编码
    @Column(name = "kcdlbm")
    @ExcelIgnore
    @GeoJSON
    private String kcdlbm;

    // 扣除系数
    @Column(name = "kcxs")
    @ExcelIgnore
    @GeoJSON(type = Double.class)
    private Double kcxs;

    // 扣除面积
    @Column(name = "kcmj")
    @ExcelIgnore
    @GeoJSON(type = Double.class)
    private Double kcmj;


    // 图斑地类面积
    @Column(name = "tbdlmj")
    @ExcelProperty(value = "图斑地类面积（公顷）", index = 3)
    @GeoJSON(type = Double.class)
    private Double tbdlmj;

    // 耕地类型
    @Column(name = "gdlx")
    @ExcelProperty(value = "耕地类型", index = 4)
    @GeoJSON
    private String gdlx;

    /**
     * Declared with type Double for GeoJSON, so it is emitted as a number rather than a string.
     */
    @Column(name = "xzdwkd")
    @ExcelIgnore
    @GeoJSON(type = Double.class)
    private Double xzdwkd;

    // 图斑细化代码
    @Column(name = "tbxhdm")
    @ExcelIgnore
    @GeoJSON
    private String tbxhdm;

    // 图斑细化名称
    @Column(name = "tbxhmc")
    @ExcelIgnore
    @GeoJSON
    private String tbxhmc;

    // 种植属性代码
    @Column(name = "zzsxdm")
    @ExcelIgnore
    @GeoJSON
    private String zzsxdm;

    // 种植属性名称
    @Column(name = "zzsxmc")
    @ExcelProperty(value = "种植属性名称", index = 7)
    @GeoJSON
    private String zzsxmc;

    @Column(name = "gddb")
    @ExcelIgnore
    @GeoJSON(type = Integer.class)
    private Integer gddb;

    /**
     * A string property that appears in GeoJSON only.
     */
    @Column(name = "czcsxm")
    @ExcelIgnore
    @GeoJSON
    private String czcsxm;

    // 数据年份
    @Column(name = "sjnf")
    @ExcelIgnore
    @GeoJSON
    private String sjnf;

    // 描述说明
    @Column(name = "mssm")
    @ExcelIgnore
    @GeoJSON
    private String mssm;

    // 耕地坡度级别
    @Column(name = "gdpdjb")
    @ExcelProperty(value = "耕地坡度级别", index = 5)
    @GeoJSON
    private Integer gdpdjb;

    // 飞入地标识
    @Column(name = "frdbs")
    @ExcelIgnore
    @GeoJSON
    private String frdbs;

    /**
     * Like czcsxm, this is a GeoJSON-only string.
     */
    @Column(name = "hdmc")
    @ExcelIgnore
    @GeoJSON
    private String hdmc;

    // 备注
    @Column(name = "bz")
    @ExcelIgnore
    @GeoJSON
    private String bz;

    /**
     * 耕地等级
     */
    @Column(name = "gddj")
    @ExcelProperty(value = "耕地等级", index = 6)
    @GeoJSON(type = Integer.class)
    private Integer gddj;

    // 导入时间
    @Column(name = "importtime")
    @ExcelIgnore
    private Date importtime;

    // 更新时间
    @Column(name = "updatetime")
    @ExcelIgnore
    private Date updatetime;

    @Column(name = "checkstate")
    @ExcelIgnore
    private String checkstate;

    // 处理状态
    @Column(name = "processstatestr")
    @ExcelIgnore
    private String processstatestr;

    /**
     * Persisted only, alongside processstatestr.
     */
    @Column(name = "processid")
    @ExcelIgnore
    private String processid;

    /**
     * The field name rklsh differs from the column rksid, so JPQL queries must use rklsh while
     * native SQL uses rksid.
     */
    @Column(name = "rksid")
    @ExcelIgnore
    private String rklsh;


    /**
     * 行政区代码
     */
    @Column(name = "xzqdm")
    @ExcelIgnore
    @GeoJSON
    private String xzqdm;

    /**
     * 行政区名称
     */
    @Column(name = "xzqmc")
    @ExcelProperty(value = "所属行政区", index = 2)
    @GeoJSON
    private String xzqmc;
}
