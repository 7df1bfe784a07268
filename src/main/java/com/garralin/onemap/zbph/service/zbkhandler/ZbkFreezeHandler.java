/*
 * Contract for moving zbk details out when a Zbdj is frozen, using its ZbdjMx rows, and for
 * reverting that move for a user.
 */
package com.garralin.onemap.zbph.service.zbkhandler;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.zbtj.Zbdj;
import com.garralin.onemap.zbph.domain.zbtj.ZbdjMx;

import java.util.List;

/**
 * 指标冻结指标库+指标库明细转出以及指标库撤销转出
 */
public interface ZbkFreezeHandler {

    void freeze(Zbdj zbdj, List<ZbdjMx> mxDetails,SysUser sysUser);

    void revert(Zbdj zbdj, SysUser user);
}
