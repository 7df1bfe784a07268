package com.garralin.onemap.zbph.service.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail;

import java.util.List;

/**
 * Declares reads of plot spatial details by plot id or by zbid list, and a single save-or-update
 * call.
 */
public interface ZBKDKSpatialDetailService {

    ZBKSpatialDetail findByDkId(String id);

    List<ZBKSpatialDetail> findByDkIds(List<String> ids);

    void saveOrUpdate(ZBKSpatialDetail spatialDetail);

    List<ZBKSpatialDetail> findByZbids(List<String> zbids);
}
