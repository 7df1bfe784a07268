/*
 * Spring Data repository for QdlxxSyncDetail entities keyed by String, offering only the inherited
 * CRUD and Specification queries.
 */
package com.garralin.onemap.zbph.dao.zbsync;

import com.garralin.onemap.zbph.domain.zbsync.QdlxxSyncDetail;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface QdlxxSyncRepository extends CrudRepository<QdlxxSyncDetail, String> , JpaSpecificationExecutor<QdlxxSyncDetail> {

}
