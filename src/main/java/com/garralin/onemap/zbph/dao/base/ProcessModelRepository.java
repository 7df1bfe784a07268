/*
 * Spring Data repository for ProcessModel, with lookups by an id list, by a unique name and by
 * group.
 */
package com.garralin.onemap.zbph.dao.base;

import com.garralin.onemap.zbph.domain.base.ProcessModel;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ProcessModelRepository extends CrudRepository<ProcessModel,String>, JpaSpecificationExecutor<ProcessModel> {
    /**
     * Batch load for several ids in one query; ids without a row simply yield no element.
     */
    @Query(" select z from ProcessModel z where z.id in ?1 ")
    List<ProcessModel> findByIds(List<String> ids);

    /**
     * Single-result query: null when no model has this name, and an exception if two share it.
     */
    @Query(" select z from ProcessModel z where z.name = ?1")
    ProcessModel findByName(String processName);

    /**
     * Returns every model in the group, an empty list when none match.
     */
    @Query(" select z from ProcessModel z where z.group = ?1")
    List<ProcessModel> findByGroup(String group);
}
