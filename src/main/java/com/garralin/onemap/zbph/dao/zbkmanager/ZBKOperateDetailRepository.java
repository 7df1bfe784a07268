/*
 * Queries ZBKOperateDetail records by lsh, lsh_2, gllsh, operation type czlx and syncFlag, and
 * bulk-deletes all records of one lsh.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ZBKOperateDetailRepository extends CrudRepository<ZBKOperateDetail,String>,JpaSpecificationExecutor<ZBKOperateDetail> {
    /**
     * JPQL bulk delete: no cascades or callbacks, needs a transaction, and loaded instances are
     * not refreshed.
     */
    @Modifying
    @Query(value = "delete from ZBKOperateDetail u where u.lsh = ?1")
    void deleteByLsh(String lsh);

    /**
     * Derived conditions: syncFlag equal, date strictly before the given Date, zbxzqdm equal, and
     * czlx not in czlxList.
     */
    List<ZBKOperateDetail> findBySyncFlagAndDateBeforeAndZbxzqdmAndCzlxNotIn(String syncFlag, Date date, String zbxzqdm, List<String> czlxList);

    List<ZBKOperateDetail> findByLshAndSyncFlag(String sid, String syncFlag);

    List<ZBKOperateDetail> findByGllsh(String glid);

    List<ZBKOperateDetail> findByLsh(String lsh);

    List<ZBKOperateDetail> findByCzlxAndSyncFlag(String czlx, String syncFlag);

    /**
     * Unlike the one-argument findByLsh, this returns one record and throws if lsh, zbxzqdm and
     * zblx match several.
     */
    @Query(value = "select u from ZBKOperateDetail u where u.lsh = ?1 and u.zbxzqdm=?2 and u.zblx=?3")
    ZBKOperateDetail findByLsh(String lsh, String xzqdm, String zblx);

    /**
     * A derived name would read the underscore as a property-path separator, so the JPQL is
     * written out.
     */
    @Query(value = "select u from ZBKOperateDetail u where u.lsh_2 = ?1")
    List<ZBKOperateDetail> findByLsh_2(String lsh_2);

    /**
     * gllsh must be in glids and syncFlag must equal the given value.
     */
    List<ZBKOperateDetail> findByGllshInAndSyncFlag(List<String> glids, String syncFlag);

    @Query(value = "select u from ZBKOperateDetail u where u.lsh_2 in ?1")
    List<ZBKOperateDetail> findByLsh_2In(List<String> lsh2List);
}
