/*
 * Process-aware persistence for xmxx records that adds an update of the iswy value and a lookup by
 * xmbh.
 */
package com.garralin.onemap.zbph.service.xfsbcgdlx;

import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmxx;
import com.garralin.onemap.zbph.service.base.AbstractProcessXmxxService;

public interface XfsbcgdLxXmxxService extends AbstractProcessXmxxService<XfsbcgdLxXmxx> {

    void updateWy(String xmid, Double iswy);

    XfsbcgdLxXmxx findByXmbh(String lsh);
}
