/*
 * Read model over the view v_project_rcjg. Each row is a project from the review library (fhk) or
 * the sporadic library (lsk), with its newly added cultivated land area. Each row also carries a
 * summary of its daily supervision: the supervision id, how many times it was supervised, its
 * state and when it was last updated.
 */
package com.garralin.zhgd.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 日常监管项目视图（库表 v_project_rcjg：复核库与零星库项目，附监管次数与状态），id 与 projectVoId 均为项目ID
 */
@Data
@Entity
@Table(name = "v_project_rcjg")
public class ProjectRcjgVo implements Serializable {

    /**
     * A read-only key with no generator. The class comment says it holds the same project id as
     * projectVoId.
     */
    @Id
    @Column(name = "f_id")
    private String id;

    /** 项目ID */
    @Column(name = "f_project_id")
    private String projectVoId;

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

    /** 日常监管ID */
    @Column(name = "f_rcjg_id")
    private String rcjgId;

    /** 监管次数 */
    @Column(name = "f_num")
    private Integer num;

    /** 监管状态 */
    @Column(name = "f_state")
    private Integer state;

    /** 监管更新时间 */
    @Column(name = "f_updatetime")
    private Date updatetime;
}
