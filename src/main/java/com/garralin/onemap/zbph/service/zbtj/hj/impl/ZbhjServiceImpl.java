/*
 * Reduction project information service on the generic project base. Its table name comes from
 * Zbhj.getTableName, so the entity and the service share one table name.
 */
package com.garralin.onemap.zbph.service.zbtj.hj.impl;

import com.garralin.onemap.zbph.domain.zbtj.Zbhj;
import com.garralin.onemap.zbph.service.base.impl.AbstractXmxxServiceImpl;
import com.garralin.onemap.zbph.service.zbtj.hj.ZbhjService;

import org.springframework.stereotype.Service;

/**
 * @Description 占补平衡指标核减项目信息服务
 */
@Service
public class ZbhjServiceImpl extends AbstractXmxxServiceImpl<Zbhj> implements ZbhjService {
    @Override
    public String getTableName() {
        return Zbhj.getTableName();
    }
}
