/*
 * JPA entity mapped onto the database view v_project_detail_list. Each row is one sub-project with
 * its type, region, total investment, scale, planned dates and a warning count produced by the
 * view. Lombok @Data supplies accessors.
 */
package com.garralin.stxf.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 子项目明细视图（库表 v_project_detail_list：子项目附预警数）
 */
@Data
@Entity
@Table(name = "v_project_detail_list")
public class VProjectDetailList implements Serializable {

    @Id
    @Column(name = "f_id")
    private String id;

    /** 项目名称 */
    @Column(name = "f_project_name")
    private String projectName;

    /** 项目类型 */
    @Column(name = "f_project_type")
    private String projectType;

    /** 行政区代码 */
    @Column(name = "xzqdm")
    private String xzqdm;

    /** 行政区名称 */
    @Column(name = "xzqmc")
    private String xzqmc;

    /** 总投资（万元） */
    @Column(name = "f_total_invest")
    private Double totalInvest;

    /** 建设规模（亩） */
    @Column(name = "f_scale")
    private Double scale;

    /** 开工日期 */
    @Column(name = "f_start_date")
    private Date startDate;

    /** 计划完工日期 */
    @Column(name = "f_end_date")
    private Date endDate;

    /** 预警数 */
    @Column(name = "f_yj_count")
    private Long yjCount;
}
