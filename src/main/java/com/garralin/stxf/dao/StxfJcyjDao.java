/*
 * Spring Data repository for warning indicators, keyed by a string id, with CRUD, paging and
 * Specification queries.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfJcyj;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface StxfJcyjDao extends JpaRepository<StxfJcyj, String>, JpaSpecificationExecutor<StxfJcyj> {
}
