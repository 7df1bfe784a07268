/*
 * Declares writing one configuration log entry.
 */
package com.garralin.onemap.zbph.service.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKPzLog;

/**
 *@Description 本底配置日志记录接口
 **/
public interface ZBKPzLogService {

    void saveInfo(ZBKPzLog pzLog);
}
