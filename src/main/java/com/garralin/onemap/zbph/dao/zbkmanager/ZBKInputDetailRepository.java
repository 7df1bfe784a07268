/*
 * Reads ZBKInputDetail rows by lsh, by a list of ids, by srcid, or by the zbxzqdm, zblx and xmmc
 * combination.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ZBKInputDetailRepository extends CrudRepository<ZBKInputDetail,String>,JpaSpecificationExecutor<ZBKInputDetail> {
    /**
     * Filters on lsh despite the Sid in the method name.
     */
    @Query(value = "select u from ZBKInputDetail u where u.lsh=?1")
    public List<ZBKInputDetail> findListBySid(String lsh);

    @Query(value = "select u from ZBKInputDetail u where u.id in (?1)")
    List<ZBKInputDetail> findListByIds(List<String> ids);

    List<ZBKInputDetail> findBySrcid(String srcid);

    /**
     * Derived single-result query; duplicate matches throw IncorrectResultSizeDataAccessException.
     */
    ZBKInputDetail findByZbxzqdmAndZblxAndXmmc(String zbxzqdm, String zblx, String xmmc);
}
