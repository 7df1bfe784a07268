/*
 * Spring Data JPA repository for ProjectRcjg rows, looked up by primary key or by project id.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectRcjg;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface IProjectRcjgDao extends JpaRepository<ProjectRcjg, String>, JpaSpecificationExecutor<ProjectRcjg> {

    ProjectRcjg findProjectRcjgById(String id);

    /**
     * Expects at most one row per projectId; Spring Data throws if several match and returns null
     * if none do.
     */
    ProjectRcjg findProjectRcjgByProjectId(String projectId);
}
