/*
 * JPA entity for one row of table tb_zbph_bcgdlx_xzgdfw: a parcel record with a multipolygon
 * shape, region, project and land attributes, and three area figures. Lombok generates the
 * accessors, and Jackson reads and writes the shape through custom geometry classes. The custom
 * GeoJSON annotations give the class a name, mark the id and geometry fields, and give many
 * columns an upper-case property name.
 */
package com.garralin.onemap.zbph.domain.xfsbcgdlx;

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

import lombok.Data;
import lombok.ToString;

import org.locationtech.jts.geom.Geometry;

@Data
@ToString
@Entity
@Table(name = "tb_zbph_bcgdlx_xzgdfw")
@GeoJSON(name = "XfsbcgdLxXzgdfw")
public class XfsbcgdLxXzgdfw implements Serializable {

    /**
     * No generation strategy is declared, so the caller must set the id before persisting.
     */
    @Id
    @Column(name = "f_id")
    @GeoJSON(isID = true)
    private String id;

    @Column(name = "f_xmid")
    private String xmid;

    /**
     * The shape is converted by custom Jackson classes in both directions, and its GeoJSON
     * annotation declares MultiPolygon as the type.
     */
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    @Column(name = "f_shape")
    @GeoJSON(isGeometry = true, type = MultiPolygon.class)
    private Geometry shape;

    @Column(name = "xzqmc")
    private String xzqmc;

    @Column(name = "xzqdm")
    private String xzqdm;

    @Column(name = "f_ys_xmbh")
    @GeoJSON(field = "XMBH")
    private String ysXmbh;

    @Column(name = "f_jbxx_xmmc")
    @GeoJSON(field = "XMMC")
    private String jbxxXmmc;

    @Column(name = "f_objectid")
    private Integer objectid;

    @Column(name = "f_dkbh")
    @GeoJSON(field = "DIKUAI_NO")
    private String dkbh;

    @Column(name = "f_dkmc")
    @GeoJSON(field = "PL_NAME")
    private String dkmc;

    /**
     * Of the fields given a GeoJSON property name, only the parcel area also declares a value
     * type, Double.
     */
    @Column(name = "f_dkmj")
    @GeoJSON(field = "DIKUAIAREA", type = Double.class)
    private Double dkmj;

    @Column(name = "f_dkyt")
    @GeoJSON(field = "PURPOSE")
    private String dkyt;

    @Column(name = "f_tfh")
    @GeoJSON(field = "MAP_NO")
    private String tfh;

    @Column(name = "f_tblx")
    @GeoJSON(field = "PATCHTYPE")
    private String tblx;

    @Column(name = "f_dlbm")
    @GeoJSON(field = "LANDTYPE")
    private String dlbm;

    @Column(name = "f_gzqpjzldb")
    @GeoJSON(field = "AVGGRADE1")
    private String gzqpjzldb;

    @Column(name = "f_gzhpjzldb")
    @GeoJSON(field = "AVGGRADE2")
    private String gzhpjzldb;

    @Column(name = "f_shp_name")
    private String shpName;

    @Column(name = "f_yuliu")
    @GeoJSON(field = "BZ")
    private String yuliu;

    @Column(name = "f_txsx")
    @GeoJSON(field = "TXSX")
    private String txsx;

    /**
     * The three area columns have no GeoJSON annotation, nor do xmid, xzqmc, xzqdm, objectid and
     * shpName.
     */
    @Column(name = "f_xzgdmj")
    private Double xzgdmj;

    @Column(name = "f_xzstmj")
    private Double xzstmj;

    @Column(name = "f_xzsjdmj")
    private Double xzsjdmj;
}
