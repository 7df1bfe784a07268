/*
 * Manager contract for deduction project records, adding a batch save and a batch revert on top of
 * the base manager operations.
 */
package com.garralin.onemap.zbph.service.zbtj.kj;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.zbkkj.ZbkkjXmxx;
import com.garralin.onemap.zbph.dto.zbkkj.ZbkkjDTO;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;

import java.util.List;

/**
 * @Description 占补平衡扣减项目档案信息管理服务
 */
public interface ZbkkjManagerService extends AbstractXmxxManagerService<ZbkkjDTO, ZbkkjXmxx, ZbkkjXmxxService> {


    /**
     * Saves each DTO in the list in turn.
     */
    void bacthSaveOrUpdate(List<ZbkkjDTO> zbkkjDTOS, SysUser user);

    /**
     * Reverts each listed project and replaces its revoke attachments.
     */
    void batchRevert(List<ZbkkjDTO> zbkkjDTOs, SysUser user);
}
