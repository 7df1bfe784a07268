/*
 * Spring Data repository for BaseTaskManage keyed by a string id, with one JPQL query that
 * collects task ids by status and one bulk update that sets a task's status.
 */
package com.garralin.onemap.zbph.dao.base;

import com.garralin.onemap.zbph.domain.base.BaseTaskManage;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface BaseTaskManageRepository extends CrudRepository<BaseTaskManage,String>, JpaSpecificationExecutor<BaseTaskManage> {
    /**
     * Returns ids only, and only for rows whose source is 1; a task with a matching status but any
     * other source is left out.
     */
    @Query("select t.id from BaseTaskManage t where  t.status = ?1 and t.source = 1 ")
    List<String> findByStatus(Integer status);

    /**
     * Bulk JPQL update that rolls back on checked exceptions too; the persistence context is not
     * cleared, so a BaseTaskManage already loaded in the same context keeps its old status until
     * it is reloaded.
     */
    @Transactional(rollbackFor = Exception.class)
    @Modifying
    @Query(" update BaseTaskManage t set t.status = ?1 where t.id = ?2")
    void updateStatus(Integer status, String id);
}
