/*
 * Read model over the database view v_project_rcjg_record, mapped as an entity so that it can be
 * queried like a table. It carries the same columns as ProjectRcjgRecord under the same names,
 * except that the reviewer id is not mapped. It adds the project's code, name and library type
 * (klx), and the administrative division code and name. Values come only from what the view
 * returns.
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
 * 日常监管记录视图（库表 v_project_rcjg_record：监管记录附项目信息）
 */
@Data
@Entity
@Table(name = "v_project_rcjg_record")
public class ProjectRcjgRecordVo implements Serializable {

    @Id
    @Column(name = "f_id")
    private String id;

    /** 项目ID */
    @Column(name = "f_project_id")
    private String projectId;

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

    /** 创建人 */
    @Column(name = "f_user_id")
    private String userId;

    /** 创建时间 */
    @Column(name = "f_create_time")
    private Date createTime;

    /** 更新时间 */
    @Column(name = "f_update_time")
    private Date updateTime;

    /** 成果状态 */
    @Column(name = "f_result_state")
    private Integer resultState;

    /** 第几次监管 */
    @Column(name = "f_number")
    private Integer number;

    /** 指标管理状态 */
    @Column(name = "f_zbgl_state")
    private Integer zbglState;

    /** 工作流实例ID */
    @Column(name = "f_process_id")
    private String processId;

    /** 审核意见 */
    @Column(name = "f_check_remark")
    private String checkRemark;

    /** 审核人 */
    @Column(name = "f_check_user_name")
    private String checkUserName;

    /** 审核时间 */
    @Column(name = "f_check_time")
    private Date checkTime;

    /** 报告结构日期 */
    @Column(name = "f_judge_matter_time")
    private Date judgeMatterTime;
}
