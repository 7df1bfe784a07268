/*
 * Stores index-transfer project records through the base project service, pointing it at the Zbhz
 * table.
 */
package com.garralin.onemap.zbph.service.zbtj.hz.impl;

import com.garralin.onemap.zbph.domain.zbtj.Zbhz;
import com.garralin.onemap.zbph.service.base.impl.AbstractXmxxServiceImpl;
import com.garralin.onemap.zbph.service.zbtj.hz.ZbhzService;

import org.springframework.stereotype.Service;

/**
 * @Description 占补平衡指标划转项目信息服务
 */
@Service
public class ZbhzServiceImpl extends AbstractXmxxServiceImpl<Zbhz> implements ZbhzService {
    /**
     * Gives the base service the table it reads and writes.
     */
    @Override
    public String getTableName() {
        return Zbhz.getTableName();
    }
}
