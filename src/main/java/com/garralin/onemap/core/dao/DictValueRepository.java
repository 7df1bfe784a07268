/*
 * Spring Data repository for dictionary items; the derived query returns every item of one dictKey
 * in ascending sort order.
 */
package com.garralin.onemap.core.dao;

import com.garralin.onemap.core.domain.DictValue;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface DictValueRepository extends CrudRepository<DictValue, String> {

    List<DictValue> findByDictKeyOrderBySortAsc(String dictKey);
}
