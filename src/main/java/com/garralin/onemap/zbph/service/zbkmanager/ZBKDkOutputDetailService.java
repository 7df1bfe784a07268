package com.garralin.onemap.zbph.service.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkOutputDetail;

import java.util.List;

/**
 * 本底库地块领取记录接口类
 */
public interface ZBKDkOutputDetailService {

    /**
     * 根据明细编号获取本底地块领取信息
     * @param ckmxid 明细编号
     * @return 本底地块领取信息
     */
    ZBKDkOutputDetail findByCkmxid(String ckmxid);

    /**
     * 根据领取申请编号获取领取信息
     * @param sid 领取申请编号
     * @return 领取信息
     */
    List<ZBKDkOutputDetail> findListBySid(String sid);


    /**
     * Removes every output record that carries this serial number.
     */
    void deleteByLsh(String lsh);
}
