/*
 * JPA entity for one warning indicator row in tb_stxf_jcyj, holding its code, name, unit, numeric
 * threshold, level, region code and sort order. Lombok @Data generates accessors, equals and
 * hashCode over every field, including the id.
 */
package com.garralin.stxf.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import org.hibernate.annotations.GenericGenerator;

/**
 * 监测预警指标
 */
@Data
@Entity
@Table(name = "tb_stxf_jcyj")
public class StxfJcyj implements Serializable {

    /**
     * The id is a string filled by the generator class named here when the entity is first
     * persisted, so new rows are saved without one.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /** 指标编码 */
    @Column(name = "f_code")
    private String code;

    /** 指标名称 */
    @Column(name = "f_name")
    private String name;

    /** 单位 */
    @Column(name = "f_unit")
    private String unit;

    /** 预警阈值 */
    @Column(name = "f_threshold")
    private Double threshold;

    /** 预警级别 */
    @Column(name = "f_level")
    private String level;

    /** 行政区代码 */
    @Column(name = "xzqdm")
    private String xzqdm;

    /** 排序 */
    @Column(name = "f_sort")
    private Integer sort;
}
