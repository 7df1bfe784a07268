/*
 * Maps a block record with a shape to a JPA entity that other entities may extend, each subclass
 * getting its own table under the table-per-class strategy. Lombok's @Data generates accessors,
 * equals, hashCode and toString over every field. The shape is a JTS geometry that Jackson reads
 * and writes through the project's own geometry deserializer and serializer.
 */
package com.garralin.onemap.zbph.domain.base;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.supoort.JsonGeometryDeserialize;
import com.garralin.onemap.zbph.supoort.JsonGeometrySerializer;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

import lombok.Data;

import org.locationtech.jts.geom.Geometry;

@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
@Data
public class BaseSpaceBlock implements Serializable {
    /**
     * The primary key is a string with no generation strategy declared, so it must be set before
     * the entity is persisted.
     */
    @Id
    @Column(name = "f_id")
    private String id;

    @Column(name = "f_xmid")
    private String xmid;

    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    @Column(name = "f_shape")
    private Geometry shape;

    @Column(name = "f_jzds")
    private Integer jzds;

    @Column(name = "f_dkmj")
    private Double dkmj;

    @Column(name = "f_dkbh")
    private String dkbh;

    @Column(name = "f_dkmc")
    private String dkmc;

    @Column(name = "f_txsx")
    private String txsx;

    @Column(name = "f_tfh")
    private String tfh;

    @Column(name = "f_dkyt")
    private String dkyt;

    @Column(name = "f_shp_name")
    private String shpName;

}
