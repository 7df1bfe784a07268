/*
 * Declares access to output-detail records. Lists are fetched by request id and pages by filter,
 * and records can be read by id, saved or deleted, including bulk deletion by serial number.
 */
package com.garralin.onemap.zbph.service.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetail;

import java.util.List;

import org.springframework.data.domain.Page;

/**
 * 本底库本底领取记录接口类
 */
public interface ZBKOutputDetailService {

    /**
     * 根据领取申请编号获取领取信息
     * @param id 领取申请编号
     * @return 领取信息
     */
    List<ZBKOutputDetail> findListBySid(String id);


    /**
     * Filter and sort are passed as strings, along with a page index and size.
     */
    Page<ZBKOutputDetail> queryByFilter(String filterParam, String sortParam,int pageIndex,int pageSize);

    ZBKOutputDetail findById(String id);

    List<ZBKOutputDetail> findByIds(List<String> ids);

    void saveOrUpdate(ZBKOutputDetail kalxdd);

    void delete(ZBKOutputDetail kalxdd);

    void deleteByLsh(String filterParam);
}
