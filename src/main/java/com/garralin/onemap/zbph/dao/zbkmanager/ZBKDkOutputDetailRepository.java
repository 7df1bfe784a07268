/*
 * Reads and bulk-deletes ZBKDkOutputDetail rows grouped by sid, and fetches a single row by
 * ckmxId.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkOutputDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ZBKDkOutputDetailRepository extends CrudRepository<ZBKDkOutputDetail,String>,JpaSpecificationExecutor<ZBKDkOutputDetail> {
    @Query(value = "select u from ZBKDkOutputDetail u where u.sid=?1")
    public List<ZBKDkOutputDetail> findListBySid(String lsh);

    /**
     * One-statement JPQL delete on sid: no cascades or callbacks, requires a transaction, and
     * leaves loaded instances stale.
     */
    @Modifying
    @Query(value = "delete from ZBKDkOutputDetail u where u.sid = ?1")
    void deleteByLsh(String lsh);

    /**
     * Single result; several rows with the same ckmxId cause
     * IncorrectResultSizeDataAccessException.
     */
    @Query(value = "select u from ZBKDkOutputDetail u where u.ckmxId=?1")
    public ZBKDkOutputDetail findByCkmxid(String ckmxId);


}
