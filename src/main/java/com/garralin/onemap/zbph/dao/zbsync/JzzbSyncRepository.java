/*
 * Spring Data repository for JzzbSync entities keyed by String, offering only inherited CRUD and
 * Specification queries.
 */
package com.garralin.onemap.zbph.dao.zbsync;

import com.garralin.onemap.zbph.domain.zbsync.JzzbSync;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface JzzbSyncRepository extends CrudRepository<JzzbSync, String> , JpaSpecificationExecutor<JzzbSync> {


}
