/*
 * Reads and writes ZgckBcgdDkDetail rows and fills in their linked records before returning them.
 * Each detail points to a ZBKDKDetail through zbid and to a ZgckXmxx through xmid; the read
 * methods load those records in one batch each, index them in maps, and attach them to the rows.
 * The xmbh-based methods go the other way, from ZBKDKDetail records found by xmbh to the details
 * that reference them, and reduce those details to project ids or counts.
 */
package com.garralin.onemap.zbph.service.zgck.impl;

import com.garralin.onemap.zbph.dao.fnzygd.ZgckBcgdDkDetailRepository;
import com.garralin.onemap.zbph.domain.base.AbstractXmxx;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDKDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdDkDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.service.base.impl.BaseXmglxxServiceImpl;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDKDetailService;
import com.garralin.onemap.zbph.service.zgck.ZgckBcgdDkDetailService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ZgckBcgdDkDetailServiceImpl extends BaseXmglxxServiceImpl<ZgckBcgdDkDetail> implements ZgckBcgdDkDetailService {

    @Autowired
    private ZgckBcgdDkDetailRepository bcgdDetailRepository;
    @Autowired
    private ZBKDKDetailService zbkdkDetailService;
    /**
     * Injected as the concrete class rather than the ZgckXmxxService interface; findByzbId uses
     * its findByIds.
     */
    @Autowired
    private ZgckXmxxServiceImpl zgckXmxxService;

    @Override
    public List<ZgckBcgdDkDetail> findByzbId(String zbid) {
        // Every row shares this zbid, so the ZBKDKDetail lookup below returns at most the one
        // record for it.
        List<ZgckBcgdDkDetail> details = bcgdDetailRepository.findByZbid(zbid);
        List<ZgckXmxx> zgckXmxxes = zgckXmxxService.findByIds(details.stream().map(m -> m.getXmid()).collect(Collectors.toList()));
        List<ZBKDKDetail> zbkdkDetails = zbkdkDetailService.findByIds(details.stream().map(m -> m.getZbid()).collect(Collectors.toList()));
        // Collectors.toMap throws IllegalStateException if two loaded projects share an xmid, so
        // this relies on findByIds returning one record per id.
        Map<String, ZgckXmxx> map = zgckXmxxes.stream().collect(Collectors.toMap(AbstractXmxx::getXmid, Function.identity()));
        Map<String, ZBKDKDetail> zbkDkDetailMap = zbkdkDetails.stream().collect(Collectors.toMap(ZBKDKDetail::getId, Function.identity()));
        // A detail whose project or ZBKDKDetail was not found gets null for that field instead of
        // being dropped.
        details.forEach(f -> {
            f.setZbkDetail(zbkDkDetailMap.get(f.getZbid()));
            f.setXmxx(map.get(f.getXmid()));
        });
        return details;
    }

    @Override
    public List<String> findXmIdByXmbh(String xmbh) {
        // Resolves xmbh to ZBKDKDetail ids first, because the detail rows store only zbid, not
        // xmbh.
        List<ZBKDKDetail> listByXmbh = zbkdkDetailService.findListByXmbh(xmbh);
        List<String> zbids = listByXmbh.stream().map(m -> m.getId()).collect(Collectors.toList());
        List<ZgckBcgdDkDetail> details = bcgdDetailRepository.findByZbids(zbids);
        // One project can hold several details for the same xmbh, so distinct() keeps each xmid
        // once.
        return details.stream().map(m -> m.getXmid()).distinct().collect(Collectors.toList());
    }

    @Override
    public Map<String, Integer> countByXmbhs(List<String> xmbhs) {
        Map<String, Integer> result = new HashMap<>();
        // Holds the xmids already counted, so a project adds to at most one xmbh total across the
        // whole call.
        ArrayList<String> record = new ArrayList<>();
        List<ZBKDKDetail> list = zbkdkDetailService.findListByXmbhs(xmbhs);
        // Maps each ZBKDKDetail id back to its xmbh so each detail can be credited to an xmbh
        // through its zbid.
        Map<String, String> map = list.stream().collect(Collectors.toMap(ZBKDKDetail::getId, m -> m.getXmbh()));
        List<ZgckBcgdDkDetail> dkDetails = bcgdDetailRepository.findByZbids(map.keySet().stream().collect(Collectors.toList()));
        // Worked example: details (xmid A, zb1→X), (A, zb2→Y), (B, zb3→X) in that order give {X:
        // 2}; A's second detail is skipped as already recorded, so Y gets no entry. xmbhs with no
        // details are absent from the map, not mapped to zero.
        dkDetails.forEach(f -> {
            if (!record.contains(f.getXmid())) {
                String xmbh = map.get(f.getZbid());
                Integer count = result.get(xmbh);
                result.put(xmbh, count == null ? 1 : count + 1);
                record.add(f.getXmid());
            }
        });
        return result;
    }

    @Override
    public void updateBatch(List<ZgckBcgdDkDetail> bcgdDetails) {
        bcgdDetailRepository.saveAll(bcgdDetails);
    }

    @Override
    public List<ZgckBcgdDkDetail> findByXmid(String xmid) {
        // Unlike findByzbId, only the ZBKDKDetail is attached here; the xmxx field is left as the
        // base lookup returned it.
        List<ZgckBcgdDkDetail>  list = super.findByXmid(xmid);
        List<ZBKDKDetail> zbkdkDetails = zbkdkDetailService.findByIds(list.stream().map(m -> m.getZbid()).collect(Collectors.toList()));
        Map<String, ZBKDKDetail> zbkDkDetailMap = zbkdkDetails.stream().collect(Collectors.toMap(ZBKDKDetail::getId, Function.identity()));
        list.forEach(f -> f.setZbkDetail(zbkDkDetailMap.get(f.getZbid())));
        return list;
    }

}
