/*
 * Declares lookups over ZgckBcgdDkDetail rows: by zbid, by xmbh via the linked ZBKDKDetail
 * records, per-xmbh counts of distinct projects, and a batch save; ZgckBcgdDkDetailServiceImpl
 * supplies the logic.
 */
package com.garralin.onemap.zbph.service.zgck;

import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdDkDetail;
import com.garralin.onemap.zbph.service.base.BaseXmglxxServiceT;

import java.util.List;
import java.util.Map;

public interface ZgckBcgdDkDetailService extends BaseXmglxxServiceT<ZgckBcgdDkDetail> {
    List<ZgckBcgdDkDetail> findByzbId(String zbid);

    /**
     * 根据项目编号，查询可入库项目id
     * @param xmbh
     * @return
     */
    List<String> findXmIdByXmbh(String xmbh);

    /**
     * key 项目编号
     * value 可核销的项目数
     * @return
     */
    Map<String,Integer> countByXmbhs(List<String> xmbhs);

    void updateBatch(List<ZgckBcgdDkDetail> bcgdDetails);

}
