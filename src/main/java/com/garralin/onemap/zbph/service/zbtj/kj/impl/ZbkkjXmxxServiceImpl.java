/*
 * Persists deduction project records and sets their deduction state and finish time on every
 * write. A normal save marks the record Success, and revert marks it Revert. Both stamp the
 * current time before delegating to the base save.
 */
package com.garralin.onemap.zbph.service.zbtj.kj.impl;

import cn.hutool.core.date.DateUtil;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.zbkkj.EnumZbkKjState;
import com.garralin.onemap.zbph.domain.zbkkj.ZbkkjXmxx;
import com.garralin.onemap.zbph.service.base.impl.AbstractXmxxServiceImpl;
import com.garralin.onemap.zbph.service.zbtj.kj.ZbkkjXmxxService;

import org.springframework.stereotype.Service;

/**
 * @Description 占补平衡扣减项目档案信息服务
 */
@Service
public class ZbkkjXmxxServiceImpl extends AbstractXmxxServiceImpl<ZbkkjXmxx> implements ZbkkjXmxxService {

    @Override
    public String getTableName() {
        return ZbkkjXmxx.getTableName();
    }

    /**
     * A normal save always marks the deduction Success, and it does so whether the record is new
     * or an update.
     */
    @Override
    public void saveOrUpdate(ZbkkjXmxx xmxx, SysUser sysUser) {
        xmxx.setKjState(EnumZbkKjState.Success);
        xmxx.setFinishDate(DateUtil.now());
        super.saveOrUpdate(xmxx, sysUser);
    }

    @Override
    public void revert(ZbkkjXmxx xmxx, SysUser sysUser) {
        xmxx.setKjState(EnumZbkKjState.Revert);
        xmxx.setFinishDate(DateUtil.now());
        // This calls the base save directly, not this class's override, so the Revert state is
        // kept and is not reset to Success.
        super.saveOrUpdate(xmxx, sysUser);
    }

}
