package com.garralin.onemap.zbph.service.zbtj.dj;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.zbtj.Zbdj;
import com.garralin.onemap.zbph.dto.zbtj.ZbtjZbdjDTO;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;

import java.util.List;

/**
 * Management operations for indicator freeze records, built on ZbdjService.
 */
public interface ZbdjManageService extends AbstractXmxxManagerService<ZbtjZbdjDTO,Zbdj,ZbdjService> {
    /**
     * 修改状态
     * @param id 记录id
     * @param newState 目标状态
     * @param user 当前用户信息
     */
    void changeState(String id,String newState,SysUser user);
    /**
     * 批量冻结
     * @param idList 记录id列表
     * @param user 当前用户信息
     */
    void batchFreeze(List<String> idList,SysUser user);
}
