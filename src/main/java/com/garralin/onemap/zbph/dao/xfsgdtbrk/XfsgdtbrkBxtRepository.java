/*
 * Spring Data repository for ZbkTbrkDetailBxt rows keyed by String, adding a list lookup on rksid
 * beside the inherited CRUD and Specification queries.
 */
package com.garralin.onemap.zbph.dao.xfsgdtbrk;

import com.garralin.onemap.zbph.domain.xfsgdtbrk.ZbkTbrkDetailBxt;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface XfsgdtbrkBxtRepository extends CrudRepository<ZbkTbrkDetailBxt, String>, JpaSpecificationExecutor<ZbkTbrkDetailBxt> {
    public List<ZbkTbrkDetailBxt>  findByRksid(String rksid);
}
