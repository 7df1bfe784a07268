/*
 * JPA entity holding one project's analysis state, project type and timestamps.
 * ProjectRcjgAnalyDao reads it by id or projectId and deletes it per project, either entity by
 * entity or in one bulk statement over a list of project ids.
 */
package com.garralin.zhgd.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import org.hibernate.annotations.GenericGenerator;

/**
 * 监管分析（每个项目一行）
 */
@Data
@Entity
@Table(name = "tb_project_rcjg_analy")
public class ProjectRcjgAnaly implements Serializable {

    /**
     * Generated by SnowFlakeIdStrGenerator at persist time; callers leave it null.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /** 项目ID */
    @Column(name = "f_project_id")
    private String projectId;

    /** 分析状态，见 ProjectRcjgAnalyStateConstant */
    @Column(name = "f_analy_state")
    private Integer analyState;

    /** 项目类型：rcjg、jhk */
    @Column(name = "f_project_type")
    private String projectType;

    /** 创建时间 */
    @Column(name = "f_create_time")
    private Date createTime;

    /** 更新时间 */
    @Column(name = "f_update_time")
    private Date updateTime;
}
