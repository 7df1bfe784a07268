/*
 * Contract for moving zbk details out for a ZbkkjXmxx project, and for reverting that move, for a
 * given SysUser.
 */
package com.garralin.onemap.zbph.service.zbkhandler;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.zbkkj.ZbkkjXmxx;

/**
 * 按项目的补充耕地明细转出指标库明细，以及撤销转出
 */
public interface ZbkReduceHandler {
    void reduce(ZbkkjXmxx zbkkjXmxx,SysUser sysUser);

    void revert(ZbkkjXmxx zbkkjXmxx,SysUser sysUser);
}
