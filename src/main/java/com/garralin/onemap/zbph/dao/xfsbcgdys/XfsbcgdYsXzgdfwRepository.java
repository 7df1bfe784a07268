/*
 * Spring Data repository for XfsbcgdYsXzgdfw rows keyed by String, with list lookup and removal of
 * all rows sharing one xmid.
 */
package com.garralin.onemap.zbph.dao.xfsbcgdys;

import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXzgdfw;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface XfsbcgdYsXzgdfwRepository extends CrudRepository<XfsbcgdYsXzgdfw, String>, JpaSpecificationExecutor<XfsbcgdYsXzgdfw> {

    public List<XfsbcgdYsXzgdfw> findByXmid(String xmid);

    /**
     * Derived delete fetches the matching entities and removes them individually; it needs a
     * surrounding transaction.
     */
    void deleteByXmid(String xmid);
}
