/*
 * Maps rows of table tb_zbph_sync_zbsx to a Lombok @Data JPA entity with no logic. Unlike the
 * other sync entity, it does not implement Serializable.
 */
package com.garralin.onemap.zbph.domain.zbsync;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "tb_zbph_sync_zbsx")
public class ZbsxSyncDetail {
    /**
     * Nothing generates this key, so the caller assigns it.
     */
    @Id
    @Column(name = "f_id")
    private String id;    

    @Column(name = "f_xzqdm")
    private String xzqdm;

    @Column(name = "f_xzqmc")
    private String xzqmc;

    /**
     * As a primitive, this defaults to 0.0 and never holds null.
     */
    @Column(name = "f_zbbbrksx")
    private double zbbbrksx;

    @Column(name = "f_gxsj")
    private Date gxsj;  
    
    @Column(name = "f_bz")
    private String bz;  

    @Column(name = "f_zbnd")
    private String zbnd;

    @Column(name = "f_sync_time")
    private Date syncTime;

}
