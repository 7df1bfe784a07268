/*
 * Four lock kinds whose stored value equals the constant name; fromValue maps that text back and
 * returns null for unknown text or null.
 */
package com.garralin.onemap.zbph.constant.base;

@SuppressWarnings("SpellCheckingInspection")
public enum EnumLockType implements BaseEnum {

    ZB("ZB"),
    LSH("LSH"),
    XMBH("XMBH"),
    XZQDM("XZQDM");

    private final String value;

    EnumLockType(String value){
        this.value=value;
    }

    /**
     * 根据value获取对应的枚举，找不到时返回null
     */
    public static EnumLockType fromValue(String value) {
        for (EnumLockType gender : values()) {
            if (gender.toValue().equals(value)) {
                return gender;
            }
        }
        return null;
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
