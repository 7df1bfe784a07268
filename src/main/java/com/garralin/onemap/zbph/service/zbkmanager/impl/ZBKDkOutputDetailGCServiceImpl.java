/*
 * Delegates directly to the repository to list GC output detail rows by sid and to delete them by
 * lsh.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import com.garralin.onemap.zbph.dao.zbkmanager.ZBKDkOutputDetailGCRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKDkOutputDetailGC;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKDkOutputDetailGCService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ZBKDkOutputDetailGCServiceImpl implements ZBKDkOutputDetailGCService {
    @Autowired
    private ZBKDkOutputDetailGCRepository zbkdkOutputDetailGCRepository;

    @Override
    public List<ZBKDkOutputDetailGC> findListBySid(String sid) {
        return zbkdkOutputDetailGCRepository.findListBySid(sid);
    }

    @Override
    public void deleteByLsh(String lsh) {
        // Every row with this lsh is removed in a single repository call.
        zbkdkOutputDetailGCRepository.deleteByLsh(lsh);
    }
}
