/*
 * JPA entity recording one check of a ProjectProgress report. progressId names the report and
 * projectId repeats its project, alongside the result code, remark, checker and time. The result
 * is an Integer whose codes are not defined here.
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
 * 项目进度核查
 */
@Data
@Entity
@Table(name = "tb_project_progress_check")
public class ProjectProgressCheck implements Serializable {

    /**
     * Generated by SnowFlakeIdStrGenerator when the row is first persisted.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /** 进度ID */
    @Column(name = "f_progress_id")
    private String progressId;

    /** 项目ID */
    @Column(name = "f_project_id")
    private String projectId;

    /** 核查结果 */
    @Column(name = "f_check_state")
    private Integer checkState;

    /** 核查意见 */
    @Column(name = "f_check_remark")
    private String checkRemark;

    /** 核查人ID */
    @Column(name = "f_check_user_id")
    private String checkUserId;

    /** 核查人 */
    @Column(name = "f_check_user_name")
    private String checkUserName;

    /** 核查时间 */
    @Column(name = "f_check_time")
    private Date checkTime;
}
