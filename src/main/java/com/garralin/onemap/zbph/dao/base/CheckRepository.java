/*
 * Spring Data repository for BaseCheckDetail records, which are read and removed per process
 * through the processId column.
 */
package com.garralin.onemap.zbph.dao.base;

import com.garralin.onemap.zbph.domain.base.BaseCheckDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface CheckRepository extends CrudRepository<BaseCheckDetail,String>, JpaSpecificationExecutor<BaseCheckDetail> {
    /**
     * The argument is matched against processId, and results come back newest checkDate first.
     */
    @Query("select u from BaseCheckDetail u where u.processId = ?1   order by u.checkDate desc")
    List<BaseCheckDetail> findByXmid(String xmid);

    @Modifying
    @Query("delete from BaseCheckDetail u where u.processId = ?1")
    void deleteByXmid(String xmid);
}
