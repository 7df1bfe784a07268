/*
 * Spring Data JPA repository for ProjectGdbhCbbcgdFruitRecord rows, keyed by String id.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectGdbhCbbcgdFruitRecord;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface ProjectGdbhCbbcgdFruitRecordDao extends JpaRepository<ProjectGdbhCbbcgdFruitRecord, String>, JpaSpecificationExecutor<ProjectGdbhCbbcgdFruitRecord> {

    /**
     * The query prefix works like find, so this is a by-id lookup that returns null when no row
     * matches.
     */
    ProjectGdbhCbbcgdFruitRecord queryById(String id);
}
