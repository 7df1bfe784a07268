/*
 * Spring Data JPA repository for ProjectProgressCheck records, keyed by String id.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectProgressCheck;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface IProjectProgressCheckDao extends JpaRepository<ProjectProgressCheck, String>, JpaSpecificationExecutor<ProjectProgressCheck> {

    /**
     * Returns null when no row has this id, instead of the Optional that findById gives.
     */
    ProjectProgressCheck findProjectProgressCheckById(String id);
}
