/*
 * Holds a project's id, number and name, alongside a date and several numeric values that may be
 * null.
 */
package com.garralin.onemap.zbph.dto.xfsbcgdys;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * The time field is bound from request parameters and written to JSON as yyyy/MM/dd in GMT+8, so
 * its time of day is lost.
 */
@Data
public class OverviewYsDTO {

    /**
     * 项目id
     */
    private String xmid;

    /**
     * 项目编号
     */
    private String xmbh;

    /**
     * 项目名称
     */
    private String xmmc;

    /**
     * 日期
     */
    @DateTimeFormat(pattern = "yyyy/MM/dd")
    @JsonFormat(pattern="yyyy/MM/dd", timezone = "GMT+8")
    private Date time;
    /**
     * Wrapper types let each value stay null rather than defaulting to 0.
     */
    private Double rkGdsl;
    private Double rkStsl;
    private Integer yyGgxm;
    private Double yyGdsl;

    private Double yyStsl;
    private Double syGdsl;

    private Double syStsl;

}
