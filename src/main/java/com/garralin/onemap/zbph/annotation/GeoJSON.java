/*
 * Runtime-visible marker for classes and fields, inherited by subclasses only when placed on a
 * class, carrying a name defaulting to feature, a field name, geometry and ID flags, and a type.
 */
package com.garralin.onemap.zbph.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE,ElementType.FIELD})
@Documented
@Inherited
public @interface GeoJSON {

    String name() default "feature";

    String field() default "";

    boolean isGeometry() default false;

    boolean isID() default false;

    Class type() default Object.class;

}
