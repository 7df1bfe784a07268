/*
 * Maps one row of table tb_zbph_zbk_ckmx to a JPA entity, with accessors, equals, hashCode and
 * toString generated by Lombok's @Data. Most fields are plain column mappings. The three Geometry
 * fields are not stored in the database; they only travel through JSON, converted by the project's
 * geometry serializer and deserializer.
 */
package com.garralin.onemap.zbph.domain.zbkmanager;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.supoort.JsonGeometryDeserialize;
import com.garralin.onemap.zbph.supoort.JsonGeometrySerializer;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;
import org.locationtech.jts.geom.Geometry;

@Entity
@Data
@Table(name="tb_zbph_zbk_ckmx")
public class ZBKOutputDetail {
    @Id
    @Column(name="f_id")
    private String id;

    @Column(name="f_ckxzqdm")
    private String ckxzqdm;
    @Column(name="f_ckxzqmc")
    private String ckxzqmc;
    @Column(name="f_czxzqdm")
    private String czxzqdm;
    @Column(name="f_czxzqmc")
    private String czxzqmc;
    @Column(name="f_czlx")
    private String czlx;
    /**
     * These area values are boxed Doubles, so they stay null when the column is empty.
     */
    @Column(name="f_gdmj")
    private Double gdmj;
    @Column(name="f_stmj")
    private Double stmj;
    @Column(name="f_cnzb")
    private Double cnzb;
    @Column(name="f_xmbh")
    private String xmbh;
    @Column(name="f_xmmc")
    private String xmmc;
    @Column(name="f_date")
    private Date date;
    @Column(name="f_operdate")
    private Date operDate;
    @Column(name="f_userid")
    private String userid;
    @Column(name="f_username")
    private String username;

    @Column(name="f_zbid")
    private String zbid;
    @Column(name="f_dkxzqdm")
    private String dkxzqdm;
    @Column(name="f_dkxzqmc")
    private String dkxzqmc;
    @Column(name="f_zbxzqdm")
    private String zbxzqdm;
    @Column(name="f_zy")
    private String zy;
    @Column(name="f_zbxzqmc")
    private String zbxzqmc;
    @Column(name="f_zblx")
    private String zblx;
    @Column(name="f_zbxmbh")
    private String zbxmbh;
    @Column(name="f_zbxmmc")
    private String zbxmmc;
    @Column(name="f_zbdkbh")
    private String zbdkbh;
    /**
     * Unlike the boxed areas above, this primitive double defaults to 0.0 and cannot hold null.
     */
    @Column(name="f_zbgddb")
    private double zbgddb;
    @Column(name="f_zbdkmc")
    private String zbdkmc;
    //源空间标识
    @Column(name="f_sid")
    private String sid;

    @Transient
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry gdShape;

    @Transient
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry stShape;

    @Transient
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    private Geometry cnzbShape;

    /**
     * JPA needs this no-argument constructor to create the entity when it loads rows.
     */
    public ZBKOutputDetail() {
    }
}
