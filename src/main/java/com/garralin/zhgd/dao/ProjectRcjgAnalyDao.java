/*
 * Spring Data JPA repository for ProjectRcjgAnaly rows, read by id or project id and removed per
 * project, either one entity at a time or in one bulk statement.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectRcjgAnaly;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface ProjectRcjgAnalyDao extends JpaRepository<ProjectRcjgAnaly, String>, JpaSpecificationExecutor<ProjectRcjgAnaly> {

    ProjectRcjgAnaly queryById(String id);

    /**
     * Expects at most one row per project; null when none, an exception when several.
     */
    ProjectRcjgAnaly queryByProjectId(String projectId);

    /**
     * Loads the matching rows and removes each through the persistence context, unlike the bulk
     * JPQL delete below it.
     */
    @Transactional
    void deleteByProjectId(String projectId);

    /** 按项目ID批量删除 */
    @Transactional
    @Modifying
    @Query("delete from ProjectRcjgAnaly a where a.projectId in ?1")
    void batchDeleteByIds(List<String> projectIds);
}
