/*
 * Spring Data repository for HiszbSync entities keyed by String, offering only inherited CRUD and
 * Specification queries.
 */
package com.garralin.onemap.zbph.dao.zbsync;

import com.garralin.onemap.zbph.domain.zbsync.HiszbSync;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface HiszbSyncRepository extends CrudRepository<HiszbSync, String> , JpaSpecificationExecutor<HiszbSync> {


}
