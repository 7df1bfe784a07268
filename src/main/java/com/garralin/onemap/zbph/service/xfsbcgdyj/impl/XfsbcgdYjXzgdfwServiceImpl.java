/*
 * Binds AbstractSpaceBaseServiceImpl to the xzgdfw patch entity and its repository. The manage
 * service uses the inherited saveCover, findByPid and deleteByPid.
 */
package com.garralin.onemap.zbph.service.xfsbcgdyj.impl;

import com.garralin.onemap.zbph.dao.xfsbcgdyj.XfsbcgdYjXzgdfwRepository;
import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXzgdfw;
import com.garralin.onemap.zbph.service.base.impl.AbstractSpaceBaseServiceImpl;
import com.garralin.onemap.zbph.service.xfsbcgdyj.XfsbcgdYjXzgdfwService;

import org.springframework.stereotype.Service;

@Service
public class XfsbcgdYjXzgdfwServiceImpl extends AbstractSpaceBaseServiceImpl<XfsbcgdYjXzgdfw, XfsbcgdYjXzgdfwRepository> implements XfsbcgdYjXzgdfwService {

    public XfsbcgdYjXzgdfwServiceImpl(XfsbcgdYjXzgdfwRepository repository) {
        super(repository);
    }

}
