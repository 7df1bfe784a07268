/*
 * Mapping of the v_project_lsk_fhk view, with one row per project holding its code, name, library
 * type, region and two area values. No generator is declared, so ids are those the view supplies.
 */
package com.garralin.zhgd.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 零星库与复核库项目视图（库表 v_project_lsk_fhk）
 */
@Data
@Entity
@Table(name = "v_project_lsk_fhk")
public class ProjectLskFhk implements Serializable {

    /**
     * Primary key taken from the view's f_id column.
     */
    @Id
    @Column(name = "f_id")
    private String id;

    /** 项目编号 */
    @Column(name = "f_code")
    private String code;

    /** 项目名称 */
    @Column(name = "f_name")
    private String name;

    /** 库类型：fhk 复核库，lsk 零星库 */
    @Column(name = "f_klx")
    private String klx;

    /** 行政区代码 */
    @Column(name = "xzqdm")
    private String xzqdm;

    /** 行政区名称 */
    @Column(name = "xzqmc")
    private String xzqmc;

    /** 新增耕地面积 */
    @Column(name = "f_gdmj")
    private Double gdmj;

    /** 新增水田面积 */
    @Column(name = "f_stmj")
    private Double stmj;
}
