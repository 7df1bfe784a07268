/*
 * Spring Data repository for XfsbcgdLxXmfw rows keyed by String, adding lookup and removal of all
 * rows that share one xmid.
 */
package com.garralin.onemap.zbph.dao.xfsbcgdlx;

import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmfw;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface XfsbcgdLxXmfwRepository extends CrudRepository<XfsbcgdLxXmfw, String>, JpaSpecificationExecutor<XfsbcgdLxXmfw> {

    public List<XfsbcgdLxXmfw> findByXmid(String xmid);

    /**
     * Derived delete: Spring Data loads the matching rows and removes each one, so callers need an
     * active transaction.
     */
    void deleteByXmid(String xmid);
}
