/*
 * Runtime-visible annotation for methods and parameters that describes an operation by module
 * name, detail text, kind and system; members left unset read as an empty string, search and
 * yunwei.
 */
package com.garralin.onemap.biz.aop;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.PARAMETER, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface OpLog {

    //操作模块名称
    String name() default "";

    //操作内容
    String detail() default "";

    //操作类型
    OpType opType() default OpType.search;

    //系统id
    SystemType systemId() default SystemType.yunwei;

    // Constants are lowercase and referenced by name in annotations, so renaming one breaks every
    // annotation that uses it.
    enum OpType {
        search, //查询
        add, //新增
        update, //更新
        del, //删除
        login, //登录
        loginout //登出
    }

    enum SystemType {
        other, //其他
        menhu, //门户
        yunwei //运维
    }
}
