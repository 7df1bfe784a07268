/*
 * Spring Data repository for ZBKRkmxQdl rows keyed by String, adding a list lookup on sid.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKRkmxQdl;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ZBKRkmxQdlRepository extends CrudRepository<ZBKRkmxQdl, String>,  JpaSpecificationExecutor<ZBKRkmxQdl> {

    /**
     * The parameter is named lsh but is matched against the sid field.
     */
    @Query(value = "select u from ZBKRkmxQdl u where u.sid=?1")
    List<ZBKRkmxQdl> findListByLsh(String lsh);
}
