/*
 * JPA entity for tb_project_rcjg_analy_item: one analysis item with a display name, a layer name
 * and an integer sort value.
 */
package com.garralin.zhgd.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import org.hibernate.annotations.GenericGenerator;

/**
 * 监管分析项（分析图层）
 */
@Data
@Entity
@Table(name = "tb_project_rcjg_analy_item")
public class ProjectRcjgAnalyItem implements Serializable {

    /**
     * Left null on new objects; Hibernate fills it on first save from the idGenerator strategy
     * declared here.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /** 分析项名称 */
    @Column(name = "f_name")
    private String name;

    /** 分析图层名 */
    @Column(name = "f_layer_name")
    private String layerName;

    /** 排序 */
    @Column(name = "f_sort")
    private Integer sort;
}
