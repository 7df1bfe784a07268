/*
 * JPA entity for table tb_zbph_bcgdys_xmfw, keyed by the string column f_id, with one geometry
 * column and many descriptive columns. Jackson reads and writes the geometry through the custom
 * deserializer and serializer named on that field. The class and several fields carry @GeoJSON:
 * one marks the id, one marks the geometry with MultiPolygon as its type, and the others give an
 * upper-case field name and, for dkmj only, a Double type. Fields without @GeoJSON, such as xmid,
 * shpName or jzds, carry no such name. Lombok @Data supplies accessors, equals, hashCode and
 * toString.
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

import lombok.Data;

import org.locationtech.jts.geom.Geometry;

@Data
@Table(name = "tb_zbph_bcgdys_xmfw")
@Entity
@GeoJSON(name = "XfsbcgdYsXmfw")
public class XfsbcgdYsXmfw implements Serializable {
    /**
     * No generation strategy is declared, so the id must be set before the entity is persisted.
     */
    @Id
    @Column(name = "f_id")
    @GeoJSON(isID = true)
    private String id;

    @Column(name = "f_xmid")
    private String xmid;

    @Column(name = "f_shape")
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    @GeoJSON(isGeometry = true, type = MultiPolygon.class)
    private Geometry shape;

    /**
     * Unlike the other columns, xzqmc and xzqdm map to names without the f_ prefix, so these names
     * must match the table exactly as written.
     */
    @Column(name = "xzqmc")
    private String xzqmc;

    @Column(name = "xzqdm")
    private String xzqdm;

    @Column(name = "f_objectid")
    private Integer objectId;

    @Column(name = "f_jbxx_xmmc")
    @GeoJSON(field = "XMMC")
    private String jbxxXmmc;

    @Column(name = "f_jbxx_xzqmc")
    @GeoJSON(field = "XZQMC")
    private String jbxxXzqmc;

    @Column(name = "f_jbxx_xzqdm")
    @GeoJSON(field = "XZQDM")
    private String jbxxXzqdm;

    @Column(name = "f_ys_xmbh")
    @GeoJSON(field = "XMBH")
    private String ysXmbh;

    @Column(name = "f_xmlx")
    private String xmlx;

    @Column(name = "f_dkmj")
    @GeoJSON(field = "DIKUAIAREA", type = Double.class)
    private Double dkmj;

    @Column(name = "f_shp_name")
    private String shpName;

    @Column(name = "f_jzds")
    private Integer jzds;

    @Column(name = "f_dkbh")
    @GeoJSON(field = "DIKUAI_NO")
    private String dkbh;

    @Column(name = "f_dkmc")
    @GeoJSON(field = "PL_NAME")
    private String dkmc;

    @Column(name = "f_txsx")
    @GeoJSON(field = "TXSX")
    private String txsx;

    @Column(name = "f_tfh")
    @GeoJSON(field = "MAP_NO")
    private String tfh;

    @Column(name = "f_dkyt")
    @GeoJSON(field = "PURPOSE")
    private String dkyt;

    @Column(name = "f_bz")
    @GeoJSON(field = "BZ")
    private String bz;

    private static final long serialVersionUID = 1L;

}
