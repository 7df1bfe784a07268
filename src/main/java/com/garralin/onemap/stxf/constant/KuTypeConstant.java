/*
 * Groups string codes into three sets: library types, project-information kinds and media
 * categories. Each value is the part of its constant name after the group prefix, except the two
 * ZBTJ entries.
 */
package com.garralin.onemap.stxf.constant;

public class KuTypeConstant {

    /**
     * 业务库类型
     */
    public static final String PROTYPE_JHK = "JHK";
    public static final String PROTYPE_LSK = "LSK";
    public static final String PROTYPE_FHK = "FHK";

    /**
     * 项目信息
     */
    public static final String PROINFO_XMFW = "XMFW";
    public static final String PROINFO_XZGD = "XZGD";

    /**
     * 图斑相关附属信息类别
     */
    public static final String MEDIA_TYPE_GDYX = "GDYX";
    public static final String MEDIA_TYPE_YSWJ = "YSWJ";
    public static final String MEDIA_TYPE_PFWJ = "PFWJ";
    public static final String MEDIA_TYPE_YSPFWJ = "YSPFWJ";
    public static final String MEDIA_TYPE_ZLDBPD = "ZLDBPD";
    public static final String MEDIA_TYPE_XZGDHD = "XZGDHD";
    /**
     * The value drops the underscore in the name, so matching must use "ZBTJZBHZ" exactly; the
     * next entry follows the same pattern.
     */
    public static final String MEDIA_TYPE_ZBTJ_ZBHZ = "ZBTJZBHZ";
    public static final String MEDIA_TYPE_ZBTJ_ZBDJ = "ZBTJZBDJ";
}
