/*
 * Lists all process-state dictionary entries or finds one by its state string.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.zbph.domain.base.ProcessStateDict;

import java.util.List;

/**
 * 流程状态标准字典服务
 */
public interface ProcessStateDictService {
    List<ProcessStateDict> findAll();

    ProcessStateDict findByState(String ksdlh);
}
