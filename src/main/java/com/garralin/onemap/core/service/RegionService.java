/*
 * Looks up a region by code, using the primary key when no level is given and the code-plus-level
 * finder otherwise.
 */
package com.garralin.onemap.core.service;

import com.garralin.onemap.core.dao.RegionRepository;
import com.garralin.onemap.core.domain.Region;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 行政区服务
 */
@Service
public class RegionService {

    @Autowired
    RegionRepository regionDao;

    /**
     * 按代码查询行政区，level为空时不限级别；不存在返回null
     */
    public Region queryRegionByCode(String code, Integer level) {
        // Checked first because findById rejects a null id.
        if (code == null) {
            return null;
        }
        if (level == null) {
            // findById yields an Optional, which is unwrapped to null when the code is absent.
            return regionDao.findById(code).orElse(null);
        }
        return regionDao.findFirstByCodeAndLevel(code, level);
    }
}
