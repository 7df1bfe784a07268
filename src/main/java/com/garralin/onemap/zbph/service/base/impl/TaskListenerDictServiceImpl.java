/*
 * Resolves task listener names to dictionary entries, loading the whole dictionary once per thread
 * and searching it in memory. The per-thread copy is cleared when a ServletRequestHandledEvent is
 * delivered, so a later call loads it again.
 */
package com.garralin.onemap.zbph.service.base.impl;

import com.garralin.onemap.zbph.dao.base.TaskListenerDictRepository;
import com.garralin.onemap.zbph.domain.base.TaskListenerDetailDict;
import com.garralin.onemap.zbph.service.base.TaskListenerDictService;
import com.google.api.client.util.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.web.context.support.ServletRequestHandledEvent;

@Service
public class TaskListenerDictServiceImpl implements TaskListenerDictService, ApplicationListener<ServletRequestHandledEvent> {
    @Autowired
    private TaskListenerDictRepository taskListenerDictRepository;

    /**
     * Each thread holds its own list, so lookups made while one request is handled share a single
     * repository load.
     */
    private ThreadLocal<List<TaskListenerDetailDict>> threadDicts = new ThreadLocal<>();

    public List<TaskListenerDetailDict> findAll() {
        if (threadDicts.get() == null) {
            threadDicts.set(Lists.newArrayList(taskListenerDictRepository.findAll()));
        }
        return threadDicts.get();
    }

    public TaskListenerDetailDict findByName(String name) {
        List<TaskListenerDetailDict> dictList = findAll();
        // Names are compared after upper-casing both sides, so case does not matter; the first
        // match wins, null means no entry, and name must not be null.
        return dictList.stream().filter(f -> f.getName().toUpperCase().equals(name.toUpperCase())).findFirst().orElse(null);
    }

    @Override
    public void onApplicationEvent(ServletRequestHandledEvent event) {
        // Setting null marks the calling thread's copy as empty, so the next findAll on that
        // thread queries the repository again.
        threadDicts.set(null);
    }
}
