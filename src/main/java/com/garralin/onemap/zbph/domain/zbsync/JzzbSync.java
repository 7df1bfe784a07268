/*
 * JPA entity for table tb_zbph_sync_jzzb: each row carries an administrative area code and name,
 * twelve numeric measures, two dates and a string column. Lombok generates accessors,
 * equals/hashCode, toString, a builder and both constructors, and JPA creates instances through
 * the no-argument one.
 */
package com.garralin.onemap.zbph.domain.zbsync;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;
import org.hibernate.annotations.GenericGenerator;

@AllArgsConstructor
@NoArgsConstructor
@ToString
@Data
@Builder
@Entity
@Table(name = "tb_zbph_sync_jzzb")
public class JzzbSync implements Serializable {

    /**
     * The key is a String filled in when the entity is persisted, by the Hibernate generator class
     * named in strategy, so it need not be set before saving.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /**
     * 行政区代码
     */
    @Column(name = "f_xzqdm")
    private String xzqdm;

    /**
     * 行政区名称
     */
    @Column(name = "f_xzqmc")
    private String xzqmc;

    /**
     * All twelve measures are primitive doubles, so a row made with the builder or the no-argument
     * constructor holds 0.0 for any measure not set, never null.
     */
    @Column(name = "f_ycbkslzb")
    private double ycbkslzb;

    @Column(name = "f_ycbkstzb")
    private double ycbkstzb;

    @Column(name = "f_ycbklscn")
    private double ycbklscn;

    @Column(name = "f_ygjtcslzb")
    private double ygjtcslzb;

    @Column(name = "f_ygjtcstzb")
    private double ygjtcstzb;

    @Column(name = "f_ygjtclscn")
    private double ygjtclscn;

    @Column(name = "f_jzsdjslzb")
    private double jzsdjslzb;

    @Column(name = "f_jzsdjstzb")
    private double jzsdjstzb;

    @Column(name = "f_jzsdjlscn")
    private double jzsdjlscn;

    @Column(name = "f_cnslzb")
    private double cnslzb;

    @Column(name = "f_cnstzb")
    private double cnstzb;

    @Column(name = "f_cnlscn")
    private double cnlscn;

    @Column(name = "f_jzsd")
    private Date jzsd;

    @Column(name = "f_bz")
    private String bz;

    @Column(name = "f_synctime")
    private Date syncTime;

}
