/*
 * JPA entity that logs one operation on a project's result: the result type, the type and content
 * of the operation, the operator's id and name, and the time. It is tied to a project only through
 * the projectId column, with no JPA relation.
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
 * 占补平衡成果操作记录
 */
@Data
@Entity
@Table(name = "tb_project_gdbh_cbbcgd_fruit_record")
public class ProjectGdbhCbbcgdFruitRecord implements Serializable {

    /**
     * Assigned by SnowFlakeIdStrGenerator on insert.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /** 项目ID */
    @Column(name = "f_project_id")
    private String projectId;

    /** 成果类型 */
    @Column(name = "f_fruit_type")
    private String fruitType;

    /** 操作类型 */
    @Column(name = "f_operate_type")
    private String operateType;

    /** 操作内容 */
    @Column(name = "f_content")
    private String content;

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
