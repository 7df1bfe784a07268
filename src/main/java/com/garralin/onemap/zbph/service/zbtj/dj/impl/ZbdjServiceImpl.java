/*
 * Freeze project information service on the generic project base. Its table name comes from
 * Zbdj.getTableName, so the entity and the service share one table name.
 */
package com.garralin.onemap.zbph.service.zbtj.dj.impl;

import com.garralin.onemap.zbph.domain.zbtj.Zbdj;
import com.garralin.onemap.zbph.service.base.impl.AbstractXmxxServiceImpl;
import com.garralin.onemap.zbph.service.zbtj.dj.ZbdjService;

import org.springframework.stereotype.Service;

/**
 * @Description 占补平衡指标冻结项目信息服务
 */
@Service
public class ZbdjServiceImpl extends AbstractXmxxServiceImpl<Zbdj> implements ZbdjService {
    @Override
    public String getTableName() {
        return Zbdj.getTableName();
    }
}
