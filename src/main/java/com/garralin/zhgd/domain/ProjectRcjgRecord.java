/*
 * JPA entity for tb_project_rcjg_record, the daily supervision record of one project. It keeps
 * which round of supervision this is (number) and a workflow instance id. It also holds two
 * separate state codes, resultState for the result and zbglState for indicator management, whose
 * values are listed on the fields. The reviewer id, name, time and remark are held here as one
 * set, while ProjectRcjgProcess holds the same kind of fields per step.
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
 * 日常监管记录（主键为雪花数字串，调用方按 Long 解析）
 */
@Data
@Entity
@Table(name = "tb_project_rcjg_record")
public class ProjectRcjgRecord implements Serializable {

    /**
     * Per the class comment, callers parse this value as a Long, so it has to stay a digits-only
     * string within the long range.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /** 项目ID */
    @Column(name = "f_project_id")
    private String projectId;

    /** 创建人 */
    @Column(name = "f_user_id")
    private String userId;

    /** 创建时间 */
    @Column(name = "f_create_time")
    private Date createTime;

    /** 更新时间 */
    @Column(name = "f_update_time")
    private Date updateTime;

    /** 成果状态：2 待送审，3 退回编写，4 已提交，5 通过/未送审，6 已送审，7 冻结 */
    @Column(name = "f_result_state")
    private Integer resultState;

    /** 第几次监管 */
    @Column(name = "f_number")
    private Integer number;

    /** 指标管理状态：0 待提交，3 已驳回，4 已退回，5 已提交 */
    @Column(name = "f_zbgl_state")
    private Integer zbglState;

    /** 工作流实例ID */
    @Column(name = "f_process_id")
    private String processId;

    /** 审核意见 */
    @Column(name = "f_check_remark")
    private String checkRemark;

    /** 审核人ID */
    @Column(name = "f_check_user_id")
    private String checkUserId;

    /** 审核人 */
    @Column(name = "f_check_user_name")
    private String checkUserName;

    /** 审核时间 */
    @Column(name = "f_check_time")
    private Date checkTime;

    /** 报告结构（认定事项）日期 */
    @Column(name = "f_judge_matter_time")
    private Date judgeMatterTime;
}
