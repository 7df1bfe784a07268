/*
 * Spring service that passes calls for output detail records straight through to one injected
 * repository. It adds only two things: paging setup for filtered queries, and turning an empty id
 * lookup into null. A filtered query builds a QuerySpecification from the filter string and a
 * PageRequest from the page number, page size and parsed sort string.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKOutputDetailRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetail;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOutputDetailService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class ZBKOutputDetailServiceImpl implements ZBKOutputDetailService{

    @Autowired
    private ZBKOutputDetailRepository zbkOutputDetailRepository;

    @Override
    public List<ZBKOutputDetail> findListBySid(String sid) {
        return zbkOutputDetailRepository.findListBySid(sid);
    }

    @Override
    public Page<ZBKOutputDetail> queryByFilter(String filterParam, String sortParam, int start, int limit) {
        // The start argument is one-based while PageRequest.of is zero-based, so start 1 fetches
        // the first page; start 0 would give index -1, which PageRequest.of rejects.
        Page<ZBKOutputDetail> results = zbkOutputDetailRepository.findAll(new QuerySpecification(filterParam),
                PageRequest.of(start-1, limit, QueryParamUtil.parseSortParams(sortParam)));
        return results;
    }

    @Override
    public ZBKOutputDetail findById(String id) {
        // Returns null instead of an empty Optional when no record has this id, so callers must
        // check for null.
        return zbkOutputDetailRepository.findById(id).orElse(null);
    }

    @Override
    public List<ZBKOutputDetail> findByIds(List<String> id) {
        return zbkOutputDetailRepository.findListByIds(id);
    }

    @Override
    public void saveOrUpdate(ZBKOutputDetail zbkOutputDetail) {
        zbkOutputDetailRepository.save(zbkOutputDetail);
    }

    @Override
    public void delete(ZBKOutputDetail zbkOutputDetail) {
        zbkOutputDetailRepository.delete(zbkOutputDetail);
    }

    @Override
    public void deleteByLsh(String lsh) {
        zbkOutputDetailRepository.deleteByLsh(lsh);
    }
}
