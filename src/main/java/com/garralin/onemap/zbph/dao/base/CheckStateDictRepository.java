/*
 * Spring Data repository for the CheckStateDict dictionary, with a lookup of one entry by its
 * checkState code.
 */
package com.garralin.onemap.zbph.dao.base;

import com.garralin.onemap.zbph.domain.base.CheckStateDict;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface CheckStateDictRepository extends CrudRepository<CheckStateDict,String>, JpaSpecificationExecutor<CheckStateDict> {
    /**
     * Single-result query: no match returns null, and more than one row with the same checkState
     * makes Spring Data throw.
     */
    @Query(" select z from CheckStateDict z where z.checkState = ?1")
    CheckStateDict findByState(String checkState);
}
