/*
 * Returns filtered, sorted pages of ProjectLskFhk rows through the DAO.
 */
package com.garralin.onemap.stxf.service;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.zhgd.dao.IProjectLskFhkDao;
import com.garralin.zhgd.domain.ProjectLskFhk;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class ProjectLskFhkService {

    @Autowired
    private IProjectLskFhkDao projectLskFhkDao;

    public Page<ProjectLskFhk> findPages(String filterParam, String sortParam, int page, int size){
        // Unlike the other services here, page goes to PageRequest unchanged, so it is zero-based:
        // page 0 is the first page, and PageRequest.of rejects a negative page.
        Page<ProjectLskFhk> results = projectLskFhkDao.findAll(new QuerySpecification<ProjectLskFhk>(filterParam), PageRequest.of(page,size, QueryParamUtil.parseSortParams(sortParam)));
        return results;
    }


}
