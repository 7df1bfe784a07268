/*
 * Maps each row of v_zbph_zbk_zbtjmx_dk to a JPA entity keyed by the string id column, and Lombok
 * @Data supplies accessors, equals, hashCode and toString over all fields.
 */
package com.garralin.onemap.zbph.domain.zbktj;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "v_zbph_zbk_zbtjmx_dk")
public class Zbkdktj implements Serializable {
    @Id
    @Column(name = "id")
    private String id;

    @Column(name = "f_xmbh")
    private String xmbh;

    @Column(name = "f_xmmc")
    private String xmmc;

    @Column(name = "f_dkbh")
    private String dkbh;

    @Column(name = "f_dlmc")
    private String dlmc;

    @Column(name = "f_zbxzqmc")
    private String zbxzqmc;

    @Column(name = "f_zbxzqdm")
    private String zbxzqdm;

    @Column(name = "f_czxzqmc")
    private String czxzqmc;

    @Column(name = "f_czxzqdm")
    private String czxzqdm;

    @Column(name = "f_zblx")
    private String zblx;

    @Column(name = "f_czlx")
    private String czlx;

    /**
     * gdmj and stmj are boxed Double, unlike the primitive totals in Zbkgltj, so a null column
     * loads as null instead of needing a number.
     */
    @Column(name = "gdmj")
    private Double gdmj;

    @Column(name = "stmj")
    private Double stmj;
    @Column(name = "f_date1")
    private Date date;
}
