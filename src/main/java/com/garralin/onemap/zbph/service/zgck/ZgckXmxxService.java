/*
 * Adds batchFinish to the process-aware ZgckXmxx service; ZgckXmxxServiceImpl implements it.
 */
package com.garralin.onemap.zbph.service.zgck;

import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.service.base.AbstractProcessXmxxService;

public interface ZgckXmxxService extends AbstractProcessXmxxService<ZgckXmxx> {

    void batchFinish(String[] xmids);
}
