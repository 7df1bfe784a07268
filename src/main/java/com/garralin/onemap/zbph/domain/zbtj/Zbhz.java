/*
 * Keeps one record of tb_zbph_zbtj_zbhz as key-value entries inherited from BaseXmxx rather than
 * as Java fields. Each setter puts its argument under a fixed column-style key such as f_stgm. The
 * matching getter reads the same key back, and most getters convert it with obj2Str, obj2Double or
 * obj2Date. A getter and its setter must therefore share one key constant. The record type comes
 * from getLshType, and the table name from the static getTableName.
 */
package com.garralin.onemap.zbph.domain.zbtj;

import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.domain.base.BaseXmxx;

import java.io.Serializable;
import java.util.Date;

public class Zbhz extends BaseXmxx implements Serializable {
    /**
     * Returns the same constant for every instance, whatever entries are stored.
     */
    @Override
    public EnumLshType getLshType() {
        return EnumLshType.ZBHZ;
    }

    /**
     * These are the key names under which the accessors below store each value, and they follow
     * the f_ column naming used by the table.
     */
    private static final String stgmFieldName = "f_stgm";
    private static final String lscnFieldName = "f_lscn";
    private static final String cjjeFieldName = "f_cjje";
    private static final String czlxFieldName = "f_czlx";
    private static final String stateFieldName = "f_state";
    private static final String hzrklshFieldName = "f_hzrklsh";
    private static final String hzcklshFieldName = "f_hzcklsh";
    private static final String cxrklshFieldName = "f_cxrklsh";
    private static final String cxcklshFieldName = "f_cxcklsh";
    private static final String cxUserNameFieldName = "f_cx_username";
    private static final String cxTimeFieldName = "f_cx_time";
    private static final String hcxzqmcFieldName = "f_hcxzqmc";
    private static final String hcxzqdmFieldName = "f_hcxzqdm";
    private static final String hrxzqmcFieldName = "f_hrxzqmc";
    private static final String hrxzqdmFieldName = "f_hrxzqdm";
    private static final String zblxFieldName = "f_zblx";
    private static final String jybhFieldName = "f_jybh";

    private static final String hzyyFieldName  = "f_hzyy";
    private static final String zbgmFieldName = "f_zbgm";
    private static final String zbgm0101FieldName = "f_zbgm_0101";
    private static final String zbgm0102FieldName = "f_zbgm_0102";
    private static final String zbgm0103FieldName = "f_zbgm_0103";

    /**
     * Static, so callers can get the table name without an instance; it does not depend on any
     * stored entry.
     */
    public static String getTableName() {
        return "tb_zbph_zbtj_zbhz";
    }

    /**
     * The Hc and Hr pairs each keep a name and a code under separate keys, so setting one leaves
     * the other unchanged.
     */
    public String getHcXzqmc() {
        return this.obj2Str(this.get(hcxzqmcFieldName));
    }

    public void setHcXzqmc(String hcxzqmc) {
        this.put(hcxzqmcFieldName, hcxzqmc);
    }

    public String getHcXzqdm() {
        return this.obj2Str(this.get(hcxzqdmFieldName));
    }

    public void setHcXzqdm(String hcxzqdm) {
        this.put(hcxzqdmFieldName, hcxzqdm);
    }

    public String getHrXzqmc() {
        return this.obj2Str(this.get(hrxzqmcFieldName));
    }

    public void setHrXzqmc(String hrxzqmc) {
        this.put(hrxzqmcFieldName, hrxzqmc);
    }

    public String getHrXzqdm() {
        return this.obj2Str(this.get(hrxzqdmFieldName));
    }

    public void setHrXzqdm(String hrxzqdm) {
        this.put(hrxzqdmFieldName, hrxzqdm);
    }

    public String getZblx() {
        return this.obj2Str(this.get(zblxFieldName));
    }

    public void setZblx(String zblx) {
        this.put(zblxFieldName, zblx);
    }

    public String getJybh() {
        return this.obj2Str(this.get(jybhFieldName));
    }

    public void setJybh(String  jybh) {
        this.put(jybhFieldName, jybh);
    }

