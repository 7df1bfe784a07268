/*
 * Spring Data repository for TempBlock rows, with a batch read and a batch delete over an id list.
 */
package com.garralin.onemap.zbph.dao.base;

import com.garralin.onemap.zbph.domain.base.TempBlock;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface TempBlockRepository extends CrudRepository<TempBlock,String>, JpaSpecificationExecutor<TempBlock> {
    /**
     * Ids with no row are skipped, so the list may be shorter than the ids given.
     */
    @Query(" select z from TempBlock z where z.id in ?1 ")
    List<TempBlock> findByIds(List<String> result);

    @Modifying
    @Query(" delete from TempBlock z where z.id in ?1")
    void deleteByIds(List<String> ids);
}
