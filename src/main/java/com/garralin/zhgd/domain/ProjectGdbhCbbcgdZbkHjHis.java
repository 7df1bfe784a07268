/*
 * JPA entity for one review step taken on a ProjectGdbhCbbcgdZbkHj record. hjId points at that
 * record, and each row keeps the step key, result, remark, operator and time.
 * ProjectGdbhCbbcgdZbkHjHisDao returns these rows per project in no set order.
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
 * 旱改水操作记录
 */
@Data
@Entity
@Table(name = "tb_project_gdbh_cbbcgd_zbk_hj_his")
public class ProjectGdbhCbbcgdZbkHjHis implements Serializable {

    /**
     * Generated by SnowFlakeIdStrGenerator at persist time.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /** 项目ID */
    @Column(name = "f_project_id")
    private String projectId;

    /** 旱改水记录ID */
    @Column(name = "f_hj_id")
    private String hjId;

    /** 审核环节 */
    @Column(name = "f_check_state")
    private String checkState;

    /** 审核结果 */
    @Column(name = "f_check_result")
    private Integer checkResult;

    /** 意见 */
    @Column(name = "f_remark")
    private String remark;

    /** 操作人ID */
    @Column(name = "f_user_id")
    private String userId;

    /** 操作人 */
    @Column(name = "f_user_name")
    private String userName;

    /** 操作时间 */
    @Column(name = "f_create_time")
    private Date createTime;
}
