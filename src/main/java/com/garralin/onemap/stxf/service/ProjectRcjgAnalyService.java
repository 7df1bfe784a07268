/*
 * Gives basic persistence for analysis runs: a paged query with filter and sort strings, save,
 * delete by id and lookup by id. Each call runs in the class-level transaction, which rolls back
 * on any exception.
 */
package com.garralin.onemap.stxf.service;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.zhgd.dao.ProjectRcjgAnalyDao;
import com.garralin.zhgd.domain.ProjectRcjgAnaly;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class ProjectRcjgAnalyService {
	
	@Autowired 
	private ProjectRcjgAnalyDao projectRcjgAnalyDao;
	
	public Page<ProjectRcjgAnaly> getPageList(String filterParam,String sortParam,Integer page,Integer pageSize){
		// page is one-based: page 1 becomes PageRequest index 0, and page 0 makes PageRequest.of
		// throw IllegalArgumentException.
		return projectRcjgAnalyDao.findAll(new QuerySpecification(filterParam),
				PageRequest.of(page-1, pageSize, QueryParamUtil.parseSortParams(sortParam)));
	}

	
	public void addOne(ProjectRcjgAnaly projectRcjgAnaly){
		projectRcjgAnalyDao.save(projectRcjgAnaly);
	}
	
	public void deleteOne(String id){
		projectRcjgAnalyDao.deleteById(id);
	} 
	
	public ProjectRcjgAnaly  queryOne(String id) {
		return projectRcjgAnalyDao.queryById(id);
	}
	
	
}
