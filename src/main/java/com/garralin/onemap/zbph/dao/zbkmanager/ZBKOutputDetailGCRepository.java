/*
 * Reads and bulk-deletes ZBKOutputDetailGC rows grouped by sid, and fetches rows for a list of
 * ids.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetailGC;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ZBKOutputDetailGCRepository extends CrudRepository<ZBKOutputDetailGC,String>,JpaSpecificationExecutor<ZBKOutputDetailGC> {
    @Query(value = "select u from ZBKOutputDetailGC u where u.sid=?1")
    public List<ZBKOutputDetailGC> findListBySid(String lsh);

    /**
     * Single JPQL delete statement on sid: bypasses cascades and callbacks, must run in a
     * transaction, and leaves loaded instances stale.
     */
    @Modifying
    @Query(value = "delete from ZBKOutputDetailGC u where u.sid = ?1")
    void deleteByLsh(String lsh);

    @Query(value = "select u from ZBKOutputDetailGC u where u.id in (?1)")
    List<ZBKOutputDetailGC> findListByIds(List<String> ids);
}
