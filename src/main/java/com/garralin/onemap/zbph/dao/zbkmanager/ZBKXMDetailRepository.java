/*
 * Spring Data repository for ZBKXMDetail entities keyed by String, offering only the inherited
 * CRUD and Specification queries.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKXMDetail;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface ZBKXMDetailRepository extends CrudRepository<ZBKXMDetail, String> , JpaSpecificationExecutor<ZBKXMDetail> {

}
