/*
 * Pass-through to ZBKDkOutputDetailRepository: one output detail by ckmxid, a list by sid, and
 * deletion by lsh. There are no checks or transaction here.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import com.garralin.onemap.zbph.dao.zbkmanager.ZBKDkOutputDetailRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkOutputDetail;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDkOutputDetailService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 出库明细图形的查询与按流水号删除
 */
@Service
public class ZBKDkOutputDetailServiceImpl implements ZBKDkOutputDetailService {
    @Autowired
    private ZBKDkOutputDetailRepository zbkdkOutputDetailRepository;

    @Override
    public ZBKDkOutputDetail findByCkmxid(String ckmxid) {
        // Returns a single entity, so the repository decides the result when nothing, or more than
        // one row, matches.
        return zbkdkOutputDetailRepository.findByCkmxid(ckmxid);
    }

    @Override
    public List<ZBKDkOutputDetail> findListBySid(String sid) {
        return zbkdkOutputDetailRepository.findListBySid(sid);
    }

    @Override
    public void deleteByLsh(String lsh) {
        zbkdkOutputDetailRepository.deleteByLsh(lsh);
    }
}
