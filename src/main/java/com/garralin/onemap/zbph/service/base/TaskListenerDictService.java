/*
 * Lists all TaskListenerDetailDict entries or finds one by its name.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.zbph.domain.base.TaskListenerDetailDict;

import java.util.List;

public interface TaskListenerDictService {
    List<TaskListenerDetailDict> findAll();

    TaskListenerDetailDict findByName(String name);
}
