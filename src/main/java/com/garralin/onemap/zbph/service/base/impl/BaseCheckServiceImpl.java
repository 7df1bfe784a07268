/*
 * Stores and looks up check-detail records for a process id, using one repository for single saves
 * and a batch repository for bulk inserts. A record without an id gets a random UUID and the
 * current time as its check date before it is written, so a record that already has an id keeps
 * its check date.
 */
package com.garralin.onemap.zbph.service.base.impl;

import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.zbph.dao.base.CheckRepository;
import com.garralin.onemap.zbph.domain.base.BaseCheckDetail;
import com.garralin.onemap.zbph.service.base.BaseCheckService;
import com.garralin.onemap.zbph.supoort.BatchRepository;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BaseCheckServiceImpl implements BaseCheckService {

    @Autowired
    private CheckRepository checkRepository;

    @Autowired
    private BatchRepository batchRepository;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveOrUpdate(BaseCheckDetail baseCheckDetail) {

        if(StrUtil.isBlank(baseCheckDetail.getId())){
            baseCheckDetail.setId(UUID.randomUUID().toString());
            baseCheckDetail.setCheckDate(new Date());
        }
        checkRepository.save(baseCheckDetail);

    }

    @Override
    public void batchSaveOrUpdate(List<BaseCheckDetail> baseCheckDetails) {
        //设置id
        for (BaseCheckDetail baseCheckDetail : baseCheckDetails) {
            if(StrUtil.isBlank(baseCheckDetail.getId())){
                baseCheckDetail.setId(UUID.randomUUID().toString());
                baseCheckDetail.setCheckDate(new Date());
            }
        }

        // Every item goes through batchInsert, including those that already had an id, and unlike
        // saveOrUpdate this method declares no transaction.
        batchRepository.batchInsert(baseCheckDetails);
    }

    @Override
    public List<BaseCheckDetail> findByProcessId(String processId) {
        // The process id is matched against the records' xmid.
        return checkRepository.findByXmid(processId);
    }

    @Override
    public void deleteByProcessId(String processId) {
        checkRepository.deleteByXmid(processId);
    }
}
