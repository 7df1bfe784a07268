/*
 * Pulls base-library records for one area code and year from a remote sync endpoint and upserts
 * them into the local repository. Reads are then served from that same repository. Each sync
 * stamps updatetime on every saved row, and the list and page queries sort by it descending when
 * no sort string is given. Filter and sort strings are turned into queries by QuerySpecification
 * and QueryParamUtil.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import cn.hutool.core.bean.BeanUtil;

import com.alibaba.fastjson.JSONObject;
import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKBaseDetailRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKBaseDetail;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKBaseService;
import com.garralin.onemap.zbph.service.zbsync.ZbsyncService;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

/**
 * 本底库基础信息服务接口实现
 */
@Service
public class ZBKBaseServiceImpl implements ZBKBaseService {

    @Autowired
    private ZBKBaseDetailRepository repository;

    @Autowired
    private ZbsyncService zbsyncService;

    @Override
    public void syncInfo(String xzqdm,String year) {
        JSONObject paramJson = new JSONObject();
        // The year argument goes out under the key zbnd.
        paramJson.put("xzqdm", xzqdm);
        paramJson.put("zbnd", year);
        JSONObject info = zbsyncService.createHttp(paramJson, "/index/getAllzb");

        // The response must carry its records as a JSON array under data, which is converted into
        // entities.
        List<ZBKBaseDetail> datas = info.getJSONArray("data").toJavaList(ZBKBaseDetail.class);

        for(ZBKBaseDetail data: datas){

            // Rows are matched by the area code and year of each returned record, not by id, so an
            // existing row is updated in place.
            ZBKBaseDetail detail = repository.queryByXzqdmAndZbnd(data.getXzqdm(),data.getZbnd());
            if(detail == null){
                data.setId(UUID.randomUUID().toString());
                detail = data;
            }else{
                // An existing row keeps its own id, and its other properties are copied from the
                // remote record.
                BeanUtil.copyProperties(data,detail,"id");
            }
            detail.setUpdatetime(new Date());
            repository.save(detail);
        }
    }

    @Override
    public ZBKBaseDetail queryInfo(String id){
        return repository.findById(id).orElse(null);
    }

    @Override
    public List<ZBKBaseDetail> queryList(String filterParam, String sortParam){
        // With no sort string, the most recently synced rows come first.
        if(StringUtils.isEmpty(sortParam))
            sortParam="SORT_updatetime_DESC";
        return repository.findAll(new QuerySpecification<>(filterParam),QueryParamUtil.parseSortParams(sortParam));
    }

    @Override
    public Page<ZBKBaseDetail> queryPage(String filterParam,String sortParam,int pageIndex,int pageSize){
        if(StringUtils.isEmpty(sortParam))
            sortParam="SORT_updatetime_DESC";
        // pageIndex is 1-based here. For example, pageIndex 1 with pageSize 20 becomes Spring page
        // 0, which is rows 0 to 19. pageIndex 0 would give page -1, which PageRequest.of rejects.
        return repository.findAll(new QuerySpecification<>(filterParam), PageRequest.of(pageIndex-1,pageSize,QueryParamUtil.parseSortParams(sortParam)));
    }
}
