/*
 * Spring Data JPA repository for ProjectRcjgVo rows, looked up by id or by projectVoId, plus a
 * JPQL projection that lists every projectVoId.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectRcjgVo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

public interface IProjectRcjgVoDao extends JpaRepository<ProjectRcjgVo, String>, JpaSpecificationExecutor<ProjectRcjgVo> {

    ProjectRcjgVo findProjectRcjgVoById(String id);

    /**
     * At most one row may carry a given projectVoId, otherwise Spring Data throws; returns null
     * when none does.
     */
    ProjectRcjgVo findProjectRcjgVoByProjectVoId(String projectVoId);

    /** 全部监管项目的项目ID */
    @Query("select v.projectVoId from ProjectRcjgVo v")
    List<String> queryProjectIds();
}
