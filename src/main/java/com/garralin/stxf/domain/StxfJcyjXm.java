/*
 * JPA entity for one project that triggered a warning, stored in tb_stxf_jcyj_xm. It links to its
 * indicator only through the jcyjCode string, with no mapped relation, and holds the measured
 * value, level, content, region and warning time. Lombok @Data supplies accessors, equals and
 * hashCode.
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
 * 监测预警项目（触发预警的项目）
 */
@Data
@Entity
@Table(name = "tb_stxf_jcyj_xm")
public class StxfJcyjXm implements Serializable {

    /**
     * The string id is filled by the named generator on first persist.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /** 项目ID */
    @Column(name = "f_project_id")
    private String projectId;

    /** 项目名称 */
    @Column(name = "f_project_name")
    private String projectName;

    /** 预警指标编码 */
    @Column(name = "f_jcyj_code")
    private String jcyjCode;

    /** 预警级别 */
    @Column(name = "f_level")
    private String level;

    /** 预警内容 */
    @Column(name = "f_content")
    private String content;

    /** 监测值 */
    @Column(name = "f_value")
    private Double value;

    /** 行政区代码 */
    @Column(name = "xzqdm")
    private String xzqdm;

    /** 行政区名称 */
    @Column(name = "xzqmc")
    private String xzqmc;

    /** 预警时间 */
    @Column(name = "f_yjsj")
    private Date yjsj;
}
