/*
 * Twelve process states, each with a stored code and a Chinese label; fromValue maps a code back,
 * returning null when nothing matches, and getAll lists every constant.
 */
package com.garralin.onemap.zbph.constant.base;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.supoort.JsonEnumSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * @JsonSerialize(using = JsonEnumSerializer.class)
 *  是后端返回枚举是，通过此注释@JsonSerialize，返回枚举的value值，而不是枚举本身；
 *  然后前端可以直接根据value值判断枚举,无需传输枚举本身
 */
@SuppressWarnings("SpellCheckingInspection")
@JsonSerialize(using = JsonEnumSerializer.class)
public enum EnumProcessStateType implements BaseEnum {
    Completed("completed","完成备案"),
    Undo("undo","待办"),
    Done("done","已办"),
    Refused("refused","回退"),
    Audit("audit","审核中"),
    All("all","当前用户所有环节"),
    Whole("whole","整个流程的所有环节"),
    Current("current","待办，排除回退"),
    undoLast("undoLast","待办中的最后一个环节"),
    Revert("revert","撤回"),
    /**
     * The stored code is stop, not the constant name, so fromValue("stop") gives Stoped and
     * fromValue("Stoped") gives null.
     */
    Stoped("stop","已终止"),
    Unstop("unstop","待终止");

    private final String value;
    private final String desc;

    EnumProcessStateType(String value,String desc){
        this.value=value;
        this.desc=desc;
    }

    /**
     * 根据value获取对应的枚举，找不到时返回null
     */
    public static EnumProcessStateType fromValue(String value) {
        for (EnumProcessStateType gender : values()) {
            if (gender.toValue().equals(value)) {
                return gender;
            }
        }
        return null;
    }

    /**
     * 获取所有枚举
     */
    public static List<EnumProcessStateType> getAll() {
        // Builds a new ArrayList in declaration order on each call, so a caller may add or remove
        // entries without touching the enum or lists returned to other callers.
        List<EnumProcessStateType> all = new ArrayList<>();
        for (EnumProcessStateType gender : values()) {
            all.add(gender);
        }
        return all;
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
