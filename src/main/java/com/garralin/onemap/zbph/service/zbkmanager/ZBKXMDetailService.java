/*
 * Declares item-detail reads: a filtered page and a single lookup by item number.
 */
package com.garralin.onemap.zbph.service.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKXMDetail;

import org.springframework.data.domain.Page;

/**
 * 地块项目服务接口
 */
public interface ZBKXMDetailService {

    /**
     * The includeDetail flag controls whether attached detail is loaded with each item.
     */
    Page<ZBKXMDetail> queryByFilter(String filterParam, String sortParam,int pageIndex,int pageSize,boolean includeDetail);

    /**
     * 根据项目编号获取项目信息
     * @param xmbh 项目编号
     * @return 项目信息
     */
    ZBKXMDetail findByXmbh(String xmbh);
}
