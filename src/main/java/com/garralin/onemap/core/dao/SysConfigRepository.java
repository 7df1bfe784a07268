/*
 * Spring Data repository for configuration entries; queryByKey finds the entry with a given key
 * through JPQL and returns null when none exists.
 */
package com.garralin.onemap.core.dao;

import com.garralin.onemap.core.domain.SysConfig;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface SysConfigRepository extends CrudRepository<SysConfig, String> {

    @Query("select c from SysConfig c where c.key = ?1")
    SysConfig queryByKey(String key);
}
