/*
 * Operation kinds listed by XmglxxJSON.ignoreOpers; Detail stores Query, so Enum.valueOf("Query")
 * throws IllegalArgumentException and no lookup by stored value exists here.
 */
package com.garralin.onemap.zbph.constant.base;

/**
 * 附加在xmglxx属性的注解@XmglxxJSON的枚举
 */
@SuppressWarnings("SpellCheckingInspection")
public enum EnumGlxxOpertype implements BaseEnum {
    SaveOrUpdate("SaveOrUpdate"),
    Delete("Delete"),
    Detail("Query");

    public final String value;

    EnumGlxxOpertype(String value){
        this.value=value;
    }


    /**
     * 存库时调用此方法，获取枚举对应的value，转存字符串到json
     * @return value 是 数据库存的字段值
     */
    @Override
    public String toValue() {
        return value;
    }
}
