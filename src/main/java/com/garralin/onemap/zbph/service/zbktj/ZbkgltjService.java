package com.garralin.onemap.zbph.service.zbktj;

import com.garralin.onemap.zbph.domain.zbktj.Zbkgltj;

/**
 * 指标库按行政区、指标类型的统计（入库、出库、锁定、剩余）
 */
public interface ZbkgltjService {

    /**
     * 某行政区某指标类型的统计
     * @param zbxzqdm 指标行政区代码
     * @param zblx 指标类型
     * @return 统计行，无指标时为 null
     */
    Zbkgltj findByxzqdmAndzblx(String zbxzqdm, String zblx);
}
