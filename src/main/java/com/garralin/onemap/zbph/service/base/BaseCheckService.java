/*
 * Saves check-detail records singly or in batches, and finds or deletes them by process ID.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.zbph.domain.base.BaseCheckDetail;

import java.util.List;

public interface BaseCheckService {
    void saveOrUpdate(BaseCheckDetail xmxx);

    void batchSaveOrUpdate(List<BaseCheckDetail> xmxxes);

    List<BaseCheckDetail> findByProcessId(String processId);

    void deleteByProcessId(String processId);
}
