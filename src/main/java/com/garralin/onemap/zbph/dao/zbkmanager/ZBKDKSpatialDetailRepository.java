/*
 * Looks up ZBKSpatialDetail records by one dkid or by a list of dkid values, on top of inherited
 * CRUD and Specification queries.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ZBKDKSpatialDetailRepository extends CrudRepository<ZBKSpatialDetail,String>,JpaSpecificationExecutor<ZBKSpatialDetail> {
    /**
     * Single result: null when absent, and more than one row with this dkid throws
     * IncorrectResultSizeDataAccessException.
     */
    @Query(value = "select u from ZBKSpatialDetail u where u.dkid=?1")
    public ZBKSpatialDetail findByDkid(String dkid);

    @Query(value = "select u from ZBKSpatialDetail u where u.dkid in ?1")
    public List<ZBKSpatialDetail> findByDkids(List<String> dkids);
}
