/*
 * Spring Data JPA repository giving CRUD access to model objects by string id.
 */
package com.garralin.base.metadata.dao;

import com.garralin.base.metadata.domain.ModelObjectinfo;
import org.springframework.data.jpa.repository.JpaRepository;

public interface IModelObjectinfoDao extends JpaRepository<ModelObjectinfo, String> {
}
