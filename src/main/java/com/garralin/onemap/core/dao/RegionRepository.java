/*
 * Spring Data repository for regions keyed by code; the derived finder returns the first match on
 * code and level, or null.
 */
package com.garralin.onemap.core.dao;

import com.garralin.onemap.core.domain.Region;

import org.springframework.data.repository.CrudRepository;

public interface RegionRepository extends CrudRepository<Region, String> {

    Region findFirstByCodeAndLevel(String code, Integer level);
}
