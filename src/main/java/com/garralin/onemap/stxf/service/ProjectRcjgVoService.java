/*
 * Thin Spring service over the ProjectRcjgVo repository: it saves, deletes by one or more ids,
 * looks up by id, lists by a filter string with or without paging and sorting, and lists project
 * ids. The save and delete methods run in a transaction that rolls back on any exception.
 */
package com.garralin.onemap.stxf.service;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.zhgd.dao.IProjectRcjgVoDao;
import com.garralin.zhgd.domain.ProjectRcjgVo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProjectRcjgVoService {

    @Autowired
    private IProjectRcjgVoDao iProjectRcjgVoDao;

    @Transactional(rollbackFor = Exception.class)
    public ProjectRcjgVo saveProjectRcjgVo(ProjectRcjgVo projectRcjgVo) {
        return iProjectRcjgVoDao.save(projectRcjgVo);
    }

    @Transactional(rollbackFor = Exception.class)
    public void delProjectRcjgVo(String... id) {
        if(id.length > 1) {
            for(String  tmp : id) {
                iProjectRcjgVoDao.deleteById(tmp);
            }
        } else {
            iProjectRcjgVoDao.deleteById(id[0]);
        }

    }

    public ProjectRcjgVo findById(String id) {
        return iProjectRcjgVoDao.findProjectRcjgVoById(id) ;
    }

    public Page<ProjectRcjgVo> findPages(String filterParam, String sortParam, int page, int size) {
        // QuerySpecification turns the filter string into a JPA Specification, and QueryParamUtil
        // turns the sort string into a Sort. The page number goes to PageRequest.of unchanged, and
        // PageRequest counts pages from zero.
        Page<ProjectRcjgVo> results = iProjectRcjgVoDao.findAll((Specification) new QuerySpecification(filterParam),
                PageRequest.of(page, size, QueryParamUtil.parseSortParams(sortParam)));
        return results;
    }

    public List<ProjectRcjgVo> findByFilter(String filterParam) {
        return iProjectRcjgVoDao.findAll((Specification) new QuerySpecification(filterParam));
    }

    public List<String> queryProjectIds(){
        return iProjectRcjgVoDao.queryProjectIds();
    }

}
