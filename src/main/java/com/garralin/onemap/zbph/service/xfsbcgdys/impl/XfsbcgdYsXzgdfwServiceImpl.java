/*
 * Treats a project's XfsbcgdYsXzgdfw rows as one set that saveCover replaces whole: it deletes by
 * project id, then saves the new list.
 */
package com.garralin.onemap.zbph.service.xfsbcgdys.impl;

import com.garralin.onemap.zbph.dao.xfsbcgdys.XfsbcgdYsXzgdfwRepository;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXzgdfw;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsXzgdfwService;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class XfsbcgdYsXzgdfwServiceImpl implements XfsbcgdYsXzgdfwService {

    @Autowired
    private XfsbcgdYsXzgdfwRepository repository;

    @Override
    public List<XfsbcgdYsXzgdfw> findByPid(String pid) {
        return repository.findByXmid(pid);
    }

    @Override
    public void saveCover(List<XfsbcgdYsXzgdfw> list) {
        // An empty list skips everything, so old rows are kept; use deleteByPid to clear them.
        if(!list.isEmpty()){
            // The project id comes from the first element only, so old rows of other projects in
            // the same list are not deleted, only added to.
            repository.deleteByXmid(list.get(0).getXmid());
            list.stream().forEach(f->{
                if(StringUtils.isBlank(f.getId())){
                    // Blank ids get a random UUID, so those rows are inserted as new; existing ids
                    // are kept.
                    f.setId(UUID.randomUUID().toString());
                }
            });
            repository.saveAll(list);
        }
    }

    @Override
    public void deleteByPid(String pid) {
        repository.deleteByXmid(pid);
    }
}
