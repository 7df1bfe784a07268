package com.garralin.onemap.zbph.constant.base;

/**
 * <strong>约定通过调用枚举里的 “toValue()” 方法来获取枚举的 数据库字段值 用于存库</strong>
 *
 */
public interface BaseEnum {
    /**
     * Must return the stored database value, not the enum name; several fromValue lookups compare
     * against it.
     */
    String toValue();

}
