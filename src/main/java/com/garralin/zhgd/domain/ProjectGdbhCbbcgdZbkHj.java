/*
 * JPA entity holding one project's record and its review state: the linked rcjg record, the
 * current task key, the last check result, the process instance id and timestamps.
 * ProjectGdbhCbbcgdZbkHjVo exposes the same check, process and timestamp columns together with
 * project data.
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
 * 占补平衡成果-耕地发展旱改水（每个项目一行）
 */
@Data
@Entity
@Table(name = "tb_project_gdbh_cbbcgd_zbk_hj")
public class ProjectGdbhCbbcgdZbkHj implements Serializable {

    /**
     * Left unset on new rows; Hibernate fills it from SnowFlakeIdStrGenerator at persist time.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /** 项目ID */
    @Column(name = "f_project_id")
    private String projectId;

    /** 监管记录ID */
    @Column(name = "f_rcjg_record_id")
    private String rcjgRecordId;

    /** 审核环节（流程任务 key，新建为 p0） */
    @Column(name = "f_check_state")
    private String checkState;

    /** 审核结果（流程变量 check） */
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
