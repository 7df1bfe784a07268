package com.garralin.onemap.zbph.service.zbtj.hj;

import com.garralin.onemap.zbph.domain.zbtj.Zbhj;
import com.garralin.onemap.zbph.service.base.AbstractXmxxService;

/**
 * @Description 占补平衡指标核减项目信息服务
 */
public interface ZbhjService extends AbstractXmxxService<Zbhj> {
}
