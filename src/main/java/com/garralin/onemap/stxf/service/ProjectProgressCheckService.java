/*
 * Thin Spring service over IProjectProgressCheckDao that saves, deletes, fetches by id and pages
 * ProjectProgressCheck records; save and delete run in transactions that roll back on any
 * exception.
 */
package com.garralin.onemap.stxf.service;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.zhgd.dao.IProjectProgressCheckDao;
import com.garralin.zhgd.domain.ProjectProgressCheck;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProjectProgressCheckService {

    @Autowired
    private IProjectProgressCheckDao iProjectProgressCheckDao;

    @Transactional(rollbackFor = Exception.class)
    public ProjectProgressCheck saveProjectProgressCheck(ProjectProgressCheck projectProgressCheck) {
        return (ProjectProgressCheck)iProjectProgressCheckDao.save(projectProgressCheck);
    }

    @Transactional(rollbackFor = Exception.class)
    public void delProjectProgressCheck(String... id) {
        // Every id is deleted in turn within one transaction. At least one id is required, since
        // with none id[0] throws ArrayIndexOutOfBoundsException.
        if (id.length > 1) {
            for (String tmp : id) {
                iProjectProgressCheckDao.deleteById(tmp);
            }
        } else {
            iProjectProgressCheckDao.deleteById(id[0]);
        }
    }

    public ProjectProgressCheck findById(String id) {
        return iProjectProgressCheckDao.findProjectProgressCheckById(id);
    }

    public Page<ProjectProgressCheck> findPages(String filterParam, String sortParam, int page, int size) {
        // filterParam is parsed into a QuerySpecification and sortParam into a Sort by
        // QueryParamUtil. page is zero-based, as PageRequest.of expects.
        Specification<ProjectProgressCheck> spec = new QuerySpecification(filterParam);
        Page<ProjectProgressCheck> results = iProjectProgressCheckDao.findAll(spec, PageRequest.of(page, size, QueryParamUtil.parseSortParams(sortParam)));
        return results;
    }
}
