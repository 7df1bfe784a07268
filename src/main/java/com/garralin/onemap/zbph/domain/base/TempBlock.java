/*
 * JPA entity that holds the leftover geometry and area of a split parcel, keyed by the indicator
 * id.
 */
package com.garralin.onemap.zbph.domain.base;

import lombok.Data;
import org.locationtech.jts.geom.Geometry;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 拆分地块的剩余部分，id 为指标 id（zbid）
 */
@Entity
@Table(name = "tb_zbph_temp_block")
@Data
public class TempBlock {
    @Id
    @Column(name = "f_id")
    private String id;

    /**
     * 剩余面积
     */
    @Column(name = "f_symj")
    private Double symj;

    /**
     * A JTS Geometry column, which the JPA provider can store only with a spatial type mapping.
     */
    @Column(name = "f_shape")
    private Geometry shape;

    public TempBlock() {
    }

    /**
     * Creates a row with only the key set. symj and shape stay null until assigned.
     */
    public TempBlock(String id) {
        this.id = id;
    }
}
