package com.garralin.onemap.zbph.service.zbtj.hz;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.zbtj.Zbhz;
import com.garralin.onemap.zbph.dto.zbtj.ZbtjZbhzDTO;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;

/**
 * @Description 占补平衡指标划转项目信息管理服务
 */
public interface ZbhzManageService extends AbstractXmxxManagerService<ZbtjZbhzDTO, Zbhz, ZbhzService> {

    /**
     * 批量变更状态
     *
     * @param ids    待变更id集合，逗号分隔
     * @param bgzt   待变更状态
     * @param sysUser 操作用户
     */
    void changeState(String ids, String bgzt, SysUser sysUser);

}
