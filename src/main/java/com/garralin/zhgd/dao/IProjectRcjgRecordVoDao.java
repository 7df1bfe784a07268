/*
 * Spring Data JPA repository for ProjectRcjgRecordVo rows, keyed by String id.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectRcjgRecordVo;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface IProjectRcjgRecordVoDao extends JpaRepository<ProjectRcjgRecordVo, String>, JpaSpecificationExecutor<ProjectRcjgRecordVo> {

    /**
     * Returns null, not an Optional, when no row has this id.
     */
    ProjectRcjgRecordVo findProjectRcjgRecordVoById(String id);
}
