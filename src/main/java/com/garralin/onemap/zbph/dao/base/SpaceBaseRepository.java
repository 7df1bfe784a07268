/*
 * Generic base repository for BaseSpaceBlock subtypes; @NoRepositoryBean keeps Spring from
 * creating a bean for it, so each concrete sub-interface that fixes T gets its own.
 */
package com.garralin.onemap.zbph.dao.base;

import com.garralin.onemap.zbph.domain.base.BaseSpaceBlock;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface SpaceBaseRepository<T extends BaseSpaceBlock> extends CrudRepository<T, String>, JpaSpecificationExecutor<T> {

    /**
     * Derived from the method name, so every T must have an xmid property.
     */
    List<T> findByXmid(String xmid);

    /**
     * A derived delete loads the matching entities and removes them one at a time, which needs an
     * active transaction.
     */
    void deleteByXmid(String xmid);
}
