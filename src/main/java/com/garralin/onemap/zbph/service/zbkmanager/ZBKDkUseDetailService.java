package com.garralin.onemap.zbph.service.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkUseDetail;

import java.util.List;

/**
 * 本底地块使用状态服务接口类
 */
public interface ZBKDkUseDetailService {

    /**
     * 根据审核申请编号执行地块出库，恢复出库之前状态
     * @param lsh 申请编号
     */
    void outputDkByLsh(String lsh);

    /**
     * 根据审核申请编号撤消地块锁定，恢复锁定之前状态
     * @param lsh 申请编号
     */
    void unLockDkNotOutputByLsh(String lsh);

    /**
     * 根据地块编号获取地块使用状态
     * @param zbids 地块编号
     * @return 地块使用状态
     */
    List<ZBKDkUseDetail> findByZbids(List<String> zbids);

    /**
     * 根据审核申请编号执行地块锁定完成锁定
     * @param lsh 申请编号
     */
    void lockDkByLsh(String lsh);

    /**
     * 根据申请编号刷新地块的锁定状态为出库状态
     * @param lsh 申请编号
     */
    void unLockDkOutputByLsh(String lsh);

    /**
     * 根据申请编号从出库或锁定状态撤销到初始状态
     * @param lsh 申请编号
     */
    void un0utputDkLockByLsh(String lsh);
}
