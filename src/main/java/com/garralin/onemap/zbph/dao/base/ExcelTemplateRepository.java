/*
 * Spring Data repository for ExcelTemplate rows, with a lookup of one template by its name.
 */
package com.garralin.onemap.zbph.dao.base;

import com.garralin.onemap.zbph.domain.base.ExcelTemplate;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ExcelTemplateRepository extends CrudRepository<ExcelTemplate,String>, JpaSpecificationExecutor<ExcelTemplate> {

    /**
     * Expects names to be unique; no match gives null, and duplicates make the single-result query
     * throw.
     */
    @Query("select u from ExcelTemplate u where u.name = ?1")
    ExcelTemplate findByName(String name);
}
