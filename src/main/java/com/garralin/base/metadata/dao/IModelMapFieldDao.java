/*
 * Spring Data JPA repository for field mappings; findByModelid returns every mapping of one model.
 */
package com.garralin.base.metadata.dao;

import com.garralin.base.metadata.domain.ModelMapField;
import org.springframework.data.jpa.repository.JpaRepository;

import java.util.List;

public interface IModelMapFieldDao extends JpaRepository<ModelMapField, String> {

    List<ModelMapField> findByModelid(String modelid);
}
