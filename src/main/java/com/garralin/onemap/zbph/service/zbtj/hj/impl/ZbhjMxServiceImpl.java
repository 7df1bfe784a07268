package com.garralin.onemap.zbph.service.zbtj.hj.impl;

import com.garralin.onemap.zbph.domain.zbtj.ZbhjMx;
import com.garralin.onemap.zbph.service.base.impl.BaseXmglxxServiceImpl;

import org.springframework.stereotype.Service;

/**
 * @Description 占补平衡指标核减明细服务
 */
@Service
public class ZbhjMxServiceImpl extends BaseXmglxxServiceImpl<ZbhjMx> {
}
