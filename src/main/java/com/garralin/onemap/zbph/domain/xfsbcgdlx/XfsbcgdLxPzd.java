/*
 * Serializable JPA entity for one photo point of a project in tb_zbph_bcgdlx_pzd. It holds a
 * position, a radius and a parcel number.
 */
package com.garralin.onemap.zbph.domain.xfsbcgdlx;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 立项项目拍照点
 */
@Data
@Table(name = "tb_zbph_bcgdlx_pzd")
@Entity
public class XfsbcgdLxPzd implements Serializable {
    @Id
    @Column(name = "f_id")
    private String id;
    @Column(name = "f_project_id")
    private String projectId;
    /**
     * Latitude and longitude are boxed Doubles, so a point without coordinates is null rather than
     * 0,0.
     */
    @Column(name = "f_lat")
    private Double lat;
    @Column(name = "f_lng")
    private Double lng;
    @Column(name = "f_radius")
    private Double radius;
    @Column(name = "f_dk_no")
    private String dkNo;

    /**
     * A fixed serialVersionUID keeps serialized forms compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;
}
