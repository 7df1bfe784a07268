/*
 * Rebuilds and reads per-project analysis runs. doAnaly and doAnalyJhk take their projects either
 * from a filter, when all are checked, or from an explicit id list, and tag them "rcjg" or "jhk"
 * respectively. addAnaly and batchAnaly then delete each project's earlier analysis and records,
 * save a fresh analysis in state 0 and add one INIT record per analysis item. queryByProjectId
 * reads an analysis back together with its records. Everything runs in the class-level
 * transaction, so a rebuild commits or rolls back as a whole.
 */
package com.garralin.onemap.stxf.service;

import cn.hutool.core.util.ObjectUtil;

import com.garralin.base.metadata.service.ModelManageService;
import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.stxf.constant.ProjectRcjgAnalyStateConstant;
import com.garralin.onemap.stxf.dto.ProjectRcjgAnalyDto;
import com.garralin.zhgd.dao.ProjectRcjgAnalyDao;
import com.garralin.zhgd.dao.ProjectRcjgAnalyItemDao;
import com.garralin.zhgd.dao.ProjectRcjgAnalyRecordDao;
import com.garralin.zhgd.domain.ProjectRcjgAnaly;
import com.garralin.zhgd.domain.ProjectRcjgAnalyItem;
import com.garralin.zhgd.domain.ProjectRcjgAnalyRecord;
import com.garralin.zhgd.domain.ProjectRcjgVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class ProjectRcjgAnalyRecordService {
	
	@Autowired 
	private ProjectRcjgAnalyRecordDao projectRcjgAnalyRecordDao;
	
	@Autowired 
	private ProjectRcjgAnalyItemDao projectRcjgAnalyItemDao;
	
	@Autowired 
	private ProjectRcjgAnalyDao projectRcjgAnalyDao;
	
	@Autowired
	private ProjectRcjgVoService projectRcjgVoService;

	@Autowired
	ModelManageService modelManageService;
	
	public Page<ProjectRcjgAnalyRecord> getPageList(String filterParam,String sortParam,Integer page,Integer pageSize){
		// page is one-based: page 2 with pageSize 10 becomes PageRequest index 1 and covers rows
		// 10 to 19.
		return projectRcjgAnalyRecordDao.findAll(new QuerySpecification(filterParam),
				PageRequest.of(page-1, pageSize, QueryParamUtil.parseSortParams(sortParam)));
	}

	
	public void addOne(ProjectRcjgAnalyRecord projectRcjgAnaly){
		projectRcjgAnalyRecordDao.save(projectRcjgAnaly);
	}
	
	public void deleteOne(String id){
		projectRcjgAnalyRecordDao.deleteById(id);
	} 
	
	public ProjectRcjgAnalyRecord  queryOne(String id) {
		return projectRcjgAnalyRecordDao.queryById(id);
	}
	
	
	public void doAnaly(ProjectRcjgAnalyDto projectRcjgAnalyDto) {
		// getIsAllChecked is unboxed, so it must be non-null.
		Boolean isAllChecked = projectRcjgAnalyDto.getIsAllChecked();
		if(isAllChecked){
			String filterParam = projectRcjgAnalyDto.getFilterParam();
			// When all are checked, every project matching the DTO's filter is rebuilt, and the
			// explicit id list is ignored.
			List<ProjectRcjgVo> list = projectRcjgVoService.findByFilter(filterParam);
			batchAnaly(list,"rcjg");
		}else{
			List<String> projectIds = projectRcjgAnalyDto.getProjectIds();
			addAnaly(projectIds,"rcjg");
		}
	}

	public void doAnalyJhk(ProjectRcjgAnalyDto projectRcjgAnalyDto) {
		Boolean isAllChecked = projectRcjgAnalyDto.getIsAllChecked();
		if(isAllChecked){
			String filterParam = projectRcjgAnalyDto.getFilterParam();
			List<ProjectRcjgVo> projectRcjgVoList = new ArrayList<>();
			// The project rows come from the model table tb_project_gdbh_cbbcgd_jhk through
			// ModelManageService, filtered by the DTO's filter string.
			List<Map<String, Object>> jhkList = modelManageService.findList("tb_project_gdbh_cbbcgd_jhk", "", filterParam);
			for(Map<String, Object> data:jhkList){
				// Null rows are skipped. Any other row must hold non-null f_id, f_code and f_name,
				// because calling toString on a missing value throws NullPointerException.
				if(ObjectUtil.isNotNull(data)){
					ProjectRcjgVo projectRcjgVo = new ProjectRcjgVo();
					projectRcjgVo.setProjectVoId(data.get("f_id").toString());
					projectRcjgVo.setCode(data.get("f_code").toString());
					projectRcjgVo.setName(data.get("f_name").toString());
					projectRcjgVoList.add(projectRcjgVo);
				}
			}
			batchAnaly(projectRcjgVoList,"jhk");
		}else{
			List<String> projectIds = projectRcjgAnalyDto.getProjectIds();
			addAnaly(projectIds,"jhk");
		}
	}
	
	
	private void addAnaly(List<String> projectIds,String projectType) {
		// An empty list does nothing, and a null list throws. The item definitions are loaded once
		// and reused for every project.
		if(projectIds.size()>0) {
			
			List<ProjectRcjgAnalyRecord> saveProjectRcjgAnalyRecoreds = new ArrayList<>();
			List<ProjectRcjgAnalyItem> projectRcjgAnalyItems = projectRcjgAnalyItemDao.getAll();
			
			for(String projectId:projectIds) {
				//先删除分析区的记录
				projectRcjgAnalyDao.deleteByProjectId(projectId);
				// Both deletes run before the new analysis is saved, so each project is left with
				// only the analysis and records built here.
				projectRcjgAnalyRecordDao.deleteByProjectId(projectId);
				
				
				ProjectRcjgAnaly projectRcjgAnaly = new ProjectRcjgAnaly();
				projectRcjgAnaly.setProjectId(projectId);
				projectRcjgAnaly.setAnalyState(0);
				projectRcjgAnaly.setCreateTime(new Date());
				projectRcjgAnaly.setUpdateTime(new Date());
				projectRcjgAnaly.setProjectType(projectType);
				
				// save runs before getId is read in the item loop, because each record refers to
				// this analysis through that id.
				projectRcjgAnalyDao.save(projectRcjgAnaly);
				
				// One record is made per item per project: 3 projects and 5 items give 15 records.
				// With no items, the analyses are still saved but no records are created.
				for(ProjectRcjgAnalyItem projectRcjgAnalyItem:projectRcjgAnalyItems) {
					 ProjectRcjgAnalyRecord projectRcjgAnalyRecord = new ProjectRcjgAnalyRecord();
					 projectRcjgAnalyRecord.setAnalyId(projectRcjgAnaly.getId());
					 projectRcjgAnalyRecord.setAnalyItemId(projectRcjgAnalyItem.getId());
					 projectRcjgAnalyRecord.setAnalyState(ProjectRcjgAnalyStateConstant.INIT);
					 projectRcjgAnalyRecord.setProjectId(projectId);
					 projectRcjgAnalyRecord.setAnalyItemKey(projectRcjgAnalyItem.getLayerName());
					 saveProjectRcjgAnalyRecoreds.add(projectRcjgAnalyRecord);
				}
	
			}
			// Records from all projects are collected first and written with one saveAll after the
			// loop.
			projectRcjgAnalyRecordDao.saveAll(saveProjectRcjgAnalyRecoreds);
		}
	}
	
	
	
/**
 * Works like addAnaly, but the project ids come from the value objects, and the old data for the
 * whole list is deleted once before any analysis is created.
 */
private void batchAnaly(List<ProjectRcjgVo> projectList,String projectType) {
	if(projectList.size()>0) {
		
		List<ProjectRcjgAnalyRecord> saveProjectRcjgAnalyRecoreds = new ArrayList<>();
		List<ProjectRcjgAnalyItem> projectRcjgAnalyItems = projectRcjgAnalyItemDao.getAll();
		
		
		//分析的projectId
		List<String> projectIds =projectList.stream().map(project->project.getProjectVoId()).collect(Collectors.toList());
		
		// The collected project ids are handed to the batch delete of both the analysis and the
		// record DAO.
		projectRcjgAnalyDao.batchDeleteByIds(projectIds);
		projectRcjgAnalyRecordDao.batchDeleteByIds(projectIds);
		
		
		for(ProjectRcjgVo project:projectList) {
			String proId = project.getProjectVoId();
			
			ProjectRcjgAnaly projectRcjgAnaly = new ProjectRcjgAnaly();
			projectRcjgAnaly.setProjectId(proId);
			projectRcjgAnaly.setAnalyState(0);
			projectRcjgAnaly.setCreateTime(new Date());
			projectRcjgAnaly.setUpdateTime(new Date());
			projectRcjgAnaly.setProjectType(projectType);
			
			projectRcjgAnalyDao.save(projectRcjgAnaly);
			
			for(ProjectRcjgAnalyItem projectRcjgAnalyItem:projectRcjgAnalyItems) {
				 ProjectRcjgAnalyRecord projectRcjgAnalyRecord = new ProjectRcjgAnalyRecord();
				 projectRcjgAnalyRecord.setAnalyId(projectRcjgAnaly.getId());
				 projectRcjgAnalyRecord.setAnalyItemId(projectRcjgAnalyItem.getId());
				 projectRcjgAnalyRecord.setAnalyState(ProjectRcjgAnalyStateConstant.INIT);
				 projectRcjgAnalyRecord.setProjectId(proId);
				 projectRcjgAnalyRecord.setAnalyItemKey(projectRcjgAnalyItem.getLayerName());
				 saveProjectRcjgAnalyRecoreds.add(projectRcjgAnalyRecord);
			}

		}
		projectRcjgAnalyRecordDao.saveAll(saveProjectRcjgAnalyRecoreds);
	}
}

	/**
	 * 根据分析状态获取分析项
	 * @param state
	 * @return
	 */
	public List<ProjectRcjgAnalyRecord> queryByState(Integer state){
		// Returns the records of every project whose analysis state equals state.
		return projectRcjgAnalyRecordDao.queryByState(state);
	}
	
	public List<ProjectRcjgAnalyRecord> queryByAnalyId(String analyId){
		  return projectRcjgAnalyRecordDao.queryByAnalyId(analyId);
	}
	
	/**
	 * 根据项目id获取分析记录
	 * @param projectId
	 * @return
	 */
	public  Map<String,Object> queryByProjectId(String projectId) {
		// The key "base" is always present and may hold null. The key "records" is added only when
		// an analysis exists, so callers must check for that key.
		Map<String,Object> map = new HashMap<String, Object>();
		ProjectRcjgAnaly  projectRcjgAnaly = projectRcjgAnalyDao.queryByProjectId(projectId);
		map.put("base", projectRcjgAnaly);
		if(projectRcjgAnaly!=null) {
			// Records are looked up with the found analysis's id, not with the projectId argument.
			List<Map<String,Object>> records = projectRcjgAnalyRecordDao.queryByRecordByProjectId(projectRcjgAnaly.getId());
			map.put("records", records);
		}
		return map;
		
	}
}
