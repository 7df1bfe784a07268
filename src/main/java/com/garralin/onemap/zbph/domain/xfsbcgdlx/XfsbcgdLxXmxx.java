package com.garralin.onemap.zbph.domain.xfsbcgdlx;

import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.domain.base.BaseProcessXmxx;

import java.util.Date;

public class XfsbcgdLxXmxx extends BaseProcessXmxx {

    @Override
    public EnumLshType getLshType() {
        return EnumLshType.BCGDLX;
    }

    /**
     * Null here means no key is designated as the finish date for this project type.
     */
    @Override
    public String getFinishDateFieldName() {
        return null;
    }

    /**
     * Each constant is the key its accessor pair uses, so other code can pass the same names to
     * read or write these values directly.
     */
    public static final String typeFieldName = "f_type";
    public static final String checkStateFieldName = "f_check_state";

    public static final String xzgdShpMetaFieldName = "f_xzgd_shp_meta";
    public static final String xzgdCordCountFieldName = "f_xzgd_cord_count";

    public static final String xmzgbmFieldName = "f_xmzgbm";

    // 批复日期
    public static final String pfrqFieldName = "f_pf_pfrq";
    // 批复文号
    public static final String pfwhFieldName = "f_pf_pfwh";

    public static final String jhjgsjFieldName = "f_jhjgsj";

    //计划项目总投资
    public static final String jhxmztzFieldName = "f_jhxmztz";
    //计划建设总规模
    public static final String jhjszgmFieldName = "f_jhjszgm";

    /**
     * 新增耕地面积
     */
    public static final String jhxzgdmjFieldName = "f_jhxzgdmj";
    /**
     * 新增水田面积
     */
    public static final String jhxzstmjFieldName = "f_jhxzstmj";

    public static final String jhxzsjdmjFieldName = "f_jhxzsjdmj";

    public static final String jhtzgzgdmjFieldName = "f_jhtzgzgdmj";

    public static final String jhtzgzstmjFieldName = "f_jhtzgzstmj";

    public static final String jhxzslzbFieldName = "f_jhxzslzb";

    public static final String jhxzstzbFieldName = "f_jhxzstzb";

    public static final String iswyFieldName = "f_iswy";


    public void setType(String type) {
        this.put(typeFieldName, type);
    }

    public String getType() {
        return obj2Str(this.get(typeFieldName));
    }

    public void setCheckState(String checkState) {
        this.put(checkStateFieldName, checkState);
    }

    public String getCheckState() {
        return obj2Str(this.get(checkStateFieldName));
    }

    public void setXzgdShpMeta(String xzgdShpMeta) {
        this.put(xzgdShpMetaFieldName, xzgdShpMeta);
    }

    public String getXzgdShpMeta() {
        return obj2Str(this.get(xzgdShpMetaFieldName));
    }

    public void setXzgdCordCount(Integer xzgdCordCount) {
        this.put(xzgdCordCountFieldName, xzgdCordCount);
    }

    public Integer getXzgdCordCount() {
        // Unlike the other getters, this one converts with toString and Integer.valueOf. A stored
        // 12 or "12" returns 12, but a null value fails on toString and text such as "12.0" throws
        // NumberFormatException.
        return Integer.valueOf(this.get(xzgdCordCountFieldName).toString());
    }

    public void setXmzgbm(String xmzgbm) {
        this.put(xmzgbmFieldName, xmzgbm);
    }

    public String getXmzgbm() {
        return obj2Str(this.get(xmzgbmFieldName));
    }

    /**
     * pfrq is written as a String but read as a Date, with the conversion done by obj2Date at read
     * time; jhjgsj below works the same way.
     */
    public void setPfrq(String pfrq) {
        this.put(pfrqFieldName, pfrq);
    }

    public Date getPfrq() {
        return obj2Date(this.get(pfrqFieldName));
    }

    public void setPfwh(String pfwh) {
        this.put(pfwhFieldName, pfwh);
    }

    public String getPfwh() {
        return obj2Str(this.get(pfwhFieldName));
    }

    public void setJhjgsj(String jhjgsj) {
        this.put(jhjgsjFieldName, jhjgsj);
    }

    public Date getJhjgsj() {
        return obj2Date(this.get(jhjgsjFieldName));
    }

    /**
     * The accessor names end in ztzt while the key is f_jhxmztz, so the bean property seen by
     * property-based tools is jhxmztzt.
     */
    public void setJhxmztzt(Double jhxmztz) {
        this.put(jhxmztzFieldName, jhxmztz);
    }

    public Double getJhxmztzt() {
        return toDouble(this.get(jhxmztzFieldName));
    }

    public void setJhjszgm(Double jhjszgm) {
        this.put(jhjszgmFieldName, jhjszgm);
    }

    public Double getJhjszgm() {
        return toDouble(this.get(jhjszgmFieldName));
    }

    public void setJhxzgdmj(Double jhxzgdmj) {
        this.put(jhxzgdmjFieldName, jhxzgdmj);
    }

    public Double getJhxzgdmj() {
        return toDouble(this.get(jhxzgdmjFieldName));
    }

    public void setJhxzstmj(Double jhxzstmj) {
        this.put(jhxzstmjFieldName, jhxzstmj);
    }

    public Double getJhxzstmj() {
        return toDouble(this.get(jhxzstmjFieldName));
    }

    public void setJhxzsjdmj(Double jhxzsjdmj) {
        this.put(jhxzsjdmjFieldName, jhxzsjdmj);
    }

    public Double getJhxzsjdmj() {
        return toDouble(this.get(jhxzsjdmjFieldName));
    }

    public void setJhtzgzgdmj(Double jhtzgzgdmj) {
        this.put(jhtzgzgdmjFieldName, jhtzgzgdmj);
    }

    public Double getJhtzgzgdmj() {
        return toDouble(this.get(jhtzgzgdmjFieldName));
    }

    public void setJhtzgzstmj(Double jhtzgzstmj) {
        this.put(jhtzgzstmjFieldName, jhtzgzstmj);
    }

    public Double getJhtzgzstmj() {
        return toDouble(this.get(jhtzgzstmjFieldName));
    }

    public void setJhxzslzb(Double jhxzslzb) {
        this.put(jhxzslzbFieldName, jhxzslzb);
    }

    public Double getJhxzslzb() {
        return toDouble(this.get(jhxzslzbFieldName));
    }


    public void setJhxzstzb(Double jhxzstzb) {
        this.put(jhxzstzbFieldName, jhxzstzb);
    }

    public Double getJhxzstzb() {
        return toDouble(this.get(jhxzstzbFieldName));
    }


    /**
     * iswy is stored and returned as a Double rather than a string or boolean, so callers pass and
     * receive a number.
     */
    public void setIswy(Double iswy) {
        this.put(iswyFieldName, iswy);
    }

    public Double getIswy() {
        return toDouble(this.get(iswyFieldName));
    }

}
