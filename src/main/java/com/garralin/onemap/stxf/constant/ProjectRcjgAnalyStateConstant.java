/*
 * Defines five boxed Integer codes from 0 to 4 for analysis states; comparing with a constant's
 * equals handles a null state, whereas unboxing null would throw.
 */
package com.garralin.onemap.stxf.constant;

public class ProjectRcjgAnalyStateConstant {

    /**
     * 未开始分析
     */
    public static final Integer INIT = 0;
    /**
     * 正在分析
     */
    public static final Integer RUNNING = 1;
    /**
     * 分析完成-无疑问图斑
     */
    public static final Integer FINISH_NOMAL = 2;
    /**
     * 分析完成-有疑问图斑
     */
    public static final Integer FINISH_DOUBT = 3;
    /**
     * 分析失败
     */
    public static final Integer FAIL = 4;
}
