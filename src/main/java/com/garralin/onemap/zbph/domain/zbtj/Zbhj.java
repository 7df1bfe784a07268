/*
 * Holds one deduction entry for tb_zbph_zbtj_zbhj as key-value entries on top of BaseProcessXmxx.
 * Each property is written with the inherited put under its column name and read back with get.
 * Reads convert through obj2Str or obj2Double, except getZbgm, which parses the stored value's
 * text itself. getLshType tags the record as ZBHJ, and the f_processgroup key feeds both
 * getProcessModelGroup and getProcessGroup.
 */
package com.garralin.onemap.zbph.domain.zbtj;

import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.domain.base.BaseProcessXmxx;

import java.io.Serializable;

/**
 * 指标划减流水帐 表
 */
public class Zbhj extends BaseProcessXmxx implements Serializable {

    /**
     * 字段 stgm
     */
    private static final String stgmFieldName = "f_stgm";

    /**
     * 字段 lscn
     */
    private static final String lscnFieldName = "f_lscn";

    /**
     * 字段 zbgm 指标规模
     */
    private static final String zbgmFieldName = "f_zbgm";

    /**
     * 操作类型
     */
    private static final String czlxFieldName = "f_hjlx";

    /**
     * 指标行政区名称
     */
    private static final String zbxzqmcFieldName = "f_zbxzqmc";

    /**
     * 指标行政区代码
     */
    private static final String zbxzqdmName = "f_zbxzqdm";
    /**
     * 划减流水号
     */
    private static final String hjlshFieldName = "f_lsh";

    /**
     * 字段 cxlsh 流水号
     */
    private static final String cxhjlshFieldName = "f_cxlsh";

    /**
     * 流程组
     */
    public static final String ProcessgroupFieldName = "f_processgroup";


    /**
     * 字段 cklx 类型
     */
    public static final String CklxFieldName = "f_cklx";

    @Override
    public EnumLshType getLshType() {
        return EnumLshType.ZBHJ;
    }

    public static String getTableName() {
        return "tb_zbph_zbtj_zbhj";
    }

    /**
     * Parses the text of the stored value: 12.5 stored as a Double becomes "12.5" and then 12.5.
     * If get returns null, toString throws NullPointerException, and non-numeric text throws
     * NumberFormatException.
     */
    public double getZbgm() {
        return Double.parseDouble(this.get(zbgmFieldName).toString());
    }

    public void setZbgm(double zbgm) {
        this.put(zbgmFieldName, zbgm);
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

    /**
     * The operation type is kept under f_hjlx, not under a key named after czlx, so queries must
     * use that column.
     */
    public String getCzlx() {
        return obj2Str(get(czlxFieldName));
    }

    public void setCzlx(String czlx) {
        this.put(czlxFieldName, czlx);
    }

    public String getZbxzqmc() {
        return obj2Str(get(zbxzqmcFieldName));
    }

    public void setZbxzqmc(String zbxzqmc) {
        this.put(zbxzqmcFieldName, zbxzqmc);
    }

    public String getZbxzqdm() {
        return obj2Str(get(zbxzqdmName));
    }

    public void setZbxzqdm(String zbxzqdm) {
        this.put(zbxzqdmName, zbxzqdm);
    }

    /**
     * CklxFieldName is public, so other code can use the same key string.
     */
    public String getCklx() {
        return obj2Str(get(CklxFieldName));
    }

    public void setCklx(String cklx) {
        this.put(CklxFieldName, cklx);
    }

    /**
     * Both this override and getProcessGroup read f_processgroup. setProcessGroup therefore
     * changes what the base type's process-model hook returns.
     */
    @Override
    public String getProcessModelGroup() {
        return obj2Str(this.get(ProcessgroupFieldName));
    }

    public String getProcessGroup() {
        return obj2Str(this.get(ProcessgroupFieldName));
    }

    public void setProcessGroup(String processGroup) {
        this.put(ProcessgroupFieldName, processGroup);
    }

    /**
     * The deduction serial number lives under the generic key f_lsh, while getCxlsh uses f_cxlsh.
     */
    public String getHjlsh() {
        return obj2Str(this.get(hjlshFieldName));
    }

    public void setHjlsh(String hjlsh) {
        this.put(hjlshFieldName, hjlsh);
    }

    public String getCxlsh() {
        return obj2Str(this.get(cxhjlshFieldName));
    }

    public void setCxlsh(String cxlsh) {
        this.put(cxhjlshFieldName, cxlsh);
    }

}
