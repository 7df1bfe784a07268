/*
 * Stores, deletes and queries project progress entries through IProjectProgressDao. Saving stamps
 * creator details only on new entries, and deletion takes one or more ids. The page and list
 * queries turn the filter string into a QuerySpecification and the sort string into a Sort via
 * QueryParamUtil.
 */
package com.garralin.onemap.stxf.service;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.zhgd.dao.IProjectProgressDao;
import com.garralin.zhgd.domain.ProjectProgress;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProjectProgressService {

    @Autowired
    private IProjectProgressDao iProjectProgressDao;

    /**
     * Only an entry whose id is null, empty or blank gets the creation time and the user's id and
     * username. An existing entry keeps whatever creation fields it already carries.
     */
    @Transactional(rollbackFor = Exception.class)
    public ProjectProgress saveProjectProgress(ProjectProgress projectProgress, SysUser user){
        if (StringUtils.isBlank(projectProgress.getId())) {
            projectProgress.setCreateTime(new Date());
            projectProgress.setCreateUser(user.getId());
            projectProgress.setCreateName(user.getUsername());
        }
        return iProjectProgressDao.save(projectProgress);
    }

    /**
     * At least one id is required, because an empty call reaches id[0] and throws
     * ArrayIndexOutOfBoundsException. All deletes share one transaction, so a failure on any id
     * also rolls back the earlier ones.
     */
    @Transactional(rollbackFor = Exception.class)
    public void delProjectProgress(String ... id){
        if(id.length>1){
            for (String tmp : id) {
                iProjectProgressDao.deleteById( tmp);
            }
        }else {
            iProjectProgressDao.deleteById(id[0]);
        }
    }

    public ProjectProgress findById(String id) {
        return  iProjectProgressDao.findProjectProgressById(id);
    }

    public Page<ProjectProgress> findPages(String filterParam, String sortParam, int page, int size){
        // page goes to PageRequest unchanged, so it is zero-based here, while the analysis
        // services subtract one from their page.
        Page<ProjectProgress> results = iProjectProgressDao.findAll(new QuerySpecification(filterParam), PageRequest.of(page,size, QueryParamUtil.parseSortParams(sortParam)));
        return results;
    }

    public List<ProjectProgress> findAllByProjectId(String filterParam, String sortParam,String projectId){
        // The caller's filterParam is discarded and replaced by a single projectId equality
        // filter, so projectId "p1" gives "Q_projectId_S_EQ=p1".
        filterParam = "Q_projectId_S_EQ="+projectId;
        return findAll(filterParam,sortParam);
    }

    public List<ProjectProgress> findAll(String filterParam, String sortParam){
        List<ProjectProgress> list = iProjectProgressDao.findAll(new QuerySpecification(filterParam), QueryParamUtil.parseSortParams(sortParam));
        return list;
    }

}
