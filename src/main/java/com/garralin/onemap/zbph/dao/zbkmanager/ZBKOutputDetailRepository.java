/*
 * Reads and bulk-deletes ZBKOutputDetail rows grouped by sid, and fetches rows for a list of ids.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ZBKOutputDetailRepository extends CrudRepository<ZBKOutputDetail,String>,JpaSpecificationExecutor<ZBKOutputDetail> {
    @Query(value = "select u from ZBKOutputDetail u where u.sid=?1")
    public List<ZBKOutputDetail> findListBySid(String lsh);

    /**
     * Bulk JPQL delete on sid: no cascades or lifecycle callbacks, needs a transaction, and
     * managed instances stay stale.
     */
    @Modifying
    @Query(value = "delete from ZBKOutputDetail u where u.sid = ?1")
    void deleteByLsh(String lsh);

    @Query(value = "select u from ZBKOutputDetail u where u.id in (?1)")
    List<ZBKOutputDetail> findListByIds(List<String> ids);
}
