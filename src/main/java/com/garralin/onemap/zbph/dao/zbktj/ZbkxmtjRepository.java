/*
 * Spring Data repository for Zbkxmtj entities keyed by String, offering only inherited CRUD and
 * Specification queries.
 */
package com.garralin.onemap.zbph.dao.zbktj;

import com.garralin.onemap.zbph.domain.zbktj.Zbkxmtj;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface ZbkxmtjRepository extends CrudRepository<Zbkxmtj, String>,
		JpaSpecificationExecutor<Zbkxmtj> {

}
