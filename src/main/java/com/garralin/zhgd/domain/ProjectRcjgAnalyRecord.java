/*
 * JPA entity for tb_project_rcjg_analy_record, holding one analysis result for a project and an
 * analysis item. The analysis run, the item and the project are linked only by plain string ids,
 * with no JPA relations, so joins and consistency between them are up to the callers. analyItemKey
 * stores a layer name, as ProjectRcjgAnalyItem.layerName does, and analyResult keeps the result as
 * text.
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
 * 监管分析记录（每个项目每个分析项一行）
 */
@Data
@Entity
@Table(name = "tb_project_rcjg_analy_record")
public class ProjectRcjgAnalyRecord implements Serializable {

    /**
     * Assigned by the idGenerator strategy when the row is first saved.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /** 监管分析ID */
    @Column(name = "f_analy_id")
    private String analyId;

    /** 分析项ID */
    @Column(name = "f_analy_item_id")
    private String analyItemId;

    /** 分析状态 */
    @Column(name = "f_analy_state")
    private Integer analyState;

    /** 项目ID */
    @Column(name = "f_project_id")
    private String projectId;

    /** 分析图层名 */
    @Column(name = "f_analy_item_key")
    private String analyItemKey;

    /** 分析结果 */
    @Column(name = "f_analy_result")
    private String analyResult;

    /** 更新时间 */
    @Column(name = "f_update_time")
    private Date updateTime;
}
