/*
 * Acceptance project service with process support, adding a bulk update of the field-check flag
 * for comma-separated project ids.
 */
package com.garralin.onemap.zbph.service.xfsbcgdys;

import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmxx;
import com.garralin.onemap.zbph.service.base.AbstractProcessXmxxService;

public interface XfsbcgdYsXmxxService extends AbstractProcessXmxxService<XfsbcgdYsXmxx> {

    /**
     * 设置外业核查标识；0 表示外业已重置
     */
    void updateWy(String xmids, Double iswy);
}
