/*
 * JPA entity for rows of tb_zbph_bcgdlx_xmfw. Each row holds one project range shape, tied to a
 * project through xmid, along with plot and region attributes. The GeoJSON tags pick the ID field,
 * the geometry field and the attributes exported under upper-case names such as DIKUAI_NO and
 * PL_NAME. Jackson reads and writes the shape through the dedicated geometry deserializer and
 * serializer.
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

import org.locationtech.jts.geom.Geometry;

@Table(name = "tb_zbph_bcgdlx_xmfw")
@Entity
@Data
@GeoJSON(name = "XfsbcgdLxXmfw")
public class XfsbcgdLxXmfw implements Serializable {

    @Id
    @Column(name = "f_id")
    @GeoJSON(isID = true)
    private String id;

    @Column(name = "f_xmid")
    private String xmid;

    /**
     * The tag names MultiPolygon as the geometry type, while the field itself is typed as the
     * general Geometry.
     */
    @Column(name = "f_shape")
    @GeoJSON(isGeometry = true, type = MultiPolygon.class)
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry shape;

    /**
     * xzqmc and xzqdm map to columns without the f_ prefix and carry no GeoJSON tag; the tagged
     * region name and code are the jbxx fields below.
     */
    @Column(name = "xzqmc")
    private String xzqmc;

    @Column(name = "xzqdm")
    private String xzqdm;

    /**
     * objectId, xmlx, shpName and jzds carry no GeoJSON tag, unlike the plot attributes around
     * them.
     */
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

    /**
     * Area is the only attribute whose tag states a type, Double, matching the field type.
     */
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
