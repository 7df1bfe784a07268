/*
 * Queries and updates ZBKConfigDetail rows by region-code prefix, year, parent id and type, with
 * two bulk JPQL updates for a single value and for a shared update reason.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKConfigDetail;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ZBKConfigDetailRepository extends CrudRepository<ZBKConfigDetail,String>,JpaSpecificationExecutor<ZBKConfigDetail> {
    /**
     * Prefix match via LIKE: "3201" matches both "3201" and "320102"; a % or _ in the argument
     * also acts as a wildcard.
     */
    @Query(value = "select u from ZBKConfigDetail u where u.xzqdm like CONCAT('',?1,'%') ")
    public List<ZBKConfigDetail> findByXzqdm(String xzqdm);

    @Query(value = "select u from ZBKConfigDetail u where u.xzqdm like CONCAT('',?1,'%') and u.year = ?2 ")
    public List<ZBKConfigDetail> findByXzqdmAndYear(String xzqdm, String year);

    @Query(value = "select u from ZBKConfigDetail u where u.pid in ?1 ")
    public List<ZBKConfigDetail> findByPids(List<String> pids);

    /**
     * Bulk JPQL update skips the persistence context, so already loaded instances keep old values;
     * needs a transaction.
     */
    @Modifying
    @Query(value = "update ZBKConfigDetail u set u.value = ?1,u.updateTime = ?2 where u.id = ?3 ")
    void updateValue(double value, Date updateTime, String id);

    /**
     * Matches xzqdm exactly, unlike the prefix finders above, and sets the reason on every row
     * with this code and year.
     */
    @Modifying
    @Query(value = "update ZBKConfigDetail u set u.updateReason = ?1 where u.xzqdm = ?2 and u.year = ?3 ")
    void updateReason(String updateReason,String xzqdm,String year);

    /**
     * Derived single-result query; more than one match throws
     * IncorrectResultSizeDataAccessException.
     */
    ZBKConfigDetail findByXzqdmAndYearAndType(String xzqdm, String year, String type);
}
