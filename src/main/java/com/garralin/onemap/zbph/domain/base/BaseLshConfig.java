package com.garralin.onemap.zbph.domain.base;

import lombok.Data;

/**
 * 流水号规则（project.lsh.gzpz 的一项）：类型、日期格式、序号长度、起始序号
 */
@Data
public class BaseLshConfig {
    private String type;
    private String dateFormat;
    private int sortLength;
    private int sortStart;
}
