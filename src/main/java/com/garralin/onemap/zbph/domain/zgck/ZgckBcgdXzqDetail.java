/*
 * JPA entity for table tb_zbph_zgck_bcgdxzqxx, holding one per-district row. It carries the
 * district code and name, a zblx type, three double measures, a code and name pair, an Integer
 * marker, and sortParam and tag strings. The Zbkgltj link is @Transient and is not stored.
 */
package com.garralin.onemap.zbph.domain.zgck;

import com.garralin.onemap.zbph.domain.base.BaseXmglxx;
import com.garralin.onemap.zbph.domain.zbktj.Zbkgltj;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 备查耕地行政区详情表
 */
@Data
@Entity
@Table(name = "tb_zbph_zgck_bcgdxzqxx")
@EqualsAndHashCode(callSuper = false)
public class ZgckBcgdXzqDetail extends BaseXmglxx implements Serializable {
    @Column(name = "f_xzqdm")
    private String xzqdm;
    @Column(name = "f_xzqmc")
    private String xzqmc;
    @Column(name = "f_zblx")
    private String zblx;
    /**
     * The measure fields are primitive, so they default to 0.0 rather than null.
     */
    @Column(name = "f_bcstmj")
    private double bcstmj;
    @Column(name = "f_bcgdmj")
    private double bcgdmj;
    @Column(name = "f_bclscn")
    private double bclscn;
    @Column(name = "f_bcdlbm")
    private String bcdlbm;
    @Column(name = "f_bcdlmc")
    private String bcdlmc;
    @Column(name = "f_bcgddb")
    private Integer bcgddb;
    @Column(name = "f_sortparam")
    private String sortParam;
    @Column(name = "f_tag")
    private String tag;
    /**
     * Not persisted, so it is null on loaded rows until assigned.
     */
    @Transient
    private Zbkgltj zbkgltj;
}
