/*
 * Two source markers whose type string equals the constant name.
 */
package com.garralin.onemap.zbph.constant.zbsync;

public enum EnumZbsyncSource{
    inner("inner"),
    outer("outer");

    // 成员变量
    public String type;

    EnumZbsyncSource(String type) {
        this.type = type;
    }
}
