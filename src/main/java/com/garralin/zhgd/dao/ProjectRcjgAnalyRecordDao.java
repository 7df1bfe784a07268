/*
 * Spring Data JPA repository for ProjectRcjgAnalyRecord rows. Records are read by id, by
 * analyState or by analyId, and removed per project either singly or in bulk. A native query lists
 * the records of one analyId, adding each item's name from tb_project_rcjg_analy_item and ordering
 * by that item's f_sort. Its left join keeps records whose item row is missing, and gives them a
 * null name.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectRcjgAnalyRecord;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface ProjectRcjgAnalyRecordDao extends JpaRepository<ProjectRcjgAnalyRecord, String>, JpaSpecificationExecutor<ProjectRcjgAnalyRecord> {

    ProjectRcjgAnalyRecord queryById(String id);

    /**
     * Derived delete that loads and removes the project's records inside a transaction.
     */
    @Transactional
    void deleteByProjectId(String projectId);

    /** 按项目ID批量删除 */
    @Transactional
    @Modifying
    @Query("delete from ProjectRcjgAnalyRecord r where r.projectId in ?1")
    void batchDeleteByIds(List<String> projectIds);

    /**
     * Plain JPQL equality, so a null state matches nothing, because = null is never true in SQL.
     */
    @Query("select r from ProjectRcjgAnalyRecord r where r.analyState = ?1")
    List<ProjectRcjgAnalyRecord> queryByState(Integer analyState);

    /**
     * All records of one analyId in no set order; an empty list when none exist.
     */
    List<ProjectRcjgAnalyRecord> queryByAnalyId(String analyId);

    /** 一次监管分析的各分析项记录，附分析项名称 */
    @Query(value = "select r.f_id as id, r.f_analy_id as analy_id, r.f_analy_item_id as analy_item_id, r.f_analy_item_key as analy_item_key, " +
            "r.f_analy_state as analy_state, r.f_analy_result as analy_result, r.f_project_id as project_id, i.f_name as analy_item_name " +
            "from tb_project_rcjg_analy_record r left join tb_project_rcjg_analy_item i on i.f_id = r.f_analy_item_id " +
            "where r.f_analy_id = ?1 order by i.f_sort", nativeQuery = true)
    List<Map<String, Object>> queryByRecordByProjectId(String analyId);
}
