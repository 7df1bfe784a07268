/*
 * Looks up project records, paged by filter or singly by xmbh. Filtered pages can optionally have
 * each record's plot list attached through the plot service.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKXMDetailRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKXMDetail;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKXMDetailService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class ZBKXMDetailServiceImpl implements ZBKXMDetailService {

    @Autowired
    private ZBKXMDetailRepository zbkxmDetailRepository;

    @Autowired
    private ZBKDKDetailService zbkdkDetailService;

    @Override
    public Page<ZBKXMDetail> queryByFilter(String filterParam, String sortParam, int start, int limit, boolean dkDetails) {
        // start is one-based, as PageRequest.of(start-1, ...) shows; start 1 is the first page.
        Page<ZBKXMDetail> results = zbkxmDetailRepository.findAll(new QuerySpecification(filterParam),
                PageRequest.of(start-1, limit, QueryParamUtil.parseSortParams(sortParam)));
        if(!dkDetails)
            return results;
        // Runs one findListByXmbh query per record on the page, so a page of 20 records issues 20
        // extra queries. The records in the page are changed in place.
        results.getContent().forEach(f->f.setDkDetails(zbkdkDetailService.findListByXmbh(f.getXmbh())));
        return results;
    }

    @Override
    public ZBKXMDetail findByXmbh(String xmbh) {
        // The xmbh is used as the primary key; the method returns null when no record matches.
        return zbkxmDetailRepository.findById(xmbh).orElse(null);
    }
}
