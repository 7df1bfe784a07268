/*
 * Contract for subtracting zbk details named by a Zbhj's ZbhjMx rows and returning a String, plus
 * a revert that also returns a String.
 */
package com.garralin.onemap.zbph.service.zbkhandler;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.zbtj.Zbhj;
import com.garralin.onemap.zbph.domain.zbtj.ZbhjMx;

import java.util.List;

/**
 * 指标核减时处理指标的相关逻辑：调用指标库接口，通过指标id,把指标库明细进行转出。
 */
public interface ZbkSubtractionHandler {
    String  subtraction(List<ZbhjMx> zbhjMxs, Zbhj zbhj,SysUser sysUser);

    String revert(Zbhj zbhj,SysUser user);
}
