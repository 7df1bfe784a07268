/*
 * Spring service over ProjectGdbhCbbcgdZbkHjHis rows: paged filtered queries, every row of one
 * project, single and batch saves, delete by id and lookup by id. Paged queries pass the filter to
 * QuerySpecification and the sort to QueryParamUtil.parseSortParams. addOne and deleteOne roll
 * back on any exception, while getAll, queryOne and batchAdd carry no transaction annotation of
 * their own.
 */
package com.garralin.onemap.stxf.service;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.zhgd.dao.ProjectGdbhCbbcgdZbkHjHisDao;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkHjHis;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 占补平衡项目-占补平衡成果-耕地发展旱改水操作记录
 */
@Service
public class ProjectGdbhCbbcgdZbkHjHisService {

    @Autowired
    private ProjectGdbhCbbcgdZbkHjHisDao projectGdbhCbbcgdZbkHjHisDao;

    /**
     * 查询一页数据
     *
     * @param filterParam 查询条件
     * @param sortParam 排序字段
     * @param page 页码
     * @param pageSize 页容量
     * @return 业务表数据的一页数据列表
     */
    public Page<ProjectGdbhCbbcgdZbkHjHis> getPageList(String filterParam, String sortParam, Integer page, Integer pageSize) {
        // The page argument is one-based and is lowered by one for PageRequest, so page 1 reads
        // index 0 and page 0 is rejected as a negative index.
        return projectGdbhCbbcgdZbkHjHisDao.findAll(new QuerySpecification<ProjectGdbhCbbcgdZbkHjHis>(filterParam), PageRequest.of(page - 1, pageSize, QueryParamUtil.parseSortParams(sortParam)));
    }


    /**
     * 获取项目关联的旱改水项目
     * @param projectId 项目ID
     */
    public List<ProjectGdbhCbbcgdZbkHjHis> getAll(String projectId) {
        // Matches on the project id alone, with no filter or sort string, so the order is whatever
        // the DAO's derived query returns.
        return projectGdbhCbbcgdZbkHjHisDao.findAllByProjectId(projectId);
    }

    /**
     * 新增数据
     *
     * @param projectGdbhCbbcgdZbkHjHis 项目信息
     */
    @Transactional(rollbackFor = Exception.class)
    public void addOne(ProjectGdbhCbbcgdZbkHjHis projectGdbhCbbcgdZbkHjHis) {
        projectGdbhCbbcgdZbkHjHisDao.save(projectGdbhCbbcgdZbkHjHis);
    }

    /**
     * 删除数据
     *
     * @param id 主键
     */
    @Transactional(rollbackFor = Exception.class)
    public void deleteOne(String id) {
        projectGdbhCbbcgdZbkHjHisDao.deleteById(id);
    }

    /**
     * 根据ID查询数据
     *
     * @param id 主键
     */
    public ProjectGdbhCbbcgdZbkHjHis queryOne(String id) {
        return projectGdbhCbbcgdZbkHjHisDao.queryById(id);
    }

    /**
     * 批量新增
     *
     * @param projectGdbhCbbcgdZbkHjHis 项目信息
     */
    public void batchAdd(List<ProjectGdbhCbbcgdZbkHjHis> projectGdbhCbbcgdZbkHjHis) {
        // The whole list goes to saveAll in one call. Because this method has no @Transactional,
        // the transaction scope comes from saveAll itself or from the caller.
        projectGdbhCbbcgdZbkHjHisDao.saveAll(projectGdbhCbbcgdZbkHjHis);
    }

}
