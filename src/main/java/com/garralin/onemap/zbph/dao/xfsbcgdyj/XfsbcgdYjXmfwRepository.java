/*
 * Repository for XfsbcgdYjXmfw entities that declares nothing of its own and takes all operations
 * from SpaceBaseRepository.
 */
package com.garralin.onemap.zbph.dao.xfsbcgdyj;

import com.garralin.onemap.zbph.dao.base.SpaceBaseRepository;
import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXmfw;

import org.springframework.stereotype.Repository;

@Repository
public interface XfsbcgdYjXmfwRepository extends SpaceBaseRepository<XfsbcgdYjXmfw> {

}
