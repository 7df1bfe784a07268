/*
 * Spring Data repository for sub-project fill-in records, with CRUD and Specification queries plus
 * a lookup by sub-project.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfSubprojectFillin;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface StxfSubprojectFillinDao extends JpaRepository<StxfSubprojectFillin, String>, JpaSpecificationExecutor<StxfSubprojectFillin> {

    /**
     * A derived query that returns one record for the sub-project, or null when there is none.
     * With no sort given, the row picked among several is left to the database.
     */
    StxfSubprojectFillin findFirstBySubprojectId(String subprojectId);
}
