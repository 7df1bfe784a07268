/*
 * Spring Data repository for OperateLog keyed by String ids, with inherited CRUD and Specification
 * queries and no methods of its own.
 */
package com.garralin.onemap.biz.dao.system;

import com.garralin.onemap.biz.domain.system.OperateLog;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface OperateLogRepository extends CrudRepository<OperateLog, String>, JpaSpecificationExecutor<OperateLog> {
}
