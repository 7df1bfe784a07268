/*
 * Adapts the generic project related-info interface to audit records. Queries and deletes go by
 * the project's process instance id, and saves pass the items straight to BaseCheckService. No
 * method here uses the tag argument.
 */
package com.garralin.onemap.zbph.service.base.impl;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.base.AbstractXmxx;
import com.garralin.onemap.zbph.domain.base.BaseCheckDetail;
import com.garralin.onemap.zbph.domain.base.BaseProcessXmxx;
import com.garralin.onemap.zbph.service.base.BaseCheckService;
import com.garralin.onemap.zbph.service.base.BaseXmglxxService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import java.util.List;

/**
 * 审核记录（List&lt;BaseCheckDetail&gt;）的关联信息服务，按项目的流程实例查询、删除
 */
@Service
public class XmglCheckService implements BaseXmglxxService {

    @Autowired
    private BaseCheckService baseCheckService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByXmxx(AbstractXmxx xmxx, String tag) {
        // The project must be a BaseProcessXmxx; any other AbstractXmxx fails with
        // ClassCastException.
        baseCheckService.deleteByProcessId(((BaseProcessXmxx) xmxx).getProcessId());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchInsertOrUpdate(SysUser user, AbstractXmxx xmxx, List items, String tag) {
        // The cast is unchecked, so wrong element types only surface when BaseCheckService uses
        // them. The user and project arguments are not used here.
        baseCheckService.batchSaveOrUpdate((List<BaseCheckDetail>) items);
    }

    @Override
    public List findByXmxx(AbstractXmxx xmxx, String tag) {
        return baseCheckService.findByProcessId(((BaseProcessXmxx) xmxx).getProcessId());
    }
}
