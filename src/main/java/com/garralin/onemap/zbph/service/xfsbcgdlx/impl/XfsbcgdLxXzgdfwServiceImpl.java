/*
 * Stores the xzgdfw ranges of a project through a repository keyed by xmid. saveCover replaces a
 * project's whole set of ranges.
 */
package com.garralin.onemap.zbph.service.xfsbcgdlx.impl;

import com.garralin.onemap.zbph.dao.xfsbcgdlx.XfsbcgdLxXzgdfwRepository;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXzgdfw;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxXzgdfwService;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class XfsbcgdLxXzgdfwServiceImpl implements XfsbcgdLxXzgdfwService {

    @Autowired
    private XfsbcgdLxXzgdfwRepository repository;

    @Override
    public List<XfsbcgdLxXzgdfw> findByPid(String pid) {
        return repository.findByXmid(pid);
    }

    @Override
    public void saveCover(List<XfsbcgdLxXzgdfw> list) {
        // An empty list returns at once, so a project's stored ranges can't be cleared through
        // this method.
        if(!list.isEmpty()){
            // The project is taken from the first element, so every element must carry the same
            // xmid.
            repository.deleteByXmid(list.get(0).getXmid());
            list.stream().forEach(f->{
                if(StringUtils.isBlank(f.getId())){
                    // Only blank ids get a new UUID, so existing ids are saved again as they are.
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
