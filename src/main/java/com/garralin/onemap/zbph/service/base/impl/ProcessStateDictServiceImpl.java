/*
 * Resolves process state codes to dictionary entries, loading the whole dictionary once per thread
 * and searching it in memory. The per-thread copy is cleared when a ServletRequestHandledEvent is
 * delivered, so a later call loads it again.
 */
package com.garralin.onemap.zbph.service.base.impl;

import com.garralin.onemap.zbph.dao.base.ProcesStateDictRepository;
import com.garralin.onemap.zbph.domain.base.ProcessStateDict;
import com.garralin.onemap.zbph.service.base.ProcessStateDictService;
import com.google.api.client.util.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.web.context.support.ServletRequestHandledEvent;

@Service
public class ProcessStateDictServiceImpl implements ProcessStateDictService, ApplicationListener<ServletRequestHandledEvent> {
    @Autowired
    private ProcesStateDictRepository procesStateDictRepository;

    /**
     * Each thread holds its own list, so lookups made while one request is handled share a single
     * repository load.
     */
    private ThreadLocal<List<ProcessStateDict>> threadDicts = new ThreadLocal<>();

    public List<ProcessStateDict> findAll() {
        if (threadDicts.get() == null) {
            threadDicts.set(Lists.newArrayList(procesStateDictRepository.findAll()));
        }
        return threadDicts.get();
    }

    public ProcessStateDict findByState(String state) {
        List<ProcessStateDict> dictList = findAll();
        // Codes are compared after upper-casing both sides, so "a" finds "A"; the first match
        // wins, null means no entry, and state must not be null.
        return dictList.stream().filter(f -> f.getProcessState().toUpperCase().equals(state.toUpperCase())).findFirst().orElse(null);
    }

    @Override
    public void onApplicationEvent(ServletRequestHandledEvent event) {
        // Setting null marks the calling thread's copy as empty, so the next findAll on that
        // thread queries the repository again.
        threadDicts.set(null);
    }
}
