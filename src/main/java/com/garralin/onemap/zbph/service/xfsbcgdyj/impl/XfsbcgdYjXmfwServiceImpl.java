/*
 * Binds AbstractSpaceBaseServiceImpl to the xmfw entity and its repository. saveCover, findByPid
 * and deleteByPid, which the manage service calls, come from that base class.
 */
package com.garralin.onemap.zbph.service.xfsbcgdyj.impl;

import com.garralin.onemap.zbph.dao.xfsbcgdyj.XfsbcgdYjXmfwRepository;
import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXmfw;
import com.garralin.onemap.zbph.service.base.impl.AbstractSpaceBaseServiceImpl;
import com.garralin.onemap.zbph.service.xfsbcgdyj.XfsbcgdYjXmfwService;

import org.springframework.stereotype.Service;

@Service
public class XfsbcgdYjXmfwServiceImpl extends AbstractSpaceBaseServiceImpl<XfsbcgdYjXmfw, XfsbcgdYjXmfwRepository> implements XfsbcgdYjXmfwService {

    public XfsbcgdYjXmfwServiceImpl(XfsbcgdYjXmfwRepository repository) {
        super(repository);
    }

}
