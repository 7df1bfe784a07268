/*
 * Read-only Spring service over the ProjectGdbhCbbcgdZbkHjVo view entity, offering filtered,
 * sorted paged queries and lookup by id.
 */
package com.garralin.onemap.stxf.service;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.zhgd.dao.ProjectGdbhCbbcgdZbkHjVoDao;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkHjVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

/**
 * 占补平衡项目-占补平衡成果-耕地发展旱改水服务vo
 */
@Service
public class ProjectGdbhCbbcgdZbkHjVoService {

    @Autowired
    private ProjectGdbhCbbcgdZbkHjVoDao projectGdbhCbbcgdZbkHjVoDao;

    public Page<ProjectGdbhCbbcgdZbkHjVo> getPageList(String filterParam, String sortParam, Integer page, Integer pageSize) {
        // The page argument is one-based and is lowered by one for PageRequest, so page 1 reads
        // index 0.
        return projectGdbhCbbcgdZbkHjVoDao.findAll(new QuerySpecification<ProjectGdbhCbbcgdZbkHjVo>(filterParam), PageRequest.of(page - 1, pageSize, QueryParamUtil.parseSortParams(sortParam)));
    }
    public ProjectGdbhCbbcgdZbkHjVo queryOne(String id) {
        // Uses the DAO's own queryById rather than findById, so the result for an unknown id is
        // whatever that query returns.
        return projectGdbhCbbcgdZbkHjVoDao.queryById(id);
    }
}
