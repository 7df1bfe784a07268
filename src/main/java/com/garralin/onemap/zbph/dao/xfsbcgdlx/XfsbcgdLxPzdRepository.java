/*
 * Spring Data repository for XfsbcgdLxPzd entities keyed by a String id, offering inherited CRUD
 * and Specification queries with no custom methods.
 */
package com.garralin.onemap.zbph.dao.xfsbcgdlx;

import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxPzd;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface XfsbcgdLxPzdRepository extends CrudRepository<XfsbcgdLxPzd, String>, JpaSpecificationExecutor<XfsbcgdLxPzd> {

}
