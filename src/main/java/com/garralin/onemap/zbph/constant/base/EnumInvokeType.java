/*
 * Two invocation points whose stored values equal their constant names, so toValue and name() give
 * the same text.
 */
package com.garralin.onemap.zbph.constant.base;

public enum EnumInvokeType implements BaseEnum {

    before("before"),
    after("after");

    private final String value;

    EnumInvokeType(String value){
        this.value=value;
    }

    /**
     * 根据value获取对应的枚举，找不到时返回null
     */
    public static EnumInvokeType fromValue(String value) {
        // Case-sensitive scan: "before" gives before, while "Before" or null gives null.
        for (EnumInvokeType gender : values()) {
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
