/*
 * Contract for transferring zbk details recorded by a Zbhz, and for reverting that transfer for a
 * SysUser.
 */
package com.garralin.onemap.zbph.service.zbkhandler;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.zbtj.Zbhz;

/**
 * 指标库明细转移处理逻辑
 */
public interface ZbkTransferHandler {
    void transfer(Zbhz zbhz,SysUser sysUser);

    void revert(Zbhz zbhz,SysUser sysUser);
}
