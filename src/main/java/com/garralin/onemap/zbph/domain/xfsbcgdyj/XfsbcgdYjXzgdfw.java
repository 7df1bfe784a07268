/*
 * JPA entity for table tb_zbph_yjxm_xzgdfw; it extends BaseSpaceBlock with three string columns
 * and two Double columns, and Lombok @Data generates the accessors.
 */
package com.garralin.onemap.zbph.domain.xfsbcgdyj;

import com.garralin.onemap.zbph.domain.base.BaseSpaceBlock;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

@Data
@Table(name = "tb_zbph_yjxm_xzgdfw")
@Entity
public class XfsbcgdYjXzgdfw extends BaseSpaceBlock implements Serializable {
    @Column(name = "f_tblx")
    private String tblx;

    @Column(name = "f_dlbm")
    private String dlbm;

    @Column(name = "f_yuliu")
    private String yuliu;

    /**
     * Boxed Double rather than double, so a NULL in the column loads as null instead of failing.
     */
    @Column(name = "f_gzqpjzldb")
    private Double gzqpjzldb;

    @Column(name = "f_gzhpjzldb")
    private Double gzhpjzldb;

    private static final long serialVersionUID = 1L;

}
