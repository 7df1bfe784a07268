/*
 * Reads, replaces and deletes the XfsbcgdYsXmfw records of a project, keyed by the parent project
 * id.
 */
package com.garralin.onemap.zbph.service.xfsbcgdys;

import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmfw;

import java.util.List;

public interface XfsbcgdYsXmfwService {
    List<XfsbcgdYsXmfw> findByPid(String id);

    void saveCover(List<XfsbcgdYsXmfw> xmfwList);

    void deleteByPid(String id);

}
