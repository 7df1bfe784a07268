/*
 * Maps each row of table v_zbph_zbk_xmmx to one bean keyed by f_xmbh, with Lombok generating
 * accessors, equals, hashCode and toString.
 */
package com.garralin.onemap.zbph.domain.zbkmanager;

import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

@Entity
@Table(name = "v_zbph_zbk_xmmx")
@Data
public class ZBKXMDetail {

    @Column(name = "f_zbxzqdm")
    private String zbxzqdm;

    @Column(name = "f_zbxzqmc")
    private String zbxzqmc;

    @Column(name = "f_gdmj")
    private Double gdmj;

    @Column(name = "f_stmj")
    private Double stmj;

    @Column(name = "f_cnzb")
    private Double cnzb;

    @Column(name = "f_gddb")
    private Double gddb;

    /**
     * Being the identifier, rows sharing an f_xmbh resolve to the same entity instance within one
     * persistence context.
     */
    @Id
    @Column(name = "f_xmbh")
    private String xmbh;

    @Column(name = "f_xmjgysrq")
    private Date xmjgysrq;

    @Column(name = "f_xmmc")
    private String xmmc;

    /**
     * The Java names drop the column's underscore, so f_gdmj_yy maps to gdmjyy.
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

    @Column(name = "f_zblx")
    private String zblx;

    /**
     * JPA neither loads nor stores this list, so it stays null after a query until calling code
     * sets it.
     */
    @Transient
    private List<ZBKDKDetail> dkDetails;
}
