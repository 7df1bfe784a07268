/*
 * Read access to ProjectLskFhk rows, mapped onto the v_project_lsk_fhk view, through inherited
 * repository and specification methods only.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectLskFhk;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface IProjectLskFhkDao extends JpaRepository<ProjectLskFhk, String>, JpaSpecificationExecutor<ProjectLskFhk> {
}
