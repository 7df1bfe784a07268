/*
 * Spring Data JPA repository for ProjectGdbhCbbcgdZbkHjHis rows, read by id or all at once for one
 * project.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkHjHis;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface ProjectGdbhCbbcgdZbkHjHisDao extends JpaRepository<ProjectGdbhCbbcgdZbkHjHis, String>, JpaSpecificationExecutor<ProjectGdbhCbbcgdZbkHjHis> {

    ProjectGdbhCbbcgdZbkHjHis queryById(String id);

    /**
     * No ordering is given, so rows come back in database order; an empty list when there are
     * none.
     */
    List<ProjectGdbhCbbcgdZbkHjHis> findAllByProjectId(String projectId);
}
