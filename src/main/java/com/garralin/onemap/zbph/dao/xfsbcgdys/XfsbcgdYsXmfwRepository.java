/*
 * Spring Data repository for XfsbcgdYsXmfw rows keyed by String, with lookup and removal of all
 * rows sharing an xmid.
 */
package com.garralin.onemap.zbph.dao.xfsbcgdys;

import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmfw;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface XfsbcgdYsXmfwRepository extends CrudRepository<XfsbcgdYsXmfw, String>, JpaSpecificationExecutor<XfsbcgdYsXmfw> {
    public List<XfsbcgdYsXmfw> findByXmid(String xmid);

    /**
     * Derived delete loads the matching entities first and removes each, so it must run inside a
     * transaction.
     */
    void deleteByXmid(String xmid);
}
