/*
 * Basic persistence for ProjectRcjg, the per-project counter and state row that
 * ProjectRcjgRecordService updates on submission and review. Writes are transactional and roll
 * back on any exception. findByProjectId looks the row up by project, and findPages filters, sorts
 * and pages rows through QuerySpecification, QueryParamUtil and a zero-based PageRequest.
 */
package com.garralin.onemap.stxf.service;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.zhgd.dao.IProjectRcjgDao;
import com.garralin.zhgd.domain.ProjectRcjg;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProjectRcjgService {

    @Autowired
    private IProjectRcjgDao iProjectRcjgDao;

    @Transactional(rollbackFor = Exception.class)
    public ProjectRcjg saveProjectRcjg(ProjectRcjg projectRcjg) {
        return iProjectRcjgDao.save(projectRcjg);
    }

    @Transactional(rollbackFor = Exception.class)
    public void delProjectRcjg(String... id) {
        if (id.length > 1) {
            for (String tmp : id) {
                iProjectRcjgDao.deleteById(tmp);
            }
        } else {
            iProjectRcjgDao.deleteById(id[0]);
        }
    }

    public ProjectRcjg findById(String id) {
        return iProjectRcjgDao.findProjectRcjgById(id);
    }

    public ProjectRcjg findByProjectId(String projectId) {
        return iProjectRcjgDao.findProjectRcjgByProjectId(projectId);
    }


    public Page<ProjectRcjg> findPages(String filterParam, String sortParam, int page, int size) {
        Page<ProjectRcjg> results = iProjectRcjgDao.findAll(new QuerySpecification(filterParam),
                PageRequest.of(page, size, QueryParamUtil.parseSortParams(sortParam)));

        return results;
    }

}
