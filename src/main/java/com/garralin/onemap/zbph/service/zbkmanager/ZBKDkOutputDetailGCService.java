package com.garralin.onemap.zbph.service.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkOutputDetailGC;

import java.util.List;

/**
 * Service for output detail cache records of plots, looked up by application number.
 */
public interface ZBKDkOutputDetailGCService {

    /**
     * 根据领取申请编号获取领取明细
     * @param id 领取申请编号
     * @return 领取明细
     */
    List<ZBKDkOutputDetailGC> findListBySid(String id);

    /**
     * 根据领取编号批量删除领取明细
     * @param lsh 领取编号
     */
    void deleteByLsh(String lsh);
}
