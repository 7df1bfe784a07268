/*
 * Runtime annotation that marks a class or method for permission checks by ValidPermissionAspect,
 * carrying a menu code, a system id and an on/off switch.
 */
package com.garralin.onemap.biz.aop;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限验证，针对单个方法配置，或者整个类配置
 */

@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface ValidPermission {

    /**
     * 权限code码
     */
    String menu() default "";

    // Defaults to 1 and is passed together with menu to whichever permission service the aspect
    // selects.
    int systemId() default 1;

    /**
     * 是否启用
     */
    boolean enable() default true;
}
