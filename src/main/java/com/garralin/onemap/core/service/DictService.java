/*
 * Thin service over DictValueRepository that returns all items of one dictionary in ascending sort
 * order, or an empty list when the key has none.
 */
package com.garralin.onemap.core.service;

import com.garralin.onemap.core.dao.DictValueRepository;
import com.garralin.onemap.core.domain.DictValue;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 字典服务
 */
@Service
public class DictService {

    @Autowired
    DictValueRepository dictValueDao;

    /**
     * 按字典key查询字典项（按排序号）
     */
    public List<DictValue> queryDictValuesByDictKey(String dictKey) {
        return dictValueDao.findByDictKeyOrderBySortAsc(dictKey);
    }
}
