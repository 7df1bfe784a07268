/*
 * Lists all dictionary entries or looks one up by its state string.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.zbph.domain.base.CheckStateDict;

import java.util.List;

/**
 * 冲突状态标准字典服务
 */
public interface CheckStateDictService {
    List<CheckStateDict> findAll();

    CheckStateDict findByState(String ksdlh);
}
