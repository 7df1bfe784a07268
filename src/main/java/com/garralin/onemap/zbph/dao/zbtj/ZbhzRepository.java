/*
 * Spring Data repository for Zbhz entities with String ids, offering CRUD operations plus JPA
 * Specification-based queries.
 */
package com.garralin.onemap.zbph.dao.zbtj;

import com.garralin.onemap.zbph.domain.zbtj.Zbhz;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface ZbhzRepository extends CrudRepository<Zbhz,String>, JpaSpecificationExecutor<Zbhz> {

}
