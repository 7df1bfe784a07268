/*
 * Spring Data repository for the TaskListenerDetailDict dictionary, with a lookup of one entry by
 * name.
 */
package com.garralin.onemap.zbph.dao.base;

import com.garralin.onemap.zbph.domain.base.TaskListenerDetailDict;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface TaskListenerDictRepository extends CrudRepository<TaskListenerDetailDict,String>, JpaSpecificationExecutor<TaskListenerDetailDict> {
    /**
     * Single-result query: null if the name is unknown, and an exception if several entries share
     * it.
     */
    @Query(" select z from TaskListenerDetailDict z where z.name = ?1")
    TaskListenerDetailDict findByName(String taskListener);
}
