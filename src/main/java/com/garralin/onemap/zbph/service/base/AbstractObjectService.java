/*
 * Default methods that find the concrete type argument T by walking up the implementing class's
 * superclass chain until a parameterized superclass appears, then build T from a map with hutool's
 * BeanUtil.mapToBean.
 */
package com.garralin.onemap.zbph.service.base;

import cn.hutool.core.bean.BeanUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public interface AbstractObjectService<T> {


    /**
     * 获取默认的T字段的默认值
     * @return
     */

    default T getDefault(){
        try {
        return this.convertFromMap(new HashMap<>());
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }

    }
    /**
     * 获取泛型T的Class
     */
    default Class getClassT(){
        Class clazz = this.getClass();
        Type type = clazz.getGenericSuperclass();
        // Only generic superclasses are searched, not implemented interfaces. If none is
        // parameterized, the walk reaches Object, whose generic superclass is null; the next
        // getSuperclass call then yields null and throws NullPointerException.
        while (!(type instanceof ParameterizedType)) {
            clazz = clazz.getSuperclass();
            type = clazz.getGenericSuperclass();
        }
        Map<String, Object> contextMap = new HashMap<>();
        // Takes the first type argument, so a superclass such as Foo<Bar> yields Bar.
        Class<T> type_class = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
        return type_class;
    }

    /**
     * 从结果集构建模型
     * @param mapObject
     * @return
     */
    default T convertFromMap(Map<String, Object> mapObject){
        try{

        Class clazz = this.getClass();
            Type type = clazz.getGenericSuperclass();
            while (!(type instanceof ParameterizedType)) {
                clazz = clazz.getSuperclass();
                type = clazz.getGenericSuperclass();
            }
        Map<String, Object> contextMap = new HashMap<>();
        Class<T> type_class = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
        return (T)BeanUtil.mapToBean(mapObject, type_class, false);
            } catch (Exception exception) {
                // Any failure, including one from the type lookup, is rethrown unchecked with the
                // original as cause.
                throw new RuntimeException(exception);
            }
    }

}
