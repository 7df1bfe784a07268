/*
 * Reads, replaces and deletes a project's xmfw rows, each operation keyed by the parent project
 * id.
 */
package com.garralin.onemap.zbph.service.xfsbcgdlx;

import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmfw;

import java.util.List;

public interface XfsbcgdLxXmfwService {
    List<XfsbcgdLxXmfw> findByPid(String id);

    void saveCover(List<XfsbcgdLxXmfw> xmfwList);

    void deleteByPid(String id);

}
