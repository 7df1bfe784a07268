/*
 * Read-only queries over StxfJcyj, StxfJcyjXm and the VProjectDetailList view, each driven by a
 * QuerySpecification filter string and parsed sort parameters. getYjxm and getYjxm2 take one-based
 * page numbers. getYjxm2 adds cost and process to each view row from its first
 * StxfSubprojectFillin record.
 */
package com.garralin.onemap.stxf.service;

import com.alibaba.fastjson.JSONObject;
import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.core.support.JsonUtils;
import com.garralin.stxf.dao.StxfJcyjDao;
import com.garralin.stxf.dao.StxfJcyjXmDao;
import com.garralin.stxf.dao.StxfSubprojectFillinDao;
import com.garralin.stxf.dao.VProjectDetailListRepository;
import com.garralin.stxf.domain.StxfJcyj;
import com.garralin.stxf.domain.StxfJcyjXm;
import com.garralin.stxf.domain.StxfSubprojectFillin;
import com.garralin.stxf.domain.VProjectDetailList;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class JcyjService {

    @Autowired
    private StxfJcyjDao stxfJcyjDao;
    @Autowired
    private StxfJcyjXmDao stxfJcyjXmDao;
    @Autowired
    private StxfSubprojectFillinDao stxfSubprojectFillinDao;
    @Autowired
    private VProjectDetailListRepository vProjectDetailListDao;


    public List<StxfJcyj> getYjzb(String filterParam, String sortParam) {
        List<StxfJcyj> stxfJcyjs = this.stxfJcyjDao.findAll(new QuerySpecification(filterParam), QueryParamUtil.parseSortParams(sortParam));
        return stxfJcyjs;
    }

    public Page<StxfJcyjXm> getYjxm(String filterParam, String sortParam, Integer page, Integer pageSize) {
        // page is one-based, so page 1 maps to index 0. Page 0 gives index -1, which
        // PageRequest.of rejects.
        Page<StxfJcyjXm> stxfJcyjXms = this.stxfJcyjXmDao.findAll(new QuerySpecification(filterParam), PageRequest.of(page - 1, pageSize, QueryParamUtil.parseSortParams(sortParam)));
        return stxfJcyjXms;
    }

    public Page<JSONObject> getYjxm2(String filterParam, String sortParam,Integer page,Integer pageSize) {
        Page<VProjectDetailList> vProjectDetailLists = this.vProjectDetailListDao.findAll(new QuerySpecification(filterParam), PageRequest.of(page - 1, pageSize, QueryParamUtil.parseSortParams(sortParam)));
        List<JSONObject> list = new ArrayList<>();
        for (VProjectDetailList vProjectDetailList : vProjectDetailLists) {
            JSONObject jsonObject = JsonUtils.objectToJsonObject(vProjectDetailList);
            // Makes one extra lookup per row. Without a fill-in record, cost and process default
            // to 0.
            StxfSubprojectFillin fillin = stxfSubprojectFillinDao.findFirstBySubprojectId(vProjectDetailList.getId());
            if (fillin != null) {
                jsonObject.put("cost",fillin.getCost());
                jsonObject.put("process",fillin.getProcess());
            } else {
                jsonObject.put("cost",0);
                jsonObject.put("process",0);
            }
            list.add(jsonObject);
        }
        // The total comes from the view query, so page counts match it even though the content is
        // rebuilt as JSON.
        Page<JSONObject> pager = new PageImpl(list,PageRequest.of(page - 1, pageSize),vProjectDetailLists.getTotalElements());
        return pager;
    }


}
