package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.base.AbstractXmxx;

import java.util.List;

/**
 * Related data of a project, addressed by the project and a block xmid.
 */
public interface BaseXmglxxService {



    /**
     * 根据项目删除
     * @param xmxx
     */
    void deleteByXmxx(AbstractXmxx xmxx, String blockXmid);


    /**
     * 模型保存或批量插入
     * @param user
     * @param entity
     * @param items
     * @param blockXmids
     */
    void batchInsertOrUpdate(SysUser user, AbstractXmxx entity, List items, String blockXmids);

    /**
     * 查询模型
     * @param zbph
     * @param blockXmid
     * @return
     */
    List findByXmxx(AbstractXmxx zbph, String blockXmid);

}
