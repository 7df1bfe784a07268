/*
 * Reads ZBKBaseDetail rows: a JPQL lookup by region code and year, and a native query that returns
 * each region's most recently updated row from tb_zbph_zbk_base.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKBaseDetail;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ZBKBaseDetailRepository extends CrudRepository<ZBKBaseDetail, String>, JpaSpecificationExecutor<ZBKBaseDetail> {
    /**
     * Returns one entity or null; if several rows share xzqdm and zbnd, Spring Data throws
     * IncorrectResultSizeDataAccessException.
     */
    @Query(value = "select z from ZBKBaseDetail z where z.xzqdm = ?1 and z.zbnd = ?2")
    public ZBKBaseDetail queryByXzqdmAndZbnd(String xzqdm, String zbnd);

    /**
     * Joins the table to its per-f_xzqdm maximum f_updatetime, returning column-name maps; rows
     * tied on that time all come back, and rows whose f_updatetime is null never match.
     */
    @Query(value = "select base.* from tb_zbph_zbk_base base inner join (select f_xzqdm, max(f_updatetime) as f_updatetime from tb_zbph_zbk_base group by f_xzqdm) as t on base.f_xzqdm = t.f_xzqdm and base.f_updatetime = t.f_updatetime", nativeQuery = true)
    List<Map<String, Object>> findLatestZBKData();
}
