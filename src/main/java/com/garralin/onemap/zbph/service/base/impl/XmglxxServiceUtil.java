/*
 * Related-info service for an entity class given at construction. getClassT returns that class, so
 * one instance serves any BaseXmglxx type without a subclass.
 */
package com.garralin.onemap.zbph.service.base.impl;

import com.garralin.onemap.zbph.domain.base.BaseXmglxx;

/**
 * 未指定服务类的项目关联信息（@XmglxxJSON 默认）：按实体类读写，不是 Spring bean
 */
public class XmglxxServiceUtil<T extends BaseXmglxx> extends BaseXmglxxServiceImpl<T> {

    private final Class<T> clazz;

    public XmglxxServiceUtil(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public Class getClassT() {
        return clazz;
    }
}
