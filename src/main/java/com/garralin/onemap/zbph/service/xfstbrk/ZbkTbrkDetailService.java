package com.garralin.onemap.zbph.service.xfstbrk;

import com.garralin.onemap.zbph.domain.xfsgdtbrk.ZbkTbrkDetail;
import com.garralin.onemap.zbph.service.base.AbstractProcessXmxxService;

/**
 * 图斑入库明细服务
 */
public interface ZbkTbrkDetailService extends AbstractProcessXmxxService<ZbkTbrkDetail> {
}
