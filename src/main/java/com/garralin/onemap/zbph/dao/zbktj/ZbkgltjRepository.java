/*
 * Spring Data repository for Zbkgltj rows that adds lookups by zbxzqdm, pcode and zblx to the
 * inherited CRUD and Specification queries.
 */
package com.garralin.onemap.zbph.dao.zbktj;

import com.garralin.onemap.zbph.domain.zbktj.Zbkgltj;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ZbkgltjRepository extends CrudRepository<Zbkgltj, String>,
		JpaSpecificationExecutor<Zbkgltj> {

	/**
	 * Derived query that returns null when no row matches and throws
	 * IncorrectResultSizeDataAccessException when more than one does.
	 */
	public Zbkgltj findZbkgltjByZbxzqdmAndZblx(String zbxzqdm, String zblx);
	
	@Query("select u from Zbkgltj u where u.zbxzqdm = ?1 and u.zblx  in (?2)")
	public List<Zbkgltj> findZbkgltjByZbxzqdmAndZblxs(String zbxzqdm, List<String> zblx);

	/**
	 * The first argument is compared with pcode, not with zbxzqdm as its name suggests.
	 */
	@Query("select u from Zbkgltj u where u.pcode = ?1 and u.zblx = ?2")
	public List<Zbkgltj> findZbkgltjByPcodeAndZblx(String zbxzqdm, String zblx);
}
