/*
 * Gives basic persistence for analysis item definitions: a paged query with filter and sort
 * strings, save, delete by id and lookup by id. Each call runs in the class-level transaction,
 * which rolls back on any exception.
 */
package com.garralin.onemap.stxf.service;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.zhgd.dao.ProjectRcjgAnalyItemDao;
import com.garralin.zhgd.domain.ProjectRcjgAnalyItem;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class ProjectRcjgAnalyItemService {
	
	@Autowired 
	private ProjectRcjgAnalyItemDao projectRcjgAnalyItemDao;
	

	public Page<ProjectRcjgAnalyItem> getPageList(String filterParam,String sortParam,Integer page,Integer pageSize){
		// page is one-based, so page 1 becomes PageRequest index 0. Page 0 gives -1, which
		// PageRequest.of rejects with IllegalArgumentException, and a null page or pageSize fails
		// on unboxing.
		return projectRcjgAnalyItemDao.findAll(new QuerySpecification(filterParam),
				PageRequest.of(page-1, pageSize, QueryParamUtil.parseSortParams(sortParam)));
	}

	
	public void addOne(ProjectRcjgAnalyItem projectRcjgAnalyItem){
		projectRcjgAnalyItemDao.save(projectRcjgAnalyItem);
	}
	
	public void deleteOne(String id){
		projectRcjgAnalyItemDao.deleteById(id);
	} 
	
	public ProjectRcjgAnalyItem  queryOne(String id) {
		return projectRcjgAnalyItemDao.queryById(id);
	}
}
