/*
 * JPA entity whose fields map one-to-one onto columns of "v_zbph_zbk_dkmx", with Lombok @Data
 * generating accessors, equals, hashCode and toString. Instances are loaded through the
 * persistence provider or built by the projection constructor below.
 */
package com.garralin.onemap.zbph.domain.zbkmanager;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

/**
 * 耕地指标库地块实体类
 *
 */
@Entity
@Table(name = "v_zbph_zbk_dkmx")
@Data
public class ZBKDKDetail {
    /**
     * Primary key is a String with no generation strategy, so its value must already be present in
     * the row.
     */
    @Id
    @Column(name = "f_id")
    private String id;
    @Column(name = "f_zbxzqdm")
    private String zbxzqdm;
    @Column(name = "f_zbxzqmc")
    private String zbxzqmc;
    @Column(name = "f_czxzqdm")
    private String czxzqdm;
    @Column(name = "f_czxzqmc")
    private String czxzqmc;
    @Column(name = "f_dkxzqdm")
    private String dkxzqdm;
    @Column(name = "f_dkxzqmc")
    private String dkxzqmc;
    @Column(name = "f_czlx")
    private String czlx;
    @Column(name = "f_zblx")
    private String zblx;
    /**
     * Primitive doubles cannot hold null and default to 0 when unset, unlike the Double fields
     * below.
     */
    @Column(name = "f_gdmj")
    private double gdmj;
    @Column(name = "f_stmj")
    private double stmj;
    @Column(name = "f_cnzb")
    private double cnzb;
    @Column(name = "f_gddb")
    private double gddb;
    @Column(name = "f_dlbm")
    private String dlbm;
    @Column(name = "f_dlmc")
    private String dlmc;
    @Column(name = "f_xmbh")
    private String xmbh;
    @Column(name = "f_xmmc")
    private String xmmc;
    @Column(name = "f_xmjgysrq")
    private Date xmjgysrq;
    @Column(name = "f_dkid")
    private String dkid;
    @Column(name = "f_dkbh")
    private String dkbh;
    @Column(name = "f_dkmc")
    private String dkmc;
    @Column(name = "f_date")
    private Date date;
    @Column(name = "f_userid")
    private String userid;
    @Column(name = "f_username")
    private String username;
    @Column(name = "f_zy")
    private String zy;
    @Column(name = "f_sid")
    private String sid;
    /**
     * Wrapper types, so these values may be null.
     */
    @Column(name = "f_gdmj_yy")
    private Double gdmjyy;
    @Column(name = "f_gdmj_sy")
    private Double gdmjsy;
    @Column(name = "f_gdmj_sd")
    private Double gdmjsd;
    @Column(name = "f_stmj_yy")
    private Double stmjyy;
    @Column(name = "f_stmj_sy")
    private Double stmjsy;
    @Column(name = "f_stmj_sd")
    private Double stmjsd;
    @Column(name = "f_cnzb_yy")
    private Double cnzbyy;
    @Column(name = "f_cnzb_sy")
    private Double cnzbsy;
    @Column(name = "f_cnzb_sd")
    private Double cnzbsd;
    @Column(name = "f_lyid")
    private String srcid;

    /**
     * Not mapped to any column, so it must be filled separately, yet it still takes part in the
     * generated equals, hashCode and toString.
     */
    @Transient
    private ZBKSpatialDetail spatialDetail;

    /**
     * Sets only these seven fields and leaves the rest null or 0; a null gdmj or stmj throws
     * NullPointerException when unboxed into the primitive fields.
     */
    public ZBKDKDetail(String xmbh,Double gdmj,Double stmj,Double gdmjyy,Double stmjyy,Double gdmjsy,Double stmjsy){
        this.xmbh=xmbh;
        this.gdmj=gdmj;
        this.stmj=stmj;
        this.gdmjyy=gdmjyy;
        this.stmjyy=stmjyy;
        this.gdmjsy=gdmjsy;
        this.stmjsy=stmjsy;
    }

    /**
     * JPA needs a no-argument constructor, and declaring the other constructor removes the
     * implicit one.
     */
    public ZBKDKDetail(){}


}
