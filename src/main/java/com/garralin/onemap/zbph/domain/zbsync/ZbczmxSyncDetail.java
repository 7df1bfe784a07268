/*
 * Maps each row of table tb_zbph_sync_bjzbczmx to a JPA entity, and Lombok @Data generates
 * accessors, equals, hashCode and toString from every field. The class holds no logic, so the
 * callers that fill and save it set all of its values.
 */
package com.garralin.onemap.zbph.domain.zbsync;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "tb_zbph_sync_bjzbczmx")
public class ZbczmxSyncDetail implements Serializable{
    /**
     * There is no generator annotation, so the String key must be set before the entity is
     * persisted.
     */
    @Id
    @Column(name = "f_id")
    private String id;

    @Column(name = "f_lsh")
    private String lsh;

    @Column(name = "f_cbzbxzqdm")
    private String cbzbxzqdm;    

    @Column(name = "f_cbzbxzqmc")
    private String cbzbxzqmc;    

    @Column(name = "f_czxzqdm")
    private String czxzqdm;    

    @Column(name = "f_czxzqmc")
    private String czxzqmc;    

    @Column(name = "f_czlx")
    private String czlx;    

    @Column(name = "f_zblx")
    private String zblx;    

    /**
     * These are primitives, so a new instance starts at 0.0 and the field cannot hold null, unlike
     * the Integer czzt.
     */
    @Column(name = "f_zbgm")
    private double zbgm;  

    @Column(name = "f_stgm")
    private double stgm;  

    @Column(name = "f_czr")
    private String czr;

    @Column(name = "f_zy")
    private String zy;

    @Column(name = "f_czrq")
    private Date czrq;

    @Column(name = "f_czlxzw")
    private String czlxzw;

    @Column(name = "f_zblxzw")
    private String zblxzw;

    @Column(name = "f_gllsh")
    private String gllsh;
    
    @Column(name = "f_czzt")
    private Integer czzt;

    @Column(name = "f_sync_time")
    private Date syncTime;
}
