/*
 * Spring Data repository for JczbkSyncDetail entities keyed by String, offering only the inherited
 * CRUD and Specification queries.
 */
package com.garralin.onemap.zbph.dao.zbsync;

import com.garralin.onemap.zbph.domain.zbsync.JczbkSyncDetail;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface JczbkSyncRepository extends CrudRepository<JczbkSyncDetail, String> , JpaSpecificationExecutor<JczbkSyncDetail> {

}
