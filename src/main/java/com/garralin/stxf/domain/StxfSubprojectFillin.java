/*
 * JPA entity for one sub-project progress report in tb_stxf_subproject_fillin: invested amount in
 * ten-thousand yuan, progress as a percentage, who filled it in and when. It ties to its
 * sub-project only through the subprojectId string.
 */
package com.garralin.stxf.domain;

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
 * 子项目填报（投资与进度）
 */
@Data
@Entity
@Table(name = "tb_stxf_subproject_fillin")
public class StxfSubprojectFillin implements Serializable {

    /**
     * The id is generated by the named generator on first persist, and subprojectId is what
     * findFirstBySubprojectId matches on.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /** 子项目ID */
    @Column(name = "f_subproject_id")
    private String subprojectId;

    /** 完成投资（万元） */
    @Column(name = "f_cost")
    private Double cost;

    /** 形象进度（%） */
    @Column(name = "f_process")
    private Double process;

    /** 填报人 */
    @Column(name = "f_fill_user")
    private String fillUser;

    /** 填报时间 */
    @Column(name = "f_fill_time")
    private Date fillTime;
}
