/*
 * Single hook that runs one task's work given its parameter map, acting user and BaseTaskManage
 * record, and may throw checked exceptions.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;

import java.util.Map;

public interface BaseTaskExecuteService {
    /**
     * 具体业务能力实现类
     * @param params
     * @throws Exception
     */
    void execute(Map params, SysUser sysUser, BaseTaskManage manage) throws Exception;
}
