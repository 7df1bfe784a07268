/*
 * JPA entity for one progress report on a project: the stage, completion percentage, amount
 * invested, notes, report date and who created it. ProjectProgressCheck rows point to a report
 * through progressId, and nothing here limits how many checks a report can have.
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
 * 项目进度
 */
@Data
@Entity
@Table(name = "tb_project_progress")
public class ProjectProgress implements Serializable {

    /**
     * Assigned on insert by SnowFlakeIdStrGenerator; ProjectProgressCheck.progressId stores this
     * value.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /** 项目ID */
    @Column(name = "f_project_id")
    private String projectId;

    /** 进度阶段 */
    @Column(name = "f_stage")
    private String stage;

    /** 完成比例（%） */
    @Column(name = "f_rate")
    private Double rate;

    /** 已投资（万元） */
    @Column(name = "f_cost")
    private Double cost;

    /** 进度说明 */
    @Column(name = "f_content")
    private String content;

    /** 填报日期 */
    @Column(name = "f_progress_time")
    private Date progressTime;

    /** 创建时间 */
    @Column(name = "f_create_time")
    private Date createTime;

    /** 创建人ID */
    @Column(name = "f_create_user")
    private String createUser;

    /** 创建人 */
    @Column(name = "f_create_name")
    private String createName;
}
