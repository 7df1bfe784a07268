/*
 * Repository for XfsbcgdYjXzgdfw entities that declares nothing itself and inherits all of its
 * operations from SpaceBaseRepository.
 */
package com.garralin.onemap.zbph.dao.xfsbcgdyj;

import com.garralin.onemap.zbph.dao.base.SpaceBaseRepository;
import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXzgdfw;

import org.springframework.stereotype.Repository;

@Repository
public interface XfsbcgdYjXzgdfwRepository  extends SpaceBaseRepository<XfsbcgdYjXzgdfw> {

}
