/*
 * Spring Data repository for BjjkqqjlSyncDetail entities keyed by String, offering only the
 * inherited CRUD and Specification queries.
 */
package com.garralin.onemap.zbph.dao.zbsync;

import com.garralin.onemap.zbph.domain.zbsync.BjjkqqjlSyncDetail;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface BjjkqqjlSyncRepository extends CrudRepository<BjjkqqjlSyncDetail, String> , JpaSpecificationExecutor<BjjkqqjlSyncDetail> {


}
