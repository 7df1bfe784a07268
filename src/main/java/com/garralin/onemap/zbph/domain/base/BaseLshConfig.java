package com.garralin.onemap.zbph.domain.base;

import lombok.Data;

/**
 * 流水号规则（project.lsh.gzpz[]）
 */
@Data
public class BaseLshConfig {
    /**
     * 流水号类型，EnumLshType 的值
     */
    private String type;
    /**
     * 日期编码格式，如 yyyy、yyMMdd
     */
    private String dateFormat;
    /**
     * 序号位数
     */
    private int sortLength;
    /**
     * 起始序号
     */
    private int sortStart = 1;
}
