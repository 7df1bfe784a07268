/*
 * Project information stages, each holding a code, a Chinese label and a second code that is used
 * for reverse lookup.
 */
package com.garralin.onemap.zbph.constant.base;

public enum XmxxType {
    LX("LX", "立项","jhk"),//包括计划库
    YS("YS", "验收","fhk"),
    CY("CY", "查验",""),
    ;

    // 成员变量
    public String type;
    public String name;
    public String gtyType;

    XmxxType(String type, String name, String gtyType) {
        this.type = type;
        this.name = name;
        this.gtyType = gtyType;
    }

    /**
     * Returns the first constant whose gtyType equals the argument, or null if none matches.
     */
    public static XmxxType getByGtytype(String gtyType){
        for (XmxxType value : values()) {
            if (value.gtyType.equals(gtyType)) {
                return value;
            }
        }
        return null;
    }
}
