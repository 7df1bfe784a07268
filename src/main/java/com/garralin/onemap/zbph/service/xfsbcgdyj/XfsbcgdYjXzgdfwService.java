package com.garralin.onemap.zbph.service.xfsbcgdyj;

import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXzgdfw;
import com.garralin.onemap.zbph.service.base.SpaceBaseService;

/**
 * @Description 限制图斑范围服务
 */
public interface XfsbcgdYjXzgdfwService extends SpaceBaseService<XfsbcgdYjXzgdfw> {

}
