/*
 * Declares plot-detail reads. Plots can be fetched by item number, by one or many ids, by plot
 * number or by serial number, and through a filter either paged or streamed. Existence checks
 * return a plain boolean.
 */
package com.garralin.onemap.zbph.service.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;

import java.util.Iterator;
import java.util.List;

import org.springframework.data.domain.Page;

/**
 * 本底库地块信息服务接口
 */
public interface ZBKDKDetailService {

    List<ZBKDKDetail> findListByXmbh(String id);

    List<ZBKDKDetail> findListByXmbhs(List<String> ids);

    List<ZBKDKDetail> sumListByXmbhs(List<String> ids);

    ZBKDKDetail findById(String id);

    /**
     * The includeDetail flag lets a caller ask for or skip the attached detail.
     */
    ZBKDKDetail findById(String id,boolean includeDetail);

    List<ZBKDKDetail> findByIds(List<String> ids);

    List<ZBKDKDetail> findByIds(List<String> ids,boolean includeDetail);

    Page<ZBKDKDetail> queryByFilter(String filterParam, String sortParam,int pageIndex,int pageSize,boolean includeDetail);

    /**
     * This overload has no paging arguments and hands results back through an Iterator.
     */
    Iterator<ZBKDKDetail> queryByFilter(String filterParam, String sortParam,boolean includeDetail);

    boolean exsitByDkbh(String bkdh);

    List<ZBKDKDetail> findListByDkbh(String bkdh);

    List<ZBKDKDetail> findListByLsh(String lsh);

    boolean exsitByXmbh(String xmbh);
}
