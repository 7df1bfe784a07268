/*
 * Spring Data repository for BaseLsh rows, with a lookup of one row by its key column.
 */
package com.garralin.onemap.zbph.dao.base;

import com.garralin.onemap.zbph.domain.base.BaseLsh;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface LshRepository extends CrudRepository<BaseLsh,String>, JpaSpecificationExecutor<BaseLsh> {
    /**
     * Matches the key property exactly and returns null when no row has that key.
     */
    @Query("select u from BaseLsh u where u.key = ?1")
    BaseLsh findByKeyey(String key);
}
