/*
 * Read model mapped onto a database view that combines the ProjectGdbhCbbcgdZbkHj check, process
 * and timestamp columns with the project's code, name, library type and region. It declares no id
 * generator, so its rows come from the view rather than being created here.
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
 * 旱改水视图（库表 v_project_gdbh_cbbcgd_zbk_hj：旱改水记录附项目信息）
 */
@Data
@Entity
@Table(name = "v_project_gdbh_cbbcgd_zbk_hj")
public class ProjectGdbhCbbcgdZbkHjVo implements Serializable {

    /**
     * No generator: the value is read from the view's f_id column.
     */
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

    /** 监管记录ID */
    @Column(name = "f_rcjg_record_id")
    private String rcjgRecordId;

    /** 审核环节 */
    @Column(name = "f_check_state")
    private String checkState;

    /** 审核结果 */
    @Column(name = "f_check_result")
    private Integer checkResult;

    /** 工作流实例ID */
    @Column(name = "f_process_id")
    private String processId;

    /** 创建时间 */
    @Column(name = "f_create_time")
    private Date createTime;

    /** 更新时间 */
    @Column(name = "f_update_time")
    private Date updateTime;
}
