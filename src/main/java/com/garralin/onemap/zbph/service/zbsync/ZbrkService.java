/*
 * Stores historical and carried-over indicators from ministry JSON results in the indicator
 * library.
 */
package com.garralin.onemap.zbph.service.zbsync;

import com.alibaba.fastjson.JSONObject;

/**
 * 部级历史指标、结转指标入库
 */
public interface ZbrkService {

    void saveHistoryDetails(JSONObject result);

    void saveCarryoverIndex(JSONObject result);
}
