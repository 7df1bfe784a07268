/*
 * Stores project attachments as related info keyed by the project's xmid. The tag is the
 * attachment relation type, and a blank tag means all attachments of the project, for both lookup
 * and delete.
 */
package com.garralin.onemap.zbph.service.base.impl;

import cn.hutool.core.util.StrUtil;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.base.AbstractXmxx;
import com.garralin.onemap.zbph.domain.base.BaseXmfj;
import com.garralin.onemap.zbph.service.base.BaseXmfjService;
import com.garralin.onemap.zbph.service.base.BaseXmglxxService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import java.util.List;

/**
 * 项目附件（List&lt;BaseXmfj&gt;）的关联信息服务，tag 为附件关联类型
 */
@Service
public class XmglXmfjService implements BaseXmglxxService {

    @Autowired
    private BaseXmfjService baseXmfjService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByXmxx(AbstractXmxx xmxx, String tag) {
        // Blank follows hutool StrUtil.isBlank: null, empty or whitespace. For example, a tag of "
        // " deletes every attachment of the project.
        if (StrUtil.isBlank(tag)) {
            baseXmfjService.deleteByXmId(xmxx.getXmid());
        } else {
            baseXmfjService.deleteByXmIdAndRelateType(xmxx.getXmid(), tag);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchInsertOrUpdate(SysUser user, AbstractXmxx xmxx, List items, String tag) {
        List<BaseXmfj> xmfjs = (List<BaseXmfj>) items;
        // Each item is rebound to this project and tag before the insert, overwriting any xmid or
        // relation type it carried. A list saved under tag "a" is then found by findByXmxx with
        // tag "a".
        for (BaseXmfj xmfj : xmfjs) {
            xmfj.setXmid(xmxx.getXmid());
            xmfj.setRelation_type(tag);
        }
        baseXmfjService.batchInsert(xmfjs, user);
    }

    @Override
    public List findByXmxx(AbstractXmxx xmxx, String tag) {
        if (StrUtil.isBlank(tag)) {
            return baseXmfjService.findByXmid(xmxx.getXmid());
        }
        return baseXmfjService.findByXmidAndRelateType(xmxx.getXmid(), tag);
    }
}
