package com.garralin.onemap.core.domain;

import lombok.Data;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 行政区
 */
@Data
@Entity
@Table(name = "tb_sys_region")
public class Region {

    /** 行政区代码 */
    @Id
    @Column(name = "f_code")
    private String code;

    /** 行政区名称 */
    @Column(name = "f_name")
    private String name;

    /** 上级行政区代码 */
    @Column(name = "f_pcode")
    private String pcode;

    /** 级别：1省 2市 3县 */
    @Column(name = "f_level")
    private Integer level;
}
