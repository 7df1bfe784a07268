/*
 * Spring Data repository for ProcessInstance, with a batch load by id list and a bulk update that
 * sets the process and check states of many instances at once.
 */
package com.garralin.onemap.zbph.dao.base;

import com.garralin.onemap.zbph.domain.base.ProcessInstance;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.transaction.annotation.Transactional;

public interface ProcessInstaceRepository  extends CrudRepository<ProcessInstance,String>, JpaSpecificationExecutor<ProcessInstance> {
    /**
     * Loads all instances whose id is in the list in one query; ids with no row are skipped, so
     * the result can be shorter than the input.
     */
    @Query("select u from ProcessInstance u where u.id in (?1)")
    List<ProcessInstance> findByIds(List<String> ids);

    /**
     * Parameters bind in order, ?1 to ?4 to the four state columns and ?5 to the id list; pending
     * changes are flushed first and the context is cleared afterwards, so later reads see the new
     * states, and the returned int is the number of rows updated.
     */
    @Transactional(rollbackFor = Exception.class)
    @Modifying(clearAutomatically = true, flushAutomatically = true)
    @Query("update ProcessInstance z set z.processState =?1,z.processStateStr=?2,z.checkstate =?3,z.checkStateStr=?4 where z.id in (?5)")
    int update(String processState,String processStateStr,String checkstate,String checkStateStr,List<String> ids);
}
