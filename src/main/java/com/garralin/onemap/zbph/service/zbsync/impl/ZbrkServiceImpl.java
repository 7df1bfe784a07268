/*
 * Stores the data arrays of two kinds of response in their own repositories, one for history
 * indicator rows and one for carry-over indicator rows. Each method saves only when the response
 * code is 10000 and a data array is present; in every other case it returns quietly and saves
 * nothing.
 */
package com.garralin.onemap.zbph.service.zbsync.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.zbph.dao.zbsync.HiszbSyncRepository;
import com.garralin.onemap.zbph.dao.zbsync.JzzbSyncRepository;
import com.garralin.onemap.zbph.domain.zbsync.HiszbSync;
import com.garralin.onemap.zbph.domain.zbsync.JzzbSync;
import com.garralin.onemap.zbph.service.zbsync.ZbrkService;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ZbrkServiceImpl implements ZbrkService {

    private static final Logger log = LoggerFactory.getLogger(ZbrkServiceImpl.class);

    @Autowired
    private HiszbSyncRepository hiszbSyncRepository;

    @Autowired
    private JzzbSyncRepository jzzbSyncRepository;

    @Override
    public void saveHistoryDetails(JSONObject result) {
        // getInteger returns an Integer, so a response without a code throws NullPointerException
        // on unboxing instead of being skipped.
        if (result.getInteger("code") == 10000) {
            JSONArray data = result.getJSONArray("data");
            if (Objects.nonNull(data)) {
                // The array is written back to JSON text and parsed again so that each element
                // binds to a HiszbSync entity by field name.
                List<HiszbSync> hiszbSyncList = JSONArray.parseArray(data.toJSONString(), HiszbSync.class);
                hiszbSyncRepository.saveAll(hiszbSyncList);
            }
        }
    }

    @Override
    public void saveCarryoverIndex(JSONObject result) {
        // Same rule as for history details: a missing code throws, and any code other than 10000
        // saves nothing.
        if (result.getInteger("code") == 10000) {
            JSONArray data = result.getJSONArray("data");
            if (Objects.nonNull(data)) {
                List<JzzbSync> jzzbSyncs = JSONArray.parseArray(data.toJSONString(), JzzbSync.class);
                jzzbSyncRepository.saveAll(jzzbSyncs);
            }
        }
    }
}
