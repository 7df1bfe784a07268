/*
 * Spring Data repository for Zbkdktj entities keyed by String, offering only inherited CRUD and
 * Specification queries.
 */
package com.garralin.onemap.zbph.dao.zbktj;

import com.garralin.onemap.zbph.domain.zbktj.Zbkdktj;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface ZbkdktjRepository extends CrudRepository<Zbkdktj, String>,
		JpaSpecificationExecutor<Zbkdktj> {
	
}
