package com.garralin.onemap.zbph.domain.zbkmanager;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 增补库操作明细表实体类
 *
 */
@Entity
@Table(name = "tb_zbph_zbk_czmx")
@Data
public class ZBKOperateDetail {
    /**
     * @Fields id : 主键id
     */
    @Id
    @Column(name = "f_id")
    private String id;

    /**
     * 流水号
     */
    @Column(name = "f_sid")
    private String lsh;

    /**
     * 伙伴流水号
     */
    @Column(name = "f_sid_2")
    private String lsh_2;

    /**
     * 出入库所属乡（镇）行政代码
     */
    @Column(name = "f_czxzqdm")
    private String czxzqdm;

    /**
     * 出入库所属乡（镇）行政名称
     */
    @Column(name = "f_czxzqmc")
    private String czxzqmc;

    /**
     * 增补资源地所属乡（镇）行政代码
     */
    @Column(name = "f_zbxzqdm")
    private String zbxzqdm;

    /**
     * 增补资源地所属乡（镇）行政名称
     */
    @Column(name = "f_zbxzqmc")
    private String zbxzqmc;

    /**
     * 出入库类型（入、出）
     */
    @Column(name = "f_czlx")
    private String czlx;

    /**
     * 增补类型（调剂、工程） 类型为出时，填入“转出”
     */
    @Column(name = "f_zblx")
    private String zblx;

    /**
     * 当出入库类型字段为出时，此字段为转出项的总面积 当出入库类型字段为入时，此字段为所属某一乡（镇）中某一调剂方式的面积之和
     */
    @Column(name = "f_gdmj")
    private double gdmj;

    /**
     * 当出入库类型为入时，方式为"0101"的面积
     */
    @Column(name = "f_gdmj_0101")
    private double gdmj_0101 = 0;

    /**
     * 当出入库类型为入时，方式为"0102"的面积
     */
    @Column(name = "f_gdmj_0102")
    private double gdmj_0102 = 0;

    /**
     * 当出入库类型为入时，方式为"0103"的面积
     */
    @Column(name = "f_gdmj_0103")
    private double gdmj_0103 = 0;


    /**
     * 涉及地块总面积
     */
    @Column(name = "f_stmj")
    private double stmj;

    /**
     * 耕地垦殖指标
     */
    @Column(name = "f_cnzb")
    private double cnzb;

    /**
     * 打印日期
     */
    @Column(name = "f_date")
    private Date date;

    /**
     * 用户id
     */
    @Column(name = "f_userid")
    private String userid;

    /**
     * 操作人
     */
    @Column(name = "f_username")
    private String username;

    /**
     * 备注
     */
    @Column(name = "f_zy")
    private String zy;

    /**
     * 伙伴备注
     */
    @Column(name = "f_zy_2")
    private String zy_2;

    /**
     * 入库还是出库 0：入库，1：出库
     */
    @Column(name = "f_rkck")
    private String rkck;

    /**
     * 关联流水号
     */
    @Column(name = "f_gllsh")
    private String gllsh;

    /**
     * 是否上传云平台 0-未上传 1-已上传
     */
    @Column(name = "f_sync_flag")
    private String syncFlag = "0";

    /**
     * 上传时间
     */
    @Column(name = "f_sync_time")
    private Date syncTime;


}
