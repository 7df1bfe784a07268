/*
 * Persistence for OutCheckGty rows through inherited CRUD, paging and specification queries only;
 * it adds no finders of its own.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.OutCheckGty;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface OutCheckGtyDao extends JpaRepository<OutCheckGty, String>, JpaSpecificationExecutor<OutCheckGty> {
}
