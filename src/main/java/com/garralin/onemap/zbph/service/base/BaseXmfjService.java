package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.base.BaseXmfj;

import java.util.List;

/**
 * Project attachments, grouped by project id and relation type.
 */
public interface BaseXmfjService {


    /**
     * 保存或更新项目附件
     * @param xmfjs
     */
    void batchInsert(List<BaseXmfj> xmfjs, SysUser user);

    /**
     * 查询项目附件
     * @param xmid
     * @return
     */
    List<BaseXmfj> findByXmid(String xmid);

    /**
     * 查询项目附件
     * @param xmid
     * @return
     */
    List<BaseXmfj> findByXmidAndRelateType(String xmid, String relateType);

    /**
     * 根据项目ID删除
     * @param xmid
     */
    void deleteByXmId(String xmid);


    /**
     * 根据项目ID和关联类型删除
     * @param xmid
     */
    void deleteByXmIdAndRelateType(String xmid, String xmlx);

}
