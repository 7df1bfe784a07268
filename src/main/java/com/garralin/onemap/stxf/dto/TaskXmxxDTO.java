/*
 * Serializable bean of project figures attached to an analysis task. Every numeric field is a
 * boxed Double, so a missing figure stays null rather than 0, and lxsj and yssj are plain strings,
 * not dates. Lombok derives accessor names from the field names as written, so rk_bcgdmj gets
 * getRk_bcgdmj.
 */
package com.garralin.onemap.stxf.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 分析任务的项目信息：立项（LX）、验收（YS）或预检（CY）项目的规模与面积，rk_ 开头为入库指标。
 */
@Data
public class TaskXmxxDTO implements Serializable {
    /** 项目类型：LX、YS、CY */
    private String xmlx;
    /** 项目申报类型 */
    private String xmsblx;
    /** 建设总规模 */
    private Double xmjszgm;
    /** 立项时间 */
    private String lxsj;
    /** 验收时间 */
    private String yssj;
    private Double xzgdmj;
    private Double xzstmj;
    private Double xzsjdmj;
    private Double tzgzgdmj;
    private Double tzgzstmj;
    private Double rk_bcgdmj;
    private Double rk_jzgdmj;
    private Double rk_bcstmj;
    private Double rk_jzstmj;
    private Double rk_bcsjdmj;
    private Double rk_jzsjdmj;
    private Double rk_bcgdpjzldb;
    private Double rk_tzgzgdmj;
    private Double rk_tzgzstmj;
    private Double rk_gzqgdzldb;
    private Double rk_gzhgdzldb;
    private Double rk_tzjzgdmj;
    private Double rk_tzjzstmj;
}
