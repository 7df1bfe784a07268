/*
 * JPA entity for tb_project_rcjg_process, one submit-and-review step of a daily supervision
 * record. recordId refers to a ProjectRcjgRecord by its string id. Each row carries who submitted
 * and when, and who reviewed it, when and with what remark, plus the result state at that step.
 * Nothing in the mapping limits a record to a single process row, so one record can have several.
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
 * 日常监管审核过程
 */
@Data
@Entity
@Table(name = "tb_project_rcjg_process")
public class ProjectRcjgProcess implements Serializable {

    /**
     * Assigned by the idGenerator strategy on first save; new objects leave it null.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /** 监管记录ID */
    @Column(name = "f_record_id")
    private String recordId;

    /** 创建时间 */
    @Column(name = "f_create_time")
    private Date createTime;

    /** 更新时间 */
    @Column(name = "f_update_time")
    private Date updateTime;

    /** 提交时间 */
    @Column(name = "f_submit_time")
    private Date submitTime;

    /** 提交人ID */
    @Column(name = "f_submit_user_id")
    private String submitUserId;

    /** 提交人 */
    @Column(name = "f_submit_user_name")
    private String submitUserName;

    /** 审核意见 */
    @Column(name = "f_check_remark")
    private String checkRemark;

    /** 成果状态 */
    @Column(name = "f_result_state")
    private Integer resultState;

    /** 审核人ID */
    @Column(name = "f_check_user_id")
    private String checkUserId;

    /** 审核人 */
    @Column(name = "f_check_user_name")
    private String checkUserName;

    /** 审核时间 */
    @Column(name = "f_check_time")
    private Date checkTime;
}
