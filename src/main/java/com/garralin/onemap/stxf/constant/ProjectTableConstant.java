/*
 * Maps each project table role to its database table name. Every name shares the same
 * "tb_project_gdbh_cbbcgd_" prefix, followed by a library or category code such as jhk, fhk, lsk,
 * zbk, yjk, zygd or fnzygd. Sub-tables add a further suffix such as pzd, xmfw or xzgdfw. The
 * fields use camel-case names, unlike the other constant classes, so references must use that
 * spelling.
 */
package com.garralin.onemap.stxf.constant;

public class ProjectTableConstant {
    public static final String jhkTableName = "tb_project_gdbh_cbbcgd_jhk";

    public static final String jhkPzdTableName = "tb_project_gdbh_cbbcgd_jhk_pzd";

    public static final String jhkXmfwTableName = "tb_project_gdbh_cbbcgd_jhk_xmfw";

    public static final String jhkXzgdfwTableName = "tb_project_gdbh_cbbcgd_jhk_xzgdfw";

    public static final String fhkTableName = "tb_project_gdbh_cbbcgd_fhk";

    public static final String fhkPzdTableName = "tb_project_gdbh_cbbcgd_jhk_pzd";

    public static final String fhkXmfwTableName = "tb_project_gdbh_cbbcgd_fhk_xmfw";

    public static final String fhkXzgdfwTableName = "tb_project_gdbh_cbbcgd_fhk_xzgdfw";

    public static final String lskTableName = "tb_project_gdbh_cbbcgd_lsk";

    public static final String lskXmfwTableName = "tb_project_gdbh_cbbcgd_lsk_xmfw";

    public static final String lskXzgdfwTableName = "tb_project_gdbh_cbbcgd_lsk_xzgdfw";

    public static final String zbkTableName = "tb_project_gdbh_cbbcgd_zbk";

    public static final String zygdTableName = "tb_project_gdbh_cbbcgd_zygd";

    /**
     * This table sits under the zygd name, extending it with a bcgd suffix.
     */
    public static final String bcgdTableName = "tb_project_gdbh_cbbcgd_zygd_bcgd";

    public static final String fnzygdTableName = "tb_project_gdbh_cbbcgd_fnzygd";

    /**
     * The value is a bcgddetail table under fnzygd, alongside the zygddetail table below.
     */
    public static final String fnbcgdTableName = "tb_project_gdbh_cbbcgd_fnzygd_bcgddetail";

    public static final String fnzygdDetailTableName = "tb_project_gdbh_cbbcgd_fnzygd_zygddetail";

    public static final String yjkTableName = "tb_project_gdbh_cbbcgd_yjk";

    public static final String yjkXmfwTableName = "tb_project_gdbh_cbbcgd_yjk_xmfw";

    /**
     * The value ends in xzgdfw, like the other libraries' tables, despite the shorter constant
     * name.
     */
    public static final String yjkGdfwTableName = "tb_project_gdbh_cbbcgd_yjk_xzgdfw";
}
