/*
 * Turns a serializable getter reference into its property name by delegating to Hutool's
 * LambdaUtil.
 */
package com.garralin.onemap.zbph.supoort;

import cn.hutool.core.lang.func.Func1;
import cn.hutool.core.lang.func.LambdaUtil;

/**
 * 由 getter 方法引用取属性名，如 BaseXmglxx::getXmid → "xmid"
 */
public class FieldUtil {

    public static <T> String getFieldName(Func1<T, ?> getter) {
        return LambdaUtil.getFieldName(getter);
    }
}
