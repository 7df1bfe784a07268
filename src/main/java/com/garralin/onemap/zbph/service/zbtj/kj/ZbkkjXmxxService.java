package com.garralin.onemap.zbph.service.zbtj.kj;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.zbkkj.ZbkkjXmxx;
import com.garralin.onemap.zbph.service.base.AbstractXmxxService;

/**
 * @Description 占补平衡扣减项目档案信息服务
 */
public interface ZbkkjXmxxService extends AbstractXmxxService<ZbkkjXmxx> {

    /**
     * 撤回
     *
     * @param xmxx    项目信息
     * @param sysUser 用户信息
     */
    void revert(ZbkkjXmxx xmxx, SysUser sysUser);

}
