/*
 * Runtime marker for fields that names a service class, XmglxxServiceUtil by default, a list of
 * EnumGlxxOpertype values to ignore, empty by default, and a tag string that is also empty unless
 * set.
 */
package com.garralin.onemap.zbph.annotation;

import com.garralin.onemap.zbph.constant.base.EnumGlxxOpertype;
import com.garralin.onemap.zbph.service.base.impl.XmglxxServiceUtil;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@Documented
@Inherited
public @interface XmglxxJSON {

    Class serviceClass() default XmglxxServiceUtil.class;

    EnumGlxxOpertype[] ignoreOpers() default {};

    String tag() default "";

}
