/*
 * Maps each row of table v_zbph_zbk_zbtjmx_xm to a read model whose identity is the f_xmbh and
 * f_zblx columns together.
 */
package com.garralin.onemap.zbph.domain.zbktj;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "v_zbph_zbk_zbtjmx_xm")
@IdClass(Zbkxmtj.class)
public class Zbkxmtj implements Serializable {

    @Id
    @Column(name = "f_xmbh")
    private String xmbh;

    @Column(name = "f_xmmc")
    private String xmmc;

    @Column(name = "f_zbxzqmc")
    private String zbxzqmc;

    @Column(name = "f_zbxzqdm")
    private String zbxzqdm;

    @Column(name = "f_czxzqmc")
    private String czxzqmc;

    @Column(name = "f_czxzqdm")
    private String czxzqdm;

    @Id
    @Column(name = "f_zblx")
    private String zblx;

    @Column(name = "f_czlx")
    private String czlx;

    /**
     * Boxed Double, so an SQL NULL loads as null rather than zero.
     */
    @Column(name = "gdmj")
    private Double gdmj;

    @Column(name = "stmj")
    private Double stmj;

    @Column(name = "f_date1")
    private Date date;

}
