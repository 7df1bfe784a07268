/*
 * Lombok data holder for one project-area parcel of the pre-check library, with its geometry as
 * WKT text in wkt.
 */
package com.garralin.zhgd.dto;

import lombok.Data;

/**
 * 预检库项目区地块：各字段加 f_ 前缀存入 tb_project_gdbh_cbbcgd_yjk_xmfw（wkt 存为 f_shape）。
 */
@Data
public class XmqBlockDTO {
    private String ys_xmbh;
    private String dkbh;
    private Double dkmj;
    private String dkmc;
    private String dkyt;
    private String tfh;
    private String bz;
    private String wkt;
}
