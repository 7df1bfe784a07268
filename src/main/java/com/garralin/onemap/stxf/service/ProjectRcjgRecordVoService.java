/*
 * Thin service over IProjectRcjgRecordVoDao for ProjectRcjgRecordVo. Save and delete run in
 * transactions that roll back on any exception. Both listing methods turn the filter string into a
 * QuerySpecification and the sort string into a Sort through QueryParamUtil. findPages wraps these
 * in a zero-based PageRequest, while findAll returns every match unpaged.
 */
package com.garralin.onemap.stxf.service;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.zhgd.dao.IProjectRcjgRecordVoDao;
import com.garralin.zhgd.domain.ProjectRcjgRecordVo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProjectRcjgRecordVoService {

    @Autowired
    private IProjectRcjgRecordVoDao iProjectRcjgRecordVoDao;

    @Transactional(rollbackFor = Exception.class)
    public ProjectRcjgRecordVo saveProjectRcjgRecordVo(ProjectRcjgRecordVo projectRcjgRecordVo) {
        return iProjectRcjgRecordVoDao.save(projectRcjgRecordVo);
    }

    @Transactional(rollbackFor = Exception.class)
    public void delProjectRcjgRecordVo(String... id) {
        if (id.length > 1) {
            for (String tmp : id) {
                iProjectRcjgRecordVoDao.deleteById(tmp);
            }
        } else {
            iProjectRcjgRecordVoDao.deleteById(id[0]);
        }
    }

    public ProjectRcjgRecordVo findById(String id) {
        return iProjectRcjgRecordVoDao.findProjectRcjgRecordVoById(id);
    }

    public Page<ProjectRcjgRecordVo> findPages(String filterParam, String sortParam, int page, int size) {
        Page<ProjectRcjgRecordVo> results = iProjectRcjgRecordVoDao.findAll(new QuerySpecification(filterParam),
                PageRequest.of(page, size, QueryParamUtil.parseSortParams(sortParam)));

        return results;
    }

    public List<ProjectRcjgRecordVo> findAll(String filterParam, String sortParam) {
        return iProjectRcjgRecordVoDao.findAll(new QuerySpecification(filterParam), QueryParamUtil.parseSortParams(sortParam));
    }

}
