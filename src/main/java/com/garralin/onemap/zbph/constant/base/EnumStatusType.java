/*
 * Status constants that pair an integer code with a Chinese label; the codes are 1, -1, 0 and 99.
 */
package com.garralin.onemap.zbph.constant.base;

public enum EnumStatusType {
    SUCCESS(1,"成功"),
    FAILED(-1, "失败"),  // 失败
    RUNNING(0,"进行中"), //进行中
    QUEUE(99, "队列中"), //队列中
    ;

    // 成员变量
    public Integer value;
    public String type;

    EnumStatusType(Integer value, String type) {
        this.value = value;
        this.type = type;
    }
}
