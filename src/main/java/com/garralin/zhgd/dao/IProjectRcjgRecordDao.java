/*
 * Spring Data JPA repository for ProjectRcjgRecord rows, fetched one at a time or in batches by
 * id.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectRcjgRecord;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface IProjectRcjgRecordDao extends JpaRepository<ProjectRcjgRecord, String>, JpaSpecificationExecutor<ProjectRcjgRecord> {

    /**
     * Batch fetch through an IN clause; with no ORDER BY the result order is unspecified, and
     * unknown ids are skipped.
     */
    List<ProjectRcjgRecord> findProjectRcjgRecordsByIdIn(List<String> ids);

    ProjectRcjgRecord findProjectRcjgRecordById(String id);
}
