/*
 * Reads, replaces and deletes the XfsbcgdYsXzgdfw records of a project, keyed by the parent
 * project id.
 */
package com.garralin.onemap.zbph.service.xfsbcgdys;

import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXzgdfw;

import java.util.List;

public interface XfsbcgdYsXzgdfwService {
    List<XfsbcgdYsXzgdfw> findByPid(String id);

    void saveCover(List<XfsbcgdYsXzgdfw>xfsbcgdLxXzgdfws);

    void deleteByPid(String id);
}
