/*
 * Spring Data read access to rows of the sub-project detail view by id, plus Specification
 * filtering and paging.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.VProjectDetailList;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface VProjectDetailListRepository extends JpaRepository<VProjectDetailList, String>, JpaSpecificationExecutor<VProjectDetailList> {
}
