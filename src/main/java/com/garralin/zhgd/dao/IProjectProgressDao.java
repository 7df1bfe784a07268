/*
 * Spring Data JPA repository for ProjectProgress entries, keyed by String id.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectProgress;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface IProjectProgressDao extends JpaRepository<ProjectProgress, String>, JpaSpecificationExecutor<ProjectProgress> {

    /**
     * Null when the id is unknown, unlike the inherited Optional-returning findById.
     */
    ProjectProgress findProjectProgressById(String id);
}
