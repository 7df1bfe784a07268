/*
 * Spring Data repository for ZxxdFLZygdBcgdDetail rows keyed by String, with CRUD, Specification
 * queries and one JPQL lookup.
 */
package com.garralin.onemap.zbph.dao.zxxd;

import com.garralin.onemap.zbph.domain.zxxdflzygd.ZxxdFLZygdBcgdDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ZxxdFLZygdBcgdDetailRepository extends CrudRepository<ZxxdFLZygdBcgdDetail,String>, JpaSpecificationExecutor<ZxxdFLZygdBcgdDetail> {

    /**
     * The single argument is matched against the xmbh property, not a property called xmid.
     */
    @Query("select u from ZxxdFLZygdBcgdDetail u where u.xmbh = ?1")
    List<ZxxdFLZygdBcgdDetail> findByXmid(String xmid);
}
