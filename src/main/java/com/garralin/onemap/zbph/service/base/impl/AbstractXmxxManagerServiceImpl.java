/*
 * Saves, loads and deletes a project DTO made of a main record and related lists. The main record
 * goes to the injected service. Each DTO field carrying @XmglxxJSON, including fields in
 * superclasses, is found by reflection and sent to the related service that its annotation names,
 * or to one built from the list's element type. An operation listed in a field's ignoreOpers skips
 * that field. The DTO class is read from the subclass's generic type arguments.
 */
package com.garralin.onemap.zbph.service.base.impl;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.SpringContextUtil;
import com.garralin.onemap.zbph.annotation.XmglxxJSON;
import com.garralin.onemap.zbph.constant.base.EnumGlxxOpertype;
import com.garralin.onemap.zbph.domain.base.AbstractXmxx;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;
import com.garralin.onemap.zbph.service.base.AbstractXmxxService;
import com.garralin.onemap.zbph.service.base.BaseXmglxxService;
import org.springframework.transaction.annotation.Transactional;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 项目 DTO 管理基类：主记录交给 service，DTO 中带 @XmglxxJSON 的列表交给各自的关联信息服务
 */
public abstract class AbstractXmxxManagerServiceImpl<T extends XmxxDTO<E>, E extends AbstractXmxx, F extends AbstractXmxxService<E>>
        implements AbstractXmxxManagerService<T, E, F> {

    protected F service;

    public AbstractXmxxManagerServiceImpl(F service) {
        this.service = service;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public String saveOrUpdate(T dto, SysUser user) {
        // The lock hook runs before anything is written, so a subclass can stop or serialize the
        // save before the main record changes.
        this.lock(dto);
        E xmxx = dto.getXmxx();
        // The main record is saved first, and the same object is then passed to every related
        // service and read for the returned xmid.
        service.saveOrUpdate(xmxx, user);
        try {
            for (Field field : getXmglxxFields(dto.getClass())) {
                XmglxxJSON json = field.getAnnotation(XmglxxJSON.class);
                if (isIgnored(json, EnumGlxxOpertype.SaveOrUpdate)) {
                    continue;
                }
                List items = (List) field.get(dto);
                // A null list leaves stored related rows untouched. An empty list deletes them all
                // and inserts nothing.
                if (items == null) {
                    continue;
                }
                BaseXmglxxService xmglxxService = getXmglxxService(field, json);
                // Related rows are replaced, not merged: everything stored under this record and
                // tag is deleted, then the list is inserted.
                xmglxxService.deleteByXmxx(xmxx, json.tag());
                xmglxxService.batchInsertOrUpdate(user, xmxx, items, json.tag());
            }
        } catch (IllegalAccessException e) {
            // Wrapped unchecked so the transaction, which rolls back on any exception, undoes the
            // saves already made.
            throw new RuntimeException(e.getMessage(), e);
        }
        return xmxx.getXmid();
    }

    @Override
    public T detailByXmid(String xmid) {
        // A missing main record gives null, with no related lookups.
        E xmxx = service.findById(xmid);
        if (xmxx == null) {
            return null;
        }
        try {
            // The DTO class needs an accessible no-argument constructor. Fields ignored for Detail
            // keep whatever that constructor sets.
            T dto = getClassDto().getDeclaredConstructor().newInstance();
            dto.setXmxx(xmxx);
            for (Field field : getXmglxxFields(dto.getClass())) {
                XmglxxJSON json = field.getAnnotation(XmglxxJSON.class);
                if (isIgnored(json, EnumGlxxOpertype.Detail)) {
                    continue;
                }
                field.set(dto, getXmglxxService(field, json).findByXmxx(xmxx, json.tag()));
            }
            return dto;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByXmid(String xmid) {
        E xmxx = service.findById(xmid);
        // If the main record is missing, related rows are not touched, but the delete by xmid
        // still runs.
        if (xmxx != null) {
            for (Field field : getXmglxxFields(getClassDto())) {
                XmglxxJSON json = field.getAnnotation(XmglxxJSON.class);
                if (isIgnored(json, EnumGlxxOpertype.Delete)) {
                    continue;
                }
                getXmglxxService(field, json).deleteByXmxx(xmxx, json.tag());
            }
        }
        // The main record is deleted last, after its related rows.
        service.deleteByXmid(xmid);
    }

    /**
     * 默认不锁定，需要锁定的子类重写
     */
    @Override
    public void lock(T dto) {
    }

    private boolean isIgnored(XmglxxJSON json, EnumGlxxOpertype oper) {
        // The operations listed in the annotation are compared by equality.
        return Arrays.asList(json.ignoreOpers()).contains(oper);
    }

    private List<Field> getXmglxxFields(Class<?> clazz) {
        List<Field> result = new ArrayList<>();
        // Walks up to Object, so annotated fields declared in DTO superclasses are handled too.
        while (clazz != null && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                if (field.isAnnotationPresent(XmglxxJSON.class)) {
                    // Private fields need access before they can be read or set by reflection.
                    field.setAccessible(true);
                    result.add(field);
                }
            }
            clazz = clazz.getSuperclass();
        }
        return result;
    }

    /**
     * 注解未指定服务类时按列表元素类型构造 XmglxxServiceUtil，否则取指定的 bean
     */
    private BaseXmglxxService getXmglxxService(Field field, XmglxxJSON json) {
        // XmglxxServiceUtil in the annotation stands for no named service. A new instance is built
        // for each call, typed by the list's element class.
        if (XmglxxServiceUtil.class.equals(json.serviceClass())) {
            Type type = field.getGenericType();
            // The field must be declared with a concrete type argument such as List<Foo>; a raw
            // List or a wildcard fails the casts here.
            Class elementClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            return new XmglxxServiceUtil(elementClass);
        }
        // Otherwise the named class is fetched as a Spring bean.
        return (BaseXmglxxService) SpringContextUtil.getBean(json.serviceClass());
    }

    private Class<T> getClassDto() {
        Class<?> clazz = this.getClass();
        Type type = clazz.getGenericSuperclass();
        // Climbs the hierarchy until a superclass is declared with type arguments, so plain
        // intermediate subclasses are allowed.
        while (!(type instanceof ParameterizedType)) {
            clazz = clazz.getSuperclass();
            type = clazz.getGenericSuperclass();
        }
        // Takes the first type argument of that superclass, so it must be a concrete DTO class
        // placed first.
        return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }
}
