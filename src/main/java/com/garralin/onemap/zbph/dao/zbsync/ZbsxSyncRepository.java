/*
 * Spring Data repository for ZbsxSyncDetail entities keyed by String, offering only the inherited
 * CRUD and Specification queries.
 */
package com.garralin.onemap.zbph.dao.zbsync;

import com.garralin.onemap.zbph.domain.zbsync.ZbsxSyncDetail;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface ZbsxSyncRepository extends CrudRepository<ZbsxSyncDetail, String> , JpaSpecificationExecutor<ZbsxSyncDetail> {

}
