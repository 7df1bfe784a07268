/*
 * Reads and writes the indicator library's input-detail records by passing each call straight to
 * ZBKInputDetailRepository, with no checks, caching or transactions of its own.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import com.garralin.onemap.zbph.dao.zbkmanager.ZBKInputDetailRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKInputDetailService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
* @description 指标库输入明细数据服务实现类
*/
@Service
public class ZBKInputDetailServiceImpl implements ZBKInputDetailService {

    @Autowired
    private ZBKInputDetailRepository zbkInputDetailRepository;

    @Override
    public ZBKInputDetail findByZbid(String zbid) {
        // An id with no stored row gives null, not an empty Optional, so callers must check for
        // null before using the result.
        return zbkInputDetailRepository.findById(zbid).orElse(null);
    }

    @Override
    public List<ZBKInputDetail> findByZbids(List<String> zbids) {
        return zbkInputDetailRepository.findListByIds(zbids);
    }

    /**
     * 根据SID查询指标库输入明细记录
     *
     * @param sid
     * @return
     */
    @Override
    public List<ZBKInputDetail> findListBySid(String sid) {
        return zbkInputDetailRepository.findListBySid(sid);
    }

    @Override
    public void saveOrUpdate(ZBKInputDetail zbkInputDetail) {
        // Spring Data save inserts when the id is new and merges onto the stored row otherwise, so
        // this one call covers both saving and updating.
        zbkInputDetailRepository.save(zbkInputDetail);
    }

    @Override
    public List<ZBKInputDetail> findBySrcid(String srcid) {
        return zbkInputDetailRepository.findBySrcid(srcid);
    }

    @Override
    public ZBKInputDetail findByZbxzqdmAndZblxAndXmmc(String zbxzqdm,String zblx,String xmmc){
        return zbkInputDetailRepository.findByZbxzqdmAndZblxAndXmmc(zbxzqdm,zblx,xmmc);
    }

    public void batchSave(List<ZBKInputDetail> list){
        // Applies the same insert-or-merge rule as saveOrUpdate to each element of the list, in
        // one saveAll call.
        zbkInputDetailRepository.saveAll(list);
    }

}
