/*
 * Lombok data holder for one cultivated land parcel of the pre-check library. Areas are Double
 * values and the geometry is WKT text in wkt.
 */
package com.garralin.zhgd.dto;

import lombok.Data;

/**
 * 预检库耕地地块：各字段加 f_ 前缀存入 tb_project_gdbh_cbbcgd_yjk_xzgdfw（wkt 存为 f_shape）。
 */
@Data
public class GdBlockDTO {
    private String dkbh;
    private Double dkmj;
    private String dkmc;
    private String dkyt;
    private String tfh;
    private String tblx;
    private String dlbm;
    private String gzqpjzldb;
    private String gzhpjzldb;
    private Double xzgdmj;
    private Double xzstmj;
    private String yuliu;
    private String bz;
    private String wkt;
}
