/*
 * Spring Data JPA repository for ProjectGdbhCbbcgdZbkHj rows, found by id, by process id or by an
 * id array, and deleted per project.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkHj;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface ProjectGdbhCbbcgdZbkHjDao extends JpaRepository<ProjectGdbhCbbcgdZbkHj, String>, JpaSpecificationExecutor<ProjectGdbhCbbcgdZbkHj> {

    ProjectGdbhCbbcgdZbkHj queryById(String id);

    /**
     * Derived delete that loads each row of the project and removes it; the transaction lets it
     * run when the caller has none.
     */
    @Transactional
    void deleteByProjectId(String projectId);

    /**
     * Null when no row has this processId; more than one match throws.
     */
    ProjectGdbhCbbcgdZbkHj findByProcessId(String processId);

    @Query("select h from ProjectGdbhCbbcgdZbkHj h where h.id in ?1")
    List<ProjectGdbhCbbcgdZbkHj> queryByIds(String[] ids);
}
