/*
 * Holds one freeze record for tb_zbph_zbtj_zbdj as key-value entries on top of BaseXmxx. Every
 * setter writes with the inherited put under a column name such as f_djlx, and every getter reads
 * with get and then converts through obj2Str, obj2Double or obj2Date. The string constants only
 * name the keys, so the entry map is the only state. Callers get the table from the static
 * getTableName and the serial-number kind from getLshType.
 */
package com.garralin.onemap.zbph.domain.zbtj;

import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.domain.base.BaseXmxx;

import java.util.Date;

/**
 * Description:指标冻结
 * 合并 Xmxx 项目基本信息
 */
public class Zbdj extends BaseXmxx {
    /**
     * Static, so it is called on the class, as Zbdj.getTableName(). An instance's runtime type
     * does not choose which table name is returned.
     */
    public static String getTableName() {
        return "tb_zbph_zbtj_zbdj";
    }

    /**
     * Overrides the base type's hook so that this record is tagged with EnumLshType.ZBDJ rather
     * than another serial-number kind.
     */
    @Override
    public EnumLshType getLshType() {
        return EnumLshType.ZBDJ;
    }

    /**
     * 字段 zbgm 指标规模
     */
    String zbgmFieldName = "f_zbgm";

    /**
     * 字段 zbxzqmc 指标行政区名称
     */
    private static final String zbxzqmcFieldName = "f_zbxzqmc";

    /**
     * 字段 zbxzqdm 指标行政区代码
     */
    private static final String zbxzqdmFieldName = "f_zbxzqdm";

    /**
     * 字段 djlx 冻结类型
     */
    private static final String djlxFieldName = "f_djlx";

    /**
     * 字段 djyy 冻结原因
     */
    private static final String djyyFieldName = "f_djyy";

    /**
     * 字段 djjb 冻结级别
     */
    private static final String djjbFieldName = "f_djjb";

    /**
     * 字段 djnf 冻结年份
     */
    private static final String djnfFieldName = "f_djnf";

    /**
     * 字段 指标 0101 字段
     */
    private static final String zbgm0101FieldName = "f_zbgm_0101";

    /**
     * 字段 指标 0102 字段
     */
    private static final String zbgm0102FieldName = "f_zbgm_0102";

    /**
     * 字段 指标 0103 字段
     */
    private static final String zbgm0103FieldName = "f_zbgm_0103";
    /**
     * 字段 stgm
     */
    private static final String stgmFieldName = "f_stgm";

    /**
     * 字段 lscn
     */
    private static final String lscnFieldName = "f_lscn";

    /**
     * 状态
     */
    private static final String stateFieldName = "f_state";

    /**
     * 冻结流水号
     */
    private static final String djlshFieldName = "f_djlsh";

    /**
     * 解冻流水号
     */
    private static final String jdlshFieldName = "f_jdlsh";

    /**
     * 解冻时间
     */
    private static final String jdtimeFieldName = "f_jd_time";

    /**
     * 解冻人员
     */
    private static final String jdUserNameFieldName = "f_jd_username";

    /**
     * 指标类型，默认 01
     */
    private static final String zblxFieldName = "f_zblx";

    /**
     * 用户级别 字段
     */
    private static final String userLevelFieldName = "f_userlevel";


    /**
     * This getter and setter pair reads and writes the key f_zbxzqmc. getZBXzqdm and setZBXzqdm do
     * the same for the area code under f_zbxzqdm.
     */
    public String getZBXzqmc() {
        return obj2Str(get(zbxzqmcFieldName));
    }

    public void setZBXzqmc(String zbxzqmc) {
        this.put(zbxzqmcFieldName, zbxzqmc);
    }

    public String getZBXzqdm() {
        return obj2Str(get(zbxzqdmFieldName));
    }

    public void setZBXzqdm(String zbxzqdm) {
        this.put(zbxzqdmFieldName, zbxzqdm);
    }

    /**
     * Freeze type, reason, level and year are all kept and returned as strings, so a year is
     * stored as text, not as a number.
     */
    public String getDjlx() {
        return obj2Str(get(djlxFieldName));
    }

