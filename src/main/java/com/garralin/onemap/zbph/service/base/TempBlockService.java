package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.zbph.domain.base.TempBlock;

import java.util.List;

/**
 * Temporary split blocks derived from original blocks.
 */
public interface TempBlockService {

    /**
     * 保存地块信息
     *
     * @param tempBlocks
     */
    void saves(List<TempBlock> tempBlocks);

    /**
     * 删除临时ID对应地块
     *
     * @param ids
     */
    void deletes(List<String> ids);

    /**
     * 根据原始地块ZBID查找对应的临时数据分割图斑
     *
     * @param zbids
     * @return
     */
    List<TempBlock> findTempByZbids(List<String> zbids);

}
