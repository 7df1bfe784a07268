/*
 * Declares reads of input details by zbid, by serial id or by source id, a lookup by area code,
 * type and name, and a save-or-update call.
 */
package com.garralin.onemap.zbph.service.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;

import java.util.List;

/**
 * 本底库入库明细接口类
 */
public interface ZBKInputDetailService {

    ZBKInputDetail findByZbid(String zbid);

    List<ZBKInputDetail> findByZbids(List<String> zbids);

    List<ZBKInputDetail> findListBySid(String id);

    List<ZBKInputDetail> findBySrcid(String srcid);

    ZBKInputDetail findByZbxzqdmAndZblxAndXmmc(String zbxzqdm, String zblx, String xmmc);

    void saveOrUpdate(ZBKInputDetail inputDetail);
}
