/*
 * Read access to the ProjectGdbhCbbcgdZbkJdVo view mapping through inherited repository and
 * specification methods only.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkJdVo;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface ProjectGdbhCbbcgdZbkJdVoDao extends JpaRepository<ProjectGdbhCbbcgdZbkJdVo, String>, JpaSpecificationExecutor<ProjectGdbhCbbcgdZbkJdVo> {
}
