/*
 * Treats a project's XfsbcgdYsXmfw rows as one set that saveCover replaces whole: it deletes by
 * project id, then saves the new list.
 */
package com.garralin.onemap.zbph.service.xfsbcgdys.impl;

import com.garralin.onemap.zbph.dao.xfsbcgdys.XfsbcgdYsXmfwRepository;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmfw;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsXmfwService;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class XfsbcgdYsXmfwServiceImpl implements XfsbcgdYsXmfwService {
    @Autowired
    private XfsbcgdYsXmfwRepository repository;

    @Override
    public List<XfsbcgdYsXmfw> findByPid(String id) {
       return repository.findByXmid(id); 
    }

    @Override
    public void saveCover(List<XfsbcgdYsXmfw> list) {
        // An empty list returns without deleting, so saveCover cannot clear a project; deleteByPid
        // does that.
        if (list.isEmpty()) return;
        // The project id comes from the first element only. Rows in the list that belong to other
        // projects are saved, but their old rows are not deleted.
        repository.deleteByXmid(list.get(0).getXmid());
        list.stream().forEach(f -> {
            if (StringUtils.isBlank(f.getId())) {
                // Blank ids get a random UUID; existing ids are kept.
                f.setId(UUID.randomUUID().toString());
            }
        });
        repository.saveAll(list);
    }

    @Override
    public void deleteByPid(String pid) {
        repository.deleteByXmid(pid);
    }
}
