/*
 * Reads, replaces and deletes a project's xzgdfw rows, each operation keyed by the parent project
 * id.
 */
package com.garralin.onemap.zbph.service.xfsbcgdlx;

import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXzgdfw;

import java.util.List;

public interface XfsbcgdLxXzgdfwService {
    List<XfsbcgdLxXzgdfw> findByPid(String id);

    void saveCover(List<XfsbcgdLxXzgdfw>xfsbcgdLxXzgdfws);

    void deleteByPid(String id);
}