    public String getHzyy() {
        return this.obj2Str(this.get(hzyyFieldName));
    }

    public void setHzyy(String  hzyy) {
        this.put(hzyyFieldName, hzyy);
    }

    /**
     * Parses the stored value's string form instead of using obj2Double. For example,
     * setZbgm(12.5) stores a Double whose toString is "12.5", which parses back to 12.5. A numeric
     * string such as "3" yields 3.0. The key must already hold a value.
     */
    public double getZbgm() {
        return Double.parseDouble(this.get(zbgmFieldName).toString());
    }

    public void setZbgm(double  zbgm) {
        this.put(zbgmFieldName, zbgm);
    }

    /**
     * The three zbgm suffix values are stored under their own keys, apart from f_zbgm, and nothing
     * here sums them into it.
     */
    public double getZbgm0101() {
        return this.obj2Double(this.get(zbgm0101FieldName));
    }

    public void setZbgm0101(double  zbgm0101) {
        this.put(zbgm0101FieldName, zbgm0101);
    }

    public double getZbgm0102() {
        return this.obj2Double(this.get(zbgm0102FieldName));
    }

    public void setZbgm0102(double  zbgm0102) {
        this.put(zbgm0102FieldName, zbgm0102);
    }

    public double getZbgm0103() {
        return this.obj2Double(this.get(zbgm0103FieldName));
    }

    public void setZbgm0103(double  zbgm0103) {
        this.put(zbgm0103FieldName, zbgm0103);
    }


    public double getLscn() {
        return this.obj2Double(this.get(lscnFieldName));
    }

    public void setLscn(double  lscn) {
        this.put(lscnFieldName, lscn);
    }

    public double getStgm() {
        return this.obj2Double(this.get(stgmFieldName));
    }

    public void setStgm(double stgm) {
        this.put(stgmFieldName, stgm);
    }

    /**
     * As with the other numeric pairs, the value is stored boxed as a Double and read back through
     * obj2Double. Callers therefore see whatever that helper returns for a missing entry.
     */
    public double getCjje() {
        return this.obj2Double(this.get(cjjeFieldName));
    }

    public void setCjje(double cjje) {
        this.put(cjjeFieldName, cjje);
    }

    public String getCzlx() {
        return this.obj2Str(this.get(czlxFieldName));
    }

    public void setCzlx(String czlx) {
        this.put(czlxFieldName, czlx);
    }


    public String getState() {
        return this.obj2Str(this.get(stateFieldName));
    }

    public void setState(String state) {
        this.put(stateFieldName, state);
    }

    /**
     * The hz and cx serial numbers sit under four separate keys, one for each rk/ck and hz/cx
     * combination, and each is set on its own.
     */
    public String getHzrklsh() {
        return this.obj2Str(this.get(hzrklshFieldName));
    }

    public void setHzrklsh(String hzrklsh) {
        this.put(hzrklshFieldName, hzrklsh);
    }

    public String getHzcklsh() {
        return this.obj2Str(this.get(hzcklshFieldName));
    }

    public void setHzcklsh(String hzcklsh) {
        this.put(hzcklshFieldName, hzcklsh);
    }

    public String getCxrklsh() {
        return this.obj2Str(this.get(cxrklshFieldName));
    }

    public void setCxrklsh(String cxrklsh) {
        this.put(cxrklshFieldName, cxrklsh);
    }

    public String getCxcklsh() {
        return this.obj2Str(this.get(cxcklshFieldName));
    }

    public void setCxcklsh(String cxcklsh) {
        this.put(cxcklshFieldName, cxcklsh);
    }

    /**
     * Pairs with setCxUserName; the time and the user name are separate keys, so setting one
     * leaves the other unchanged.
     */
    public Date getCxTime() {
        return this.obj2Date(this.get(cxTimeFieldName));
    }

    public void setCxTime(Date cxDate) {
        this.put(cxTimeFieldName, cxDate);
    }

    public String getCxUserName() {
        return this.obj2Str(this.get(cxUserNameFieldName));
    }

    public void setCxUserName(String cxUserName) {
        this.put(cxUserNameFieldName, cxUserName);
    }
}
