/*
 * Reads and bulk-deletes ZBKDkOutputDetailGC rows grouped by their sid value.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkOutputDetailGC;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ZBKDkOutputDetailGCRepository extends CrudRepository<ZBKDkOutputDetailGC,String>,JpaSpecificationExecutor<ZBKDkOutputDetailGC> {
    @Query(value = "select u from ZBKDkOutputDetailGC u where u.sid=?1")
    public List<ZBKDkOutputDetailGC> findListBySid(String lsh);

    /**
     * JPQL bulk delete runs as one statement, skipping entity lifecycle callbacks and cascades; it
     * needs a caller transaction, and loaded instances stay in memory as if undeleted.
     */
    @Modifying
    @Query(value = "delete from ZBKDkOutputDetailGC u where u.sid = ?1")
    void deleteByLsh(String lsh);
}
