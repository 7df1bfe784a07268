/*
 * JPA entity for one limit value in tb_zbph_zbk_pz: a region, a year and a limit type with its
 * numeric value. Audit fields record who changed it, when and why.
 */
package com.garralin.onemap.zbph.domain.zbkmanager;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 本底配置（限值）：每个行政区、年度、类型一行，同一行政区同一年度的各行共用 pid
 */
@Data
@Entity
@Table(name = "tb_zbph_zbk_pz")
public class ZBKConfigDetail {
    @Id
    @Column(name = "f_id")
    private String id;
    /**
     * No relation is mapped, so grouping rows by pid is left to queries.
     */
    @Column(name = "f_pid")
    private String pid;
    @Column(name = "f_xzqdm")
    private String xzqdm;//行政区代码
    @Column(name = "f_xzqmc")
    private String xzqmc;//行政区名称
    /**
     * Lombok generates getPCode and setPCode for pCode. Bean-based serializers take the property
     * name from that getter, so it can differ from the field name.
     */
    @Column(name = "f_pcode")
    private String pCode;//上级行政区代码
    /**
     * The year is text, so comparisons and ordering are by string.
     */
    @Column(name = "f_year")
    private String year;//年度
    @Column(name = "f_type")
    private String type;//限值类型（字典 zbkpz-config-type 的 itemText）
    /**
     * Boxed, so a missing limit is null, distinct from 0.
     */
    @Column(name = "f_value")
    private Double value;//限值
    @Column(name = "f_alias")
    private String alias;//类型别名
    @Column(name = "f_userid")
    private String userId;
    @Column(name = "f_username")
    private String userName;
    @Column(name = "f_create_time")
    private Date createTime;
    @Column(name = "f_update_time")
    private Date updateTime;
    @Column(name = "f_update_reason")
    private String updateReason;//修改原因
}
