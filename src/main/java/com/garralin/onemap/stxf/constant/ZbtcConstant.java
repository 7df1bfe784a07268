/*
 * Defines int codes 0 to 5 and 10, leaving 6 to 9 free; Java allows these Chinese identifiers, so
 * references must spell them exactly as declared.
 */
package com.garralin.onemap.stxf.constant;

public class ZbtcConstant {

    /**
     * 不可用
     */
    public static final int 不可用 = 0;

    /**
     * 保存
     */
    public static final int 保存 = 1;

    /**
     * 拟件
     */
    public static final int 拟件 = 2;

    /**
     * 初审
     */
    public static final int 初审 = 3;

    /**
     * 审核
     */
    public static final int 审核 = 4;

    /**
     * 批复
     */
    public static final int 批复 = 5;

    /**
     * 退回
     */
    public static final int 退回 = 10;
}
