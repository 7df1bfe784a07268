/*
 * Declares shared block fields as a mapped superclass, so its columns land in each subclass's
 * table and it has no table of its own. Each field carries both a JPA column name and a @GeoJSON
 * attribute name, which lets the same object be persisted and exchanged as a GeoJSON feature. The
 * class-level annotation names the feature type. The geometry passes through the project's custom
 * Jackson serializer and deserializer.
 */
package com.garralin.onemap.zbph.domain.base;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.annotation.GeoJSON;
import com.garralin.onemap.zbph.supoort.JsonGeometryDeserialize;
import com.garralin.onemap.zbph.supoort.JsonGeometrySerializer;
import com.vividsolutions.jts.geom.MultiPolygon;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import lombok.Data;

import org.locationtech.jts.geom.Geometry;

@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
@MappedSuperclass
@Data
@GeoJSON(name = "BaseXfsbcgdXzgdfw")
public class BaseXfsbcgdXzgdfw implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "f_id")
    @GeoJSON(isID = true, field = "FID")
    private String id;

    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    @Column(name = "f_shape")
    @GeoJSON(isGeometry = true, type = MultiPolygon.class)
    private Geometry shape;

    @Column(name = "f_dkbh")
    @GeoJSON(field = "DIKUAI_NO")
    private String dkbh;

    @Column(name = "f_dkmc")
    @GeoJSON(field = "PL_NAME")
    private String dkmc;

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

    @Column(name = "f_yuliu")
    @GeoJSON(field = "BZ")
    private String yuliu;

    /**
     * Being transient, this field is neither stored nor loaded by JPA and exists only for the
     * GeoJSON exchange under the XTBSM attribute. The same holds for the Shape field below.
     */
    @Transient
    @GeoJSON(field = "XTBSM")
    private String xtbsm;

    @Transient
    @GeoJSON(field = "Shape")
    private String txsx2;

}
