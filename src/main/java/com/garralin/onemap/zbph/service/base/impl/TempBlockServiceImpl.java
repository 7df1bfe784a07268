/*
 * Saves, deletes and looks up the leftover parts of split blocks, whose id is the original
 * indicator zbid. Writes each run in one transaction that rolls back on any exception.
 */
package com.garralin.onemap.zbph.service.base.impl;

import com.garralin.onemap.zbph.dao.base.TempBlockRepository;
import com.garralin.onemap.zbph.domain.base.TempBlock;
import com.garralin.onemap.zbph.service.base.TempBlockService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import java.util.ArrayList;
import java.util.List;

/**
 * 拆分地块的剩余部分（id 即原指标 zbid）
 */
@Service
public class TempBlockServiceImpl implements TempBlockService {

    @Autowired
    private TempBlockRepository repository;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saves(List<TempBlock> tempBlocks) {
        repository.saveAll(tempBlocks);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deletes(List<String> ids) {
        // A null or empty list returns at once, so the repository bulk delete is never called with
        // no ids.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        repository.deleteByIds(ids);
    }

    @Override
    public List<TempBlock> findTempByZbids(List<String> zbids) {
        // The same guard for lookups: an empty list comes back instead of a query with no ids.
        if (zbids == null || zbids.isEmpty()) {
            return new ArrayList<>();
        }
        return repository.findByIds(zbids);
    }
}
