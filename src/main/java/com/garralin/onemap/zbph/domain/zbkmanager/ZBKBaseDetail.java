/*
 * JPA entity for one row of tb_zbph_zbk_base, holding a region's quota amounts for a year;
 * Lombok's @Data generates its accessors, equals and hashCode.
 */
package com.garralin.onemap.zbph.domain.zbkmanager;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import org.springframework.format.annotation.DateTimeFormat;

@Entity
@Table(name = "tb_zbph_zbk_base")
@Data
public class ZBKBaseDetail implements Serializable {
    /**
     * No generation strategy is declared, so the caller must set f_id before persisting.
     */
    @Id
    @Column(name = "f_id")
    private String id;

    @Column(name = "f_xzqdm")
    private String xzqdm;

    @Column(name = "f_xzqmc")
    private String xzqmc;

    @Column(name = "f_zbnd")
    private String zbnd;

    /**
     * The quota amounts are boxed Doubles, so a null column stays null rather than becoming zero.
     */
    @Column(name = "f_ycbkslzb")
    private Double ycbkslzb;

    @Column(name = "f_ycbkstzb")
    private Double ycbkstzb;

    @Column(name = "f_ygjtcslzb")
    private Double ygjtcslzb;

    @Column(name = "f_ygjtcstzb")
    private Double ygjtcstzb;

    @Column(name = "f_cnslzb")
    private Double cnslzb;

    @Column(name = "f_cnstzb")
    private Double cnstzb;

    @Column(name = "f_xrkbcgdzb")
    private Double xrkbcgdzb;

    /**
     * Form binding and JSON share one pattern, and JSON output is written in GMT+8.
     */
    @Column(name = "f_updatetime")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updatetime;

}
