/*
 * Spring Data JPA repository for ProjectGdbhCbbcgdZbkJd rows, with a per-project delete and lookup
 * by process id.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkJd;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.transaction.annotation.Transactional;

public interface ProjectGdbhCbbcgdZbkJdDao extends JpaRepository<ProjectGdbhCbbcgdZbkJd, String>, JpaSpecificationExecutor<ProjectGdbhCbbcgdZbkJd> {

    /**
     * Loads and removes each row of the project inside a transaction.
     */
    @Transactional
    void deleteByProjectId(String projectId);

    /**
     * Null when no row has this processId; several matches throw.
     */
    ProjectGdbhCbbcgdZbkJd findByProcessId(String processId);
}
