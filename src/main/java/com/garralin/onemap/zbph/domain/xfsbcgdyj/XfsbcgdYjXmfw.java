/*
 * JPA entity for rows of table tb_zbph_yjxm_xmfw; it adds one string column, f_bz, to the columns
 * BaseSpaceBlock maps, and Lombok @Data supplies accessors, equals, hashCode and toString.
 */
package com.garralin.onemap.zbph.domain.xfsbcgdyj;

import com.garralin.onemap.zbph.domain.base.BaseSpaceBlock;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

@Data
@Table(name = "tb_zbph_yjxm_xmfw")
@Entity
public class XfsbcgdYjXmfw extends BaseSpaceBlock implements Serializable {
    @Column(name = "f_bz")
    private String bz;

    private static final long serialVersionUID = 1L;

}
