/*
 * Spring service that forwards each call unchanged to the injected repository. The write
 * operations come in two forms: one keyed by zbid that takes cnzb, gdmj and stmj amounts, and one
 * keyed by lsh that takes no amounts. Each returns the repository method's int result without
 * looking at it.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import com.garralin.onemap.zbph.dao.zbkmanager.ZBKUseDetailRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKUseDetail;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKUseDetailService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ZBKUseDetailServiceImpl implements ZBKUseDetailService {

    @Autowired
    private ZBKUseDetailRepository zbkUseDetailRepository;

    @Override
    public void saveOrUpdate(ZBKUseDetail zbkUseDetail) {
        zbkUseDetailRepository.save(zbkUseDetail);
    }

    @Override
    public int output(String zbid, double cnzb, double gdmj, double stmj){
        return zbkUseDetailRepository.output(zbid,cnzb,gdmj,stmj);
    }

    @Override
    public int un0utputLock(String zbid, double cnzb, double gdmj, double stmj){
        return zbkUseDetailRepository.un0utputLock(zbid,cnzb,gdmj,stmj);
    }

    @Override
    public int lock(String zbid, double cnzb, double gdmj, double stmj){
        return zbkUseDetailRepository.lock(zbid,cnzb,gdmj,stmj);
    }

    @Override
    public int unLockOutput(String zbid, double cnzb, double gdmj, double stmj){
        return zbkUseDetailRepository.unLockOutput(zbid,cnzb,gdmj,stmj);
    }

    @Override
    public int unLockNotOutput(String zbid, double cnzb, double gdmj, double stmj){
        return zbkUseDetailRepository.unLockNotOutput(zbid,cnzb,gdmj,stmj);
    }

    @Override
    public int outputByLsh(String lsh){
        return zbkUseDetailRepository.outputByLsh(lsh);
    }

    @Override
    public int un0utputLockByLsh(String lsh){
        return zbkUseDetailRepository.un0utputLockByLsh(lsh);
    }

    @Override
    public int lockByLsh(String lsh){
        return zbkUseDetailRepository.lockByLsh(lsh);
    }

    @Override
    public int unLockOutputByLsh(String lsh){
        return zbkUseDetailRepository.unLockOutputByLsh(lsh);
    }

    @Override
    public int unLockNotOutputByLsh(String lsh){
        return zbkUseDetailRepository.unLockNotOutputByLsh(lsh);
    }

    @Override
    public List<ZBKUseDetail> findByZbids(List<String> zbIds) {
        return zbkUseDetailRepository.findByZbids(zbIds);
    }
}
