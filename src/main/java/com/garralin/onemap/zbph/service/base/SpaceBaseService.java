package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.zbph.domain.base.BaseSpaceBlock;

import java.util.List;

/**
 * Spatial base records keyed by a block or task parent id.
 */
public interface SpaceBaseService<T extends BaseSpaceBlock> {


    /**
     * 根据任务ID或地块ID查询空间基础表
     * @param blockPid
     * @return
     */
    List<T> findByPid(String blockPid);

    /**
     * 根据输入的地块和条件得到叠加结果，并与已有的空间基础表进行比较，对已有的空间基础表中的值进行修改
     * @param features
     * @param blockPid
     */
    void saveCover(List<T> features, String blockPid);

    /**
     * 根据地块ID或任务ID,删除已有的空间基础表对应记录
     * @param blockPid
     */
    void deleteByPid(String blockPid);

}
