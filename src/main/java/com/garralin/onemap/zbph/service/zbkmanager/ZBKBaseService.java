/*
 * Declares how base-library records are synced for one area code and year, then read back by id,
 * as a list, or as a Spring Data page using filter and sort strings.
 */
package com.garralin.onemap.zbph.service.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKBaseDetail;

import java.util.List;

import org.springframework.data.domain.Page;

/**
 * 本底库基础信息服务接口
 */
public interface ZBKBaseService {

    /**
     * 初始化本底库基础
     */
    void syncInfo(String xzqdm,String zbnd);

    ZBKBaseDetail queryInfo(String id);

    List<ZBKBaseDetail> queryList(String filterParam,String sortParam);

    Page<ZBKBaseDetail> queryPage(String filterParam,String sortParam,int pageIndex,int pageSize);
}
