/*
 * Declares operate-detail access. Records can be queried in pages, built from output or input
 * detail lists, saved singly or in bulk, totalled and deleted by serial number.
 */
package com.garralin.onemap.zbph.service.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetail;

import java.util.List;

import org.springframework.data.domain.Page;

/**
 * 本底库操作明细信息服务接口
 */
public interface ZBKOperateDetailService {

    Page<ZBKOperateDetail> queryByFilter(String filterParam, String sortParam,int pageIndex,int pageSize);

    /**
     * Takes output detail entities and returns operate-detail entities, one list for another.
     */
    List<ZBKOperateDetail> getOutputOperateDetail(List<ZBKOutputDetail> outputDetails);

    List<ZBKOperateDetail> getInputOperateDetail(List<ZBKInputDetail> inputDetails);

    void saveOrUpdate(ZBKOperateDetail detail);

    void saveOrUpdate(List<ZBKOperateDetail> details);

    /**
     * The total comes back as a Long for one serial number.
     */
    Long queryTotal(String lsh);


    void deleteByLsh(String lsh);
}
