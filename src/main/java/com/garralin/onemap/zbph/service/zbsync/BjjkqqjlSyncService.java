/*
 * Records requests made to ministry-level interfaces: it builds a detail from a path and
 * parameters, saves it, pages through records and deletes one by id.
 */
package com.garralin.onemap.zbph.service.zbsync;

import com.garralin.onemap.zbph.domain.zbsync.BjjkqqjlSyncDetail;

import org.springframework.data.domain.Page;

/**
 * 部级接口请求记录
 */
public interface BjjkqqjlSyncService {

    BjjkqqjlSyncDetail builder(String interfacePath, String requestParam);

    BjjkqqjlSyncDetail save(BjjkqqjlSyncDetail detail);

    Page<BjjkqqjlSyncDetail> findPages(String filterParam, String sortParam, int page, int size);

    void delBjjkqqjlById(String id);
}
