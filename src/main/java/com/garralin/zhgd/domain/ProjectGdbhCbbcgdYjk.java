/*
 * JPA entity for one pre-check project row. Plain columns hold the number, name, region, type,
 * year, status, rule-check status and sort. The two block lists are @Transient, so they travel
 * with the object in memory but are never read from or written to this table.
 */
package com.garralin.zhgd.domain;

import com.garralin.zhgd.dto.GdBlockDTO;
import com.garralin.zhgd.dto.XmqBlockDTO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

/**
 * 预检库项目（库表 tb_project_gdbh_cbbcgd_yjk）。主键由调用方赋值（UUID）；地块另存于 _yjk_xmfw、_yjk_xzgdfw。
 */
@Data
@Entity
@Table(name = "tb_project_gdbh_cbbcgd_yjk")
public class ProjectGdbhCbbcgdYjk implements Serializable {

    /**
     * No generator is declared, so the id must be set before saving; otherwise Hibernate fails for
     * lack of an identifier.
     */
    @Id
    @Column(name = "f_id")
    private String id;

    /** 预检编号 */
    @Column(name = "f_yjbh")
    private String yjbh;

    /** 项目名称 */
    @Column(name = "f_name")
    private String name;

    /** 行政区代码 */
    @Column(name = "xzqdm")
    private String xzqdm;

    /** 行政区名称 */
    @Column(name = "xzqmc")
    private String xzqmc;

    /** 项目类型 */
    @Column(name = "f_type")
    private String type;

    /** 项目年份 */
    @Column(name = "f_xmnf")
    private Date xmnf;

    /** 状态 */
    @Column(name = "f_status")
    private Integer status;

    /** 规则检查状态：1 通过，2 不通过 */
    @Column(name = "f_rule_status")
    private Integer ruleStatus;

    /** 排序 */
    @Column(name = "f_sort")
    private Integer sort;

    /**
     * Creation time, filled by the caller, since no annotation sets it automatically.
     */
    @Column(name = "f_create_time")
    private Date createTime;

    /** 项目区地块 */
    @Transient
    private List<XmqBlockDTO> xmqBlocks;

    /** 耕地地块 */
    @Transient
    private List<GdBlockDTO> gdBlocks;
}
