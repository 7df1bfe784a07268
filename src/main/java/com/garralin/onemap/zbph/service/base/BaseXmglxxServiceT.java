package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.zbph.domain.base.BaseXmglxx;

import java.util.List;

/**
 * Block records of type T keyed by xmid.
 */
public interface BaseXmglxxServiceT<T extends BaseXmglxx> {


    /**
     * 根据项目ID删除
     * @param xmid
     */
    void deleteByXmid(String xmid);


    /**
     * 地块保存或批量插入
     * @param blockXmid
     * @param passBlocks
     */
    void batchInsertOrUpdate(String blockXmid, List<T> passBlocks);

    /**
     * 查询地块
     * @param blockXmid
     * @return
     */
    List<T> findByXmid(String blockXmid);

}
