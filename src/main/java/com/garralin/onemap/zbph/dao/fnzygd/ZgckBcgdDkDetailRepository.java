/*
 * Spring Data repository for ZgckBcgdDkDetail rows, read back by their zbid either for one value
 * or for many at once.
 */
package com.garralin.onemap.zbph.dao.fnzygd;

import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdDkDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ZgckBcgdDkDetailRepository extends CrudRepository<ZgckBcgdDkDetail,String>, JpaSpecificationExecutor<ZgckBcgdDkDetail> {
    /**
     * Returns every detail row sharing this zbid, an empty list when there are none.
     */
    @Query("select u from ZgckBcgdDkDetail u where u.zbid = ?1")
    List<ZgckBcgdDkDetail> findByZbid(String zbid);

    /**
     * Batch form that gathers the rows for all listed zbids in one query; no order is specified,
     * so callers must group the rows by zbid themselves.
     */
    @Query("select u from ZgckBcgdDkDetail u where u.zbid in ?1")
    List<ZgckBcgdDkDetail> findByZbids(List<String> zbids);
}
