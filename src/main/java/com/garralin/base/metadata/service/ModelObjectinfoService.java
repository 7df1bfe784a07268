/*
 * Looks up a model object by id through IModelObjectinfoDao and returns null both for a null id,
 * which is never passed to the repository, and for an id with no row.
 */
package com.garralin.base.metadata.service;

import com.garralin.base.metadata.dao.IModelObjectinfoDao;
import com.garralin.base.metadata.domain.ModelObjectinfo;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ModelObjectinfoService {

    @Autowired
    private IModelObjectinfoDao modelObjectinfoDao;

    /**
     * 按模型 id 查询，不存在时返回 null
     */
    public ModelObjectinfo findById(String id) {
        return id == null ? null : modelObjectinfoDao.findById(id).orElse(null);
    }
}
