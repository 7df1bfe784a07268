/*
 * Spring Data JPA repository over the ProjectGdbhCbbcgdZbkHjVo view mapping, keyed by f_id.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkHjVo;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface ProjectGdbhCbbcgdZbkHjVoDao extends JpaRepository<ProjectGdbhCbbcgdZbkHjVo, String>, JpaSpecificationExecutor<ProjectGdbhCbbcgdZbkHjVo> {

    /**
     * Plain by-id lookup that returns null when no row matches.
     */
    ProjectGdbhCbbcgdZbkHjVo queryById(String id);
}
