/*
 * Relative request paths, each under /index/, grouped by the two existing comments into one set
 * for the inner side and one for the outer side.
 */
package com.garralin.onemap.zbph.constant.zbsync;

public class ZbsyncConstant {
    //内
    public static final String GETZBSX = "/index/getZbsx";

    public static final String SYNCJCZBK = "/index/syncJczbk";

    public static final String SYNCZBCZMX = "/index/syncZbczmx";

    public static final String SYNCBCGDDLMX = "/index/syncBcgddlmx";

    public static final String SYNCZBGX = "/index/syncZbgx";

    public static final String CXGGZBGX = "/index/cxggZbgx";

    public static final String HXZBGX = "/index/hxZbgx";
    //外
    public static final String GETALLZB = "/index/getAllzb";

    public static final String GETALLZBCZMX = "/index/getAllzbczmx";

    public static final String UPDATEINDICATORISSUANCE = "/index/updateIndicatorIssuance";

    public static final String GETHISTORYDETAILS = "/index/getHistoryDetails";

    public static final String GETCARRYOVERINDEX="/index/getCarryoverIndex";

    public static final String READZIP = "/index/readZip";
}
