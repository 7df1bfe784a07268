/*
 * Reads ZBKDKDetail rows by xmbh, dkbh or sid, singly or for a list of xmbh values, and can total
 * their six area columns per xmbh.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ZBKDKDetailRepository extends CrudRepository<ZBKDKDetail,String>,JpaSpecificationExecutor<ZBKDKDetail> {
    /**
     * The parameter is named xmid but is compared against xmbh.
     */
    @Query(value = "select u from ZBKDKDetail u where u.xmbh=?1")
    public List<ZBKDKDetail> findListByXmbh(String xmid);

    @Query(value = "select u from ZBKDKDetail u where u.xmbh in ?1")
    public List<ZBKDKDetail> findListByXmbhs(List<String> xmids);

    /**
     * Constructor expression: ZBKDKDetail needs a constructor taking xmbh and six sums in this
     * order; one object comes back per distinct xmbh.
     */
    @Query(value = "select new ZBKDKDetail(u.xmbh,sum(u.gdmj),sum(u.stmj),sum(u.gdmjyy),sum(u.stmjyy),sum(u.gdmjsy),sum(u.stmjsy)) from ZBKDKDetail u where u.xmbh in ?1 group by u.xmbh")
    public List<ZBKDKDetail> sumListByXmbhs(List<String> xmids);

    @Query(value = "select u from ZBKDKDetail u where u.dkbh=?1")
    public List<ZBKDKDetail> findListByDkbh(String dkbh);

    /**
     * Filters on sid even though the method name says Lsh.
     */
    @Query(value = "select u from ZBKDKDetail u where u.sid=?1")
    public List<ZBKDKDetail> findListByLsh(String lsh);

    /**
     * Overload that narrows the dkbh match to one zbxzqdm as well.
     */
    @Query(value = "select u from ZBKDKDetail u where u.dkbh=?1 and u.zbxzqdm=?2")
    public List<ZBKDKDetail> findListByDkbh(String dkbh,String zbxzqdm);
}
