/*
 * Declares a paged, filtered and sorted query for ZbdjMx detail rows, and a lookup of static
 * values by id.
 */
package com.garralin.onemap.zbph.service.zbtj.dj;

import com.garralin.onemap.zbph.domain.zbtj.ZbdjMx;

import java.util.Map;

import org.springframework.data.domain.Page;

public interface ZbdjMxService {
    /**
     * 分页查询明细列表
     */
    Page<ZbdjMx> queryByFilter(String filterParam, String sortParam, int pageNum, int pageSize);
    /**
     *  根据id获取静态指标明细
     */
    Map<String, Double> getStatic(String id);
}
