/*
 * Spring Data repository for XfsbcgdLxXzgdfw rows keyed by String, adding lookup and removal of
 * every row that shares one xmid.
 */
package com.garralin.onemap.zbph.dao.xfsbcgdlx;

import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXzgdfw;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface XfsbcgdLxXzgdfwRepository extends CrudRepository<XfsbcgdLxXzgdfw, String>, JpaSpecificationExecutor<XfsbcgdLxXzgdfw> {

    public List<XfsbcgdLxXzgdfw> findByXmid(String xmid);

    /**
     * Derived delete loads the matching entities and removes them one by one, which fails without
     * an active transaction.
     */
    void deleteByXmid(String xmid);
}
