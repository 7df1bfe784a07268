/*
 * JPA entity with one row per land block pushed for field checking. It records the project, stage,
 * state, source and the import batch id returned for the push. Lombok generates a builder plus
 * no-arg and all-args constructors: the no-arg one serves JPA, and @Builder relies on the all-args
 * one.
 */
package com.garralin.zhgd.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.hibernate.annotations.GenericGenerator;

/**
 * 推送国土云外业核查的地块（库表 tb_out_check_gty）：每个地块一行，importId 为国土云返回的导入批次。
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
@Entity
@Table(name = "tb_out_check_gty")
public class OutCheckGty implements Serializable {

    /**
     * When building with the builder, leave id unset; Hibernate assigns it from
     * SnowFlakeIdStrGenerator at persist time.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /** 地块标识码（推送包内的 bsm） */
    @Column(name = "f_bsm")
    private String bsm;

    /** 项目编号 */
    @Column(name = "f_yxxmbh")
    private String yxxmbh;

    /** 地块编号 */
    @Column(name = "f_dikuai_no")
    private String dikuaiNO;

    /** 项目ID */
    @Column(name = "f_project_id")
    private String projectId;

    /** 项目阶段 */
    @Column(name = "f_xmjd")
    private String xmjd;

    /** 状态：1 已推送 */
    @Column(name = "f_state")
    private Integer state;

    /**
     * Row creation time; the caller must set it, because no timestamp annotation fills it.
     */
    @Column(name = "f_create_time")
    private Date createTime;

    /** 国土云导入批次ID */
    @Column(name = "f_import_id")
    private String importId;

    /** 地块ID */
    @Column(name = "f_dk_id")
    private String dkId;

    /** 推送方式：gty、YnGty ... */
    @Column(name = "f_source")
    private String source;
}
