/*
 * JPA entity with the running count and state for one project. IProjectRcjgDao looks it up by
 * projectId and expects at most one row per project.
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
 * 日常监管项目：每个项目一行，num 为监管次数，state 为监管状态（1 监管中，0 未监管）
 */
@Data
@Entity
@Table(name = "tb_project_rcjg")
public class ProjectRcjg implements Serializable {

    /**
     * Generated on insert by SnowFlakeIdStrGenerator; leave it null on new objects.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /** 项目ID */
    @Column(name = "f_project_id")
    private String projectId;

    /** 监管次数 */
    @Column(name = "f_num")
    private Integer num;

    /** 监管状态 */
    @Column(name = "f_state")
    private Integer state;

    /** 创建时间 */
    @Column(name = "f_createtime")
    private Date createtime;

    /** 更新时间 */
    @Column(name = "f_updatetime")
    private Date updatetime;
}