    public void setDjlx(String djlx) {
        this.put(djlxFieldName, djlx);
    }

    public String getDjyy() {
        return obj2Str(get(djyyFieldName));
    }

    public void setDjyy(String djyy) {
        this.put(djyyFieldName, djyy);
    }

    public String getDjjb() {
        return obj2Str(get(djjbFieldName));
    }

    public void setDjjb(String djjb) {
        this.put(djjbFieldName, djjb);
    }

    public String getDjnf() {
        return obj2Str(get(djnfFieldName));
    }

    public void setDjnf(String djnf) {
        this.put(djnfFieldName, djnf);
    }

    /**
     * Unlike the other keys, zbgmFieldName is a non-static, non-final instance field. Each object
     * therefore holds its own copy of "f_zbgm", and code in the same package could change which
     * key this pair uses.
     */
    public double getZbgm() {
        return obj2Double(get(zbgmFieldName));
    }

    public void setZbgm(double zbgm) {
        this.put(zbgmFieldName, zbgm);
    }

    /**
     * Three scale components are kept under f_zbgm_0101, f_zbgm_0102 and f_zbgm_0103. Nothing here
     * keeps their sum equal to getZbgm, so callers must set each value themselves.
     */
    public double getZbgm0101() {
        return obj2Double(get(zbgm0101FieldName));
    }

    public void setZbgm0101(double zbgm0101) {
        this.put(zbgm0101FieldName, zbgm0101);
    }


    public double getZbgm0102() {
        return obj2Double(get(zbgm0102FieldName));
    }

    public void setZbgm0102(double zbgm0102) {
        this.put(zbgm0102FieldName, zbgm0102);
    }

    public double getZbgm0103() {
        return obj2Double(get(zbgm0103FieldName));
    }

    public void setZbgm0103(double zbgm0103) {
        this.put(zbgm0103FieldName, zbgm0103);
    }

    public double getLscn() {
        return obj2Double(get(lscnFieldName));
    }

    public void setLscn(double lscn) {
        this.put(lscnFieldName, lscn);
    }

    public double getStgm() {
        return obj2Double(get(stgmFieldName));
    }

    public void setStgm(double stgm) {
        this.put(stgmFieldName, stgm);
    }

    public String getState() {
        return obj2Str(get(stateFieldName));
    }

    public void setState(String state) {
        this.put(stateFieldName, state);
    }

    /**
     * The freeze serial number (f_djlsh) and the unfreeze serial number (f_jdlsh) are separate
     * keys, so one record can carry both at once.
     */
    public String getDjlsh() {
        return obj2Str(get(djlshFieldName));
    }

    public void setDjlsh(String djlsh) {
        this.put(djlshFieldName, djlsh);
    }

    public String getJdlsh() {
        return obj2Str(get(jdlshFieldName));
    }

    public void setJdlsh(String jdlsh) {
        this.put(jdlshFieldName, jdlsh);
    }

    /**
     * The unfreeze time is read through obj2Date and paired with getJdUserName, which records who
     * did the unfreeze.
     */
    public Date getJdtime() {
        return obj2Date(get(jdtimeFieldName));
    }

    public void setJdtime(Date jdtime) {
        this.put(jdtimeFieldName, jdtime);
    }

    public String getJdUserName() {
        return obj2Str(get(jdUserNameFieldName));
    }

    public void setJdUserName(String jdUserName) {
        put(jdUserNameFieldName, jdUserName);
    }

    /**
     * Passes "01" to the two-argument obj2Str as its fallback, which matches the field comment
     * that the type defaults to 01. setZblx stores whatever string it is given.
     */
    public String getZblx() {
        return obj2Str(get(zblxFieldName), "01");
    }

    public void setZblx(String zblx) {
        this.put(zblxFieldName, zblx);
    }


    public String getUserLevel() {
        return obj2Str(get(userLevelFieldName));
    }

    public void setUserLevel(String userLevel) {
        put(userLevelFieldName, userLevel);
    }
}
