/*
 * Maps rows of v_zbph_zbk_zbtj_xzq to a JPA entity identified by the pair zbxzqmc and zblx, with
 * the class itself serving as its @IdClass. Lombok @Data generates accessors and equality over
 * every field.
 */
package com.garralin.onemap.zbph.domain.zbktj;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "v_zbph_zbk_zbtj_xzq")
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
@IdClass(Zbkgltj.class)
public class Zbkgltj implements Serializable {
    /**
     * zbxzqmc and zblx together form the composite key, while zbxzqdm and pcode are plain columns,
     * so two rows with the same name and type would share one identity.
     */
    @Id
    @Column(name = "zbxzqmc")
    private String zbxzqmc;

    @Column(name = "zbxzqdm")
    private String zbxzqdm;

    @Column(name = "pcode")
    private String pcode;

    @Id
    @Column(name = "zblx")
    private String zblx;

    /**
     * These totals are primitive doubles, so they default to 0.0 and cannot hold a null column
     * value.
     */
    @Column(name = "sygd")
    private double sygd;

    @Column(name = "syst")
    private double syst;

    @Column(name = "rkgd")
    private double rkgd;

    @Column(name = "rkst")
    private double rkst;

    @Column(name = "ckgd")
    private double ckgd;

    @Column(name = "ckst")
    private double ckst;

    @Column(name = "sdgd")
    private double sdgd;

    @Column(name = "sdst")
    private double sdst;

    @Column(name = "rkcn")
    private double rkcn;

    @Column(name = "ckcn")
    private double ckcn;

    @Column(name = "sdcn")
    private double sdcn;

    @Column(name = "sycn")
    private double sycn;
}
