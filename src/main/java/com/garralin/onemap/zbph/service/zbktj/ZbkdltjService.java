package com.garralin.onemap.zbph.service.zbktj;

import com.garralin.onemap.zbph.domain.zbktj.Zbkdltj;

/**
 * 指标库按行政区、指标类型、地类（及耕地等别）的统计
 */
public interface ZbkdltjService {

    /**
     * @param xzqdm 指标行政区代码
     * @param zblx 指标类型
     * @param dlbm 地类编码
     * @param gddb 耕地等别
     * @return 统计，无指标时为 null
     */
    Zbkdltj find(String xzqdm, String zblx, String dlbm, int gddb);

    /**
     * 不分耕地等别
     */
    Zbkdltj find(String xzqdm, String zblx, String dlbm);
}
