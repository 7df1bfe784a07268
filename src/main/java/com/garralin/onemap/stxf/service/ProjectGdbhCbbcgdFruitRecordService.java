/*
 * Spring service over ProjectGdbhCbbcgdFruitRecord rows that offers filtered queries with or
 * without paging, a single save, delete by id and lookup by id. Filter strings are handed to
 * QuerySpecification and sort strings to QueryParamUtil.parseSortParams. addOne and deleteOne run
 * in transactions that roll back on any exception, checked ones included.
 */
package com.garralin.onemap.stxf.service;

import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.zhgd.dao.ProjectGdbhCbbcgdFruitRecordDao;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdFruitRecord;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 占补平衡项目-占补平衡成果操作记录
 */
@Service
public class ProjectGdbhCbbcgdFruitRecordService {

    @Autowired
    private ProjectGdbhCbbcgdFruitRecordDao projectGdbhCbbcgdFruitRecordDao;

    /**
     * 查询一页数据
     *
     * @param filterParam 查询条件
     * @param sortParam 排序字段
     * @param page 页码
     * @param pageSize 页容量
     * @return 业务表数据的一页数据列表
     */
    public Page<ProjectGdbhCbbcgdFruitRecord> getPageList(String filterParam, String sortParam, Integer page, Integer pageSize) {
        // The page argument is one-based. Page 1 becomes PageRequest index 0, and a page of 0 or
        // less gives a negative index, which PageRequest.of rejects.
        return projectGdbhCbbcgdFruitRecordDao.findAll(new QuerySpecification<ProjectGdbhCbbcgdFruitRecord>(filterParam), PageRequest.of(page - 1, pageSize, QueryParamUtil.parseSortParams(sortParam)));
    }

    /**
     * 查询无分页数据列表
     *
     * @param filterParam 查询条件
     * @param sortParam 排序字段
     * @return 业务表数据列表
     */
    public List<ProjectGdbhCbbcgdFruitRecord> getList(String filterParam, String sortParam) {
        // Returns every matching row in the parsed sort order with no paging, so only the filter
        // limits how many rows come back.
        return projectGdbhCbbcgdFruitRecordDao.findAll(new QuerySpecification<ProjectGdbhCbbcgdFruitRecord>(filterParam), QueryParamUtil.parseSortParams(sortParam));
    }

    /**
     * 新增数据
     *
     * @param projectGdbhCbbcgdFruitRecord 项目信息
     */
    @Transactional(rollbackFor = Exception.class)
    public void addOne(ProjectGdbhCbbcgdFruitRecord projectGdbhCbbcgdFruitRecord) {
        // Spring Data save persists an entity it treats as new and merges one it does not, so the
        // same call serves both insert and update.
        projectGdbhCbbcgdFruitRecordDao.save(projectGdbhCbbcgdFruitRecord);
    }

    /**
     * 删除数据
     *
     * @param id 主键
     */
    @Transactional(rollbackFor = Exception.class)
    public void deleteOne(String id) {
        projectGdbhCbbcgdFruitRecordDao.deleteById(id);
    }

    /**
     * 根据ID查询数据
     *
     * @param id 主键
     */
    public ProjectGdbhCbbcgdFruitRecord queryOne(String id) {
        return projectGdbhCbbcgdFruitRecordDao.queryById(id);
    }

}
