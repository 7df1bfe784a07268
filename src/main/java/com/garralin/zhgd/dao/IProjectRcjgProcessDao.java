/*
 * Spring Data JPA repository for ProjectRcjgProcess entries, read back per record.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectRcjgProcess;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface IProjectRcjgProcessDao extends JpaRepository<ProjectRcjgProcess, String>, JpaSpecificationExecutor<ProjectRcjgProcess> {

    /**
     * All entries of one record, oldest updateTime first because ascending is the default order;
     * an empty list when there are none.
     */
    List<ProjectRcjgProcess> findByRecordIdOrderByUpdateTime(String recordId);
}
