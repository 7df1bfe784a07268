/*
 * Spring Data repository for XfsbcgdYsXzgdfwBxt rows keyed by String, adding a list lookup by xmid
 * beside the inherited CRUD and Specification queries.
 */
package com.garralin.onemap.zbph.dao.xfsbcgdys;

import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXzgdfwBxt;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface XfsbcgdYsXzgdfwBxtRepository extends CrudRepository<XfsbcgdYsXzgdfwBxt, String>, JpaSpecificationExecutor<XfsbcgdYsXzgdfwBxt> {
    List<XfsbcgdYsXzgdfwBxt> findByXmid(String xmid);
}
