/*
 * Gives the service layer access to GC output-detail records by passing each call unchanged to
 * ZBKOutputDetailGCRepository, with no checks or transactions of its own. Records can be looked up
 * by sid or by a list of ids, and removed either one at a time or all together when they share an
 * lsh.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import com.garralin.onemap.zbph.dao.zbkmanager.ZBKOutputDetailGCRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOutputDetailGC;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOutputDetailGCService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @description 指标库出库明细（GC）数据服务实现类
 */
@Service
public class ZBKOutputDetailGCServiceImpl implements ZBKOutputDetailGCService {

    @Autowired
    private ZBKOutputDetailGCRepository zbkOutputDetailGCRepository;

    @Override
    public List<ZBKOutputDetailGC> findListBySid(String sid) {
        return zbkOutputDetailGCRepository.findListBySid(sid);
    }

    @Override
    public void saveOrUpdate(ZBKOutputDetailGC zbkOutputDetailGC) {
        // Spring Data save inserts when the id is new and merges onto the stored row otherwise.
        zbkOutputDetailGCRepository.save(zbkOutputDetailGC);
    }

    @Override
    public void delete(ZBKOutputDetailGC zbkOutputDetailGC) {
        zbkOutputDetailGCRepository.delete(zbkOutputDetailGC);
    }

    @Override
    public void deleteByLsh(String lsh) {
        zbkOutputDetailGCRepository.deleteByLsh(lsh);
    }

    @Override
    public List<ZBKOutputDetailGC> findByIds(List<String> id) {
        return zbkOutputDetailGCRepository.findListByIds(id);
    }
}
