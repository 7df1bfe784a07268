package com.garralin.onemap.zbph.service.zbtj.hz;

import com.garralin.onemap.zbph.domain.zbtj.Zbhz;
import com.garralin.onemap.zbph.service.base.AbstractXmxxService;

/**
 * @Description 占补平衡指标划转项目信息服务
 */
public interface ZbhzService extends AbstractXmxxService<Zbhz> {

}
