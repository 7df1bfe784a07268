/*
 * Spring Data repository for ZBKPzLog entities keyed by String, using only the inherited CRUD and
 * Specification operations.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKPzLog;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ZBKPzLogRepository extends CrudRepository<ZBKPzLog, String>, JpaSpecificationExecutor<ZBKPzLog> {

}
