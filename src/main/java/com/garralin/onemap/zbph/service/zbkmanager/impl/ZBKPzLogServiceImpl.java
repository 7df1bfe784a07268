/*
 * Saves a log entry after giving it a new random UUID id and the current time as createtime. Both
 * values overwrite anything the caller set, so each call inserts a record with a fresh id.
 */
package com.garralin.onemap.zbph.service.zbkmanager.impl;

import com.garralin.onemap.zbph.dao.zbkmanager.ZBKPzLogRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKPzLog;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKPzLogService;

import java.util.Date;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ZBKPzLogServiceImpl implements ZBKPzLogService {

    @Autowired
    private ZBKPzLogRepository repository;

    @Override
    public void saveInfo(ZBKPzLog zbkPzLog){
        zbkPzLog.setId(UUID.randomUUID().toString());
        zbkPzLog.setCreatetime(new Date());
        repository.save(zbkPzLog);
    }
}
