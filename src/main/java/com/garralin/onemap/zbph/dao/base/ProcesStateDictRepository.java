/*
 * Spring Data repository for the ProcessStateDict dictionary, with a lookup of one entry by its
 * processState code.
 */
package com.garralin.onemap.zbph.dao.base;

import com.garralin.onemap.zbph.domain.base.ProcessStateDict;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ProcesStateDictRepository extends CrudRepository<ProcessStateDict,String>, JpaSpecificationExecutor<ProcessStateDict> {
    /**
     * Single-result query: an unknown processState returns null, and duplicate codes make Spring
     * Data throw.
     */
    @Query(" select z from ProcessStateDict z where z.processState = ?1")
    ProcessStateDict findByState(String processState);
}
