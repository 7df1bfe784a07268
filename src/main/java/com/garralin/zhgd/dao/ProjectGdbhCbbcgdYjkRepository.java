/*
 * Spring Data JPA repository for ProjectGdbhCbbcgdYjk rows, with lookup by yjbh, the current
 * highest sort value, and an in-place ruleStatus update.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectGdbhCbbcgdYjk;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface ProjectGdbhCbbcgdYjkRepository extends JpaRepository<ProjectGdbhCbbcgdYjk, String>, JpaSpecificationExecutor<ProjectGdbhCbbcgdYjk> {

    ProjectGdbhCbbcgdYjk findByYjbh(String yjbh);

    /**
     * Highest sort across all rows, or null when the table is empty.
     */
    @Query("select max(y.sort) from ProjectGdbhCbbcgdYjk y")
    Integer queryMaxSort();

    /**
     * Bulk JPQL update sent straight to the database: entities already loaded keep their old
     * ruleStatus, and an unknown id updates nothing without raising an error.
     */
    @Transactional
    @Modifying
    @Query("update ProjectGdbhCbbcgdYjk y set y.ruleStatus = ?2 where y.id = ?1")
    void updateRuleStatus(String id, int status);
}
