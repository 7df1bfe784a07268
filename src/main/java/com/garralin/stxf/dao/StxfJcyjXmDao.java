/*
 * Spring Data repository for warning-triggering project records, keyed by a string id, with CRUD,
 * paging and Specification queries.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfJcyjXm;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface StxfJcyjXmDao extends JpaRepository<StxfJcyjXm, String>, JpaSpecificationExecutor<StxfJcyjXm> {
}
