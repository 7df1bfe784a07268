package com.garralin.onemap.zbph.service.xfsbcgdyj;

import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXmfw;
import com.garralin.onemap.zbph.service.base.SpaceBaseService;

/**
 * @Description 项目范围服务
 */
public interface XfsbcgdYjXmfwService extends SpaceBaseService<XfsbcgdYjXmfw> {
}
