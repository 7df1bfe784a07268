package com.garralin.onemap.zbph.domain.xfsbcgdys;

import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.domain.base.BaseProcessXmxx;

import java.util.Date;

/**
 * BCGDYS项目表
 */
public class XfsbcgdYsXmxx extends BaseProcessXmxx {
    /**项目类型 */
    public static final String typeFieldName = "f_type";
    /**检查状态 */
    public static final String checkStateFieldName = "f_check_state";
    public static final String xzgdShpMetaFieldName = "f_xzgd_shp_meta";
    /**
     * Apart from f_iswy, the only key whose setter takes a number; getXzgdCordCount parses it back
     * from its toString form instead of using an inherited conversion helper.
     */
    public static final String xzgdCordCountFieldName = "f_xzgd_cord_count";
    public static final String xmzgbmFieldName = "f_xmzgbm";
    /**批复文号 */
    public static final String pfwhFieldName = "f_pf_pfwh";
    /**预审文号 */
    public static final String yswhFieldName = "f_ys_yswh";
    public static final String jgysfzrFieldName = "f_jgysfzr";
    public static final String bcgdmjFieldName = "f_bcgdmj";
    public static final String jzgdmjFieldName = "f_jzgdmj";
    public static final String jzstmjFieldName = "f_jzstmj";
    public static final String bcgdpjzldbFieldName = "f_bcgdpjzldb";
    public static final String yszgmFieldName = "f_ys_gm_zgm";
    public static final String tzgzgdmjFieldName = "f_tzgzgdmj";
    public static final String tzgzstmjFieldName = "f_tzgzstmj";
    public static final String tzgzqzldbFieldName = "f_tzgzqzldb";
    public static final String tzgzhzldbFieldName = "f_tzgzhzldb";
    public static final String ztzFieldName = "f_ys_tz_ztz";
    /**批复日期 */
    public static final String pfrqFieldName = "f_pf_pfrq";
    /**预审日期 */
    public static final String ysrqFieldName = "f_ys_ysrq";
    public static final String boxTypeFieldName = "f_box_type";
    public static final String pidFieldName = "f_pid";
    public static final String stateFieldName = "f_state";
    public static final String newattachFieldName = "f_newattach";
    public static final String jzcnzbFieldName = "f_jzcnzb";
    public static final String tzgzcnzbFieldName = "f_tzgzcnzb";
    public static final String lxCodeFieldName = "f_lx_code";
    public static final String jgysdwFieldName = "f_jgysdw";
    public static final String bcstmjFieldName = "f_bcstmj";
    public static final String tzjzgdmjFieldName = "f_tzjzgdmj";
    public static final String tzjzstmjFieldName = "f_tzjzstmj";
    public static final String ysxzslzbFieldName = "f_ysxzslzb";
    public static final String ysxzstzbFieldName = "f_ysxzstzb";
    public static final String ysxzclzbFieldName = "f_ysxzclzb";
    /**
     * The f_rk_ keys mostly mirror the unprefixed keys above (f_rk_bcgdmj with f_bcgdmj,
     * f_rk_tzgzqzldb with f_tzgzqzldb). Every getter for them returns double, including
     * rkbcgdpjzldb, rktzgzqzldb and rktzgzhzldb, whose unprefixed counterparts are read back as
     * String.
     */
    public static final String rkbcgdmjFieldName = "f_rk_bcgdmj";
    public static final String rkjzgdmjFieldName = "f_rk_jzgdmj";
    public static final String rkbcstmjFieldName = "f_rk_bcstmj";
    public static final String rkjzstmjFieldName = "f_rk_jzstmj";
    public static final String rkbcgdpjzldbFieldName = "f_rk_bcgdpjzldb";
    public static final String rkjzcnzbFieldName = "f_rk_jzcnzb";
    public static final String rktzgzgdmjFieldName = "f_rk_tzgzgdmj";
    public static final String rktzjzgdmjFieldName = "f_rk_tzjzgdmj";
    public static final String rktzgzstmjFieldName = "f_rk_tzgzstmj";
    public static final String rktzjzstmjFieldName = "f_rk_tzjzstmj";
    public static final String rktzgzqzldbFieldName = "f_rk_tzgzqzldb";
    public static final String rktzgzhzldbFieldName = "f_rk_tzgzhzldb";
    public static final String rktzgzcnzbFieldName = "f_rk_tzgzcnzb";
    public static final String rkxzslzbFieldName = "f_rk_xzslzb";
    public static final String rkxzstzbFieldName = "f_rk_xzstzb";
    public static final String rkxzclzbFieldName = "f_rk_xzclzb";

    /**
     * Its setter takes a Double rather than text, and getIswy returns a boxed Double, not a
     * primitive.
     */
    public static final String iswyFieldName = "f_iswy";

    public static final String bcsjdmjFieldName = "f_bcsjdmj";
    public static final String rkbcsjdmjFieldName = "f_rk_bcsjdmj";
    public static final String rkjzsjdmjFieldName = "f_rk_jzsjdmj";


    /**
     * Supplies EnumLshType.BCGDYS_G to BaseProcessXmxx, which is the only thing that distinguishes
     * this record type's Lsh handling here.
     */
    @Override
    public EnumLshType getLshType() {
        return EnumLshType.BCGDYS_G;
    }

   /**
    * Returning null tells BaseProcessXmxx that this record has no finish-date key, so any caller
    * of this method must handle a null field name.
    */
   @Override
    public String getFinishDateFieldName() {
            return null;
        }

   /**
    * The fixed group string "BCGDYS" under which this record's process models are looked up by the
    * base class.
    */
   @Override
    public String getProcessModelGroup() {
            return "BCGDYS";
        }

    public void setType(String type){
		put(typeFieldName, type);
	}
	
	public String getType(){
		return this.obj2Str(get(typeFieldName)); 
	}

    public void setCheckState(String checkState){
		put(checkStateFieldName, checkState);
	}

    public String getCheckState(){
		return this.obj2Str(get(checkStateFieldName)); 
	}
	
	public void setXzgdShpMeta(String xzgdShpMeta){
		put(xzgdShpMetaFieldName, xzgdShpMeta);
	}
	
	public String getXzgdShpMeta(){
		return this.obj2Str(get(xzgdShpMetaFieldName)); 
	}
	
	/**
	 * Stores the Integer itself; the getter relies on its toString giving plain digits.
	 */
	public void setXzgdCordCount(Integer xzgdCordCount){
		put(xzgdCordCountFieldName, xzgdCordCount);
	}
	
	/**
	 * Parses the stored value's string form, so setXzgdCordCount(12) reads back as "12" and then
	 * 12. A null stored value makes toString throw NullPointerException, and text that is not a
	 * base-10 int (for example "12.0" from a Double) makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public Integer getXzgdCordCount(){
		return Integer.valueOf(get(xzgdCordCountFieldName).toString()); 
	}
	
	public void setXmzgbm(String xmzgbm){
		put(xmzgbmFieldName, xmzgbm);
	}
	
	public String getXmzgbm(){
		return this.obj2Str(get(xmzgbmFieldName)); 
	}

	/**
	 * 批复日期
	 * @param pfrq
	 */
	public void setPfrq(String pfrq){
		put(pfrqFieldName, pfrq);
	}

	/**
	 * 批复日期
	 */
	public Date getPfrq(){
		// Although setPfrq takes a String, this reads a Date through obj2Date, so the stored text
		// must be something obj2Date can convert; getYsrq follows the same pattern.
		return this.obj2Date(get(pfrqFieldName));
	}
	
	public void setPfwh(String pfwh){
		put(pfwhFieldName, pfwh);
	}
	
	public String getPfwh(){
		return this.obj2Str(get(pfwhFieldName)); 
	}

	public void setYswh(String pfwh){
		put(yswhFieldName, pfwh);
	}

	public String getYswh(){
		return this.obj2Str(get(yswhFieldName));
	}

	public void setIswy(Double iswy){
		put(iswyFieldName, iswy);
	}

	public Double getIswy(){
		return toDouble(get(iswyFieldName));
	}
	public void setJgysfzr(String jgysfzr){
		put(jgysfzrFieldName, jgysfzr);
	}
	
	public String getJgysfzr(){
		return this.obj2Str(get(jgysfzrFieldName)); 
	}

	/**
	 * The area is kept as the given text, and getBcgdmj converts it to a Double again on every
	 * read rather than caching it.
	 */
	public void setBcgdmj(String bcgdmj){
		put(bcgdmjFieldName, bcgdmj);
	}

	public Double getBcgdmj(){
		return toDouble(get(bcgdmjFieldName));
	}

	public void setJzgdmj(String jzgdmj){
		put(jzgdmjFieldName, jzgdmj);
	}

	public Double getJzgdmj(){
		return toDouble(get(jzgdmjFieldName));
	}

	public void setJzstmj(String jzstmj){
		put(jzstmjFieldName, jzstmj);
	}

	public Double getJzstmj(){
		return toDouble(get(jzstmjFieldName));
	}

	public void setBcgdpjzldb(String bcgdpjzldb){
		put(bcgdpjzldbFieldName, bcgdpjzldb);
	}

	/**
	 * Read back as a String, unlike its f_rk_ counterpart getRkbcgdpjzldb, which returns a double.
	 */
	public String getBcgdpjzldb(){
		return this.obj2Str(get(bcgdpjzldbFieldName));
	}

	public void setYszgm(String yszgm){
		put(yszgmFieldName, yszgm);
	}

	/**
	 * Declared as a primitive double, so callers never get null here, unlike getBcgdmj, getJzgdmj
	 * and getJzstmj, which return Double.
	 */
	public double getYszgm(){
		return toDouble (get(yszgmFieldName));
	}

	public void setTzgzgdmj(String tzgzgdmj){
		put(tzgzgdmjFieldName, tzgzgdmj);
	}

	public double getTzgzgdmj(){return toDouble(get(tzgzgdmjFieldName));}

	public void setTzgzstmj(String tzgzstmj){
		put(tzgzstmjFieldName, tzgzstmj);
	}

	public double getTzgzstmj(){return  toDouble(get(tzgzstmjFieldName));}

	public void setTzgzqzldb(String tzgzqzldb){
		put(tzgzqzldbFieldName, tzgzqzldb);
	}

	/**
	 * Also returned as text, while getRktzgzqzldb reads the matching f_rk_ key as a double.
	 */
	public String getTzgzqzldb(){
		return  this.obj2Str(get(tzgzqzldbFieldName));
	}

	public void setTzgzhzldb(String tzgzhzldb){
		put(tzgzhzldbFieldName, tzgzhzldb);
	}

	public String getTzgzhzldb(){
		return  this.obj2Str(get(tzgzhzldbFieldName));
	}
	public void setZtz(String ztz){
		put(ztzFieldName, ztz);
	}

	public String getZtz(){
		return this.obj2Str(get(ztzFieldName));
	}

	/**
	 * 预审日期
	 * @param ysrq
	 */
	public void setYsrq(String ysrq){
		put(ysrqFieldName, ysrq);
	}

	/**
	 * 预审日期
	 */
	public Date getYsrq(){
		return this.obj2Date(get(ysrqFieldName));
	}


	public void setboxType(String boxType){
		put(boxTypeFieldName, boxType);
	}

	/**
	 * Written as a String but read as an int through obj2Int; getState and getnewattach use the
	 * same text-in, int-out pattern.
	 */
	public int getboxType(){
		return this.obj2Int(get(boxTypeFieldName));
	}
	public void setPid(String pid){
		put(pidFieldName, pid);
	}

	public String getPid(){
		return this.obj2Str(get(pidFieldName));
	}

	public void setState(String state){
		put(stateFieldName, state);
	}

	public int getState(){
		return this.obj2Int(get(stateFieldName));
	}
	public void setnewattach(String newattach){
		put(newattachFieldName, newattach);
	}

	public int getnewattach(){
		return this.obj2Int(get(newattachFieldName));
	}
	public void setJzcnzb(String jzcnzb){
		put(jzcnzbFieldName, jzcnzb);
	}

	public double getJzcnzb(){
		return toDouble(get(jzcnzbFieldName));
	}
	public void setTzgzcnzb(String tzgzcnzb){
		put(tzgzcnzbFieldName, tzgzcnzb);
	}

	public double getTzgzcnzb(){
		return toDouble(get(tzgzcnzbFieldName));
	}

	public void setLxCode(String lxCode){
		put(lxCodeFieldName, lxCode);
	}
	
	public String getLxCode(){
		return this.obj2Str(get(lxCodeFieldName));
	}

	public void setJgysdw(String jgysdw){
		put(jgysdwFieldName, jgysdw);
	}
	
	public String getJgysdw(){
		return this.obj2Str(get(jgysdwFieldName));
	}

	public void setBcstmj(String bcstmj){
		put(bcstmjFieldName, bcstmj);
	}

	public double getBcstmj(){
		return toDouble(get(bcstmjFieldName));
	}

	public void setBcsjdmj(String bcsjdmj){
		put(bcsjdmjFieldName, bcsjdmj);
	}

	public double getBcsjdmj(){
		return toDouble(get(bcsjdmjFieldName));
	}

	public void setTzjzgdmj(String tzjzgdmj){
		put(tzjzgdmjFieldName, tzjzgdmj);
	}
	
	public double getTzjzgdmj(){
		return toDouble(get(tzjzgdmjFieldName));
	}

	public void setTzjzstmj(String tzjzstmj){
		put(tzjzstmjFieldName, tzjzstmj);
	}
	
	public double getTzjzstmj(){
		return toDouble(get(tzjzstmjFieldName));
	}

	public void setYsxzslzb(String ysxzslzb){
		put(ysxzslzbFieldName, ysxzslzb);
	}
	
	public double getYsxzslzb(){
		return toDouble(get(ysxzslzbFieldName));
	}

	public void setYsxzstzb(String ysxzstzb){
		put(ysxzstzbFieldName, ysxzstzb);
	}
	
	public double getYsxzstzb(){
		return toDouble(get(ysxzstzbFieldName));
	}

	public void setYsxzclzb(String ysxzclzb){
		put(ysxzclzbFieldName, ysxzclzb);
	}
	
	public double getYsxzclzb(){
		return toDouble(get(ysxzclzbFieldName));
	}

	public void setRkbcgdmj(String rkbcgdmj){
		put(rkbcgdmjFieldName, rkbcgdmj);
	}

	public double getRkbcgdmj(){
		return toDouble(get(rkbcgdmjFieldName));
	}

	public void setRkjzgdmj(String rkjzgdmj){
		put(rkjzgdmjFieldName, rkjzgdmj);
	}

	public double getRkjzgdmj(){
		return toDouble(get(rkjzgdmjFieldName));
	}

	public void setRkbcstmj(String rkbcstmj){
		put(rkbcstmjFieldName, rkbcstmj);
	}

	public double getRkbcstmj(){
		return toDouble(get(rkbcstmjFieldName));
	}

	public void setRkjzstmj(String rkjzstmj){
		put(rkjzstmjFieldName, rkjzstmj);
	}

	public double getRkjzstmj(){
		return toDouble(get(rkjzstmjFieldName));
	}

	public void setRkbcgdpjzldb(String rkbcgdpjzldb){
		put(rkbcgdpjzldbFieldName, rkbcgdpjzldb);
	}
	/**
	 * Returns a double even though the matching unprefixed key is read through obj2Str as a
	 * String.
	 */
	public double getRkbcgdpjzldb(){
		return toDouble(get(rkbcgdpjzldbFieldName));
	}

	public void setRkjzcnzb(String rkjzcnzb){
		put(rkjzcnzbFieldName, rkjzcnzb);
	}

	public double getRkjzcnzb(){
		return toDouble(get(rkjzcnzbFieldName));
	}

	public void setRktzgzgdmj(String rktzgzgdmj){
		put(rktzgzgdmjFieldName, rktzgzgdmj);
	}

	public double getRktzgzgdmj(){
		return toDouble(get(rktzgzgdmjFieldName));
	}

	public void setRktzjzgdmj(String rktzjzgdmj){
		put(rktzjzgdmjFieldName, rktzjzgdmj);
	}

	public double getRktzjzgdmj(){
		return toDouble(get(rktzjzgdmjFieldName));
	}

	public void setRktzgzstmj(String rktzgzstmj){
		put(rktzgzstmjFieldName, rktzgzstmj);
	}

	public double getRktzgzstmj(){
		return toDouble(get(rktzgzstmjFieldName));
	}

	public void setRktzjzstmj(String rktzjzstmj){
		put(rktzjzstmjFieldName, rktzjzstmj);
	}

	public double getRktzjzstmj(){
		return toDouble(get(rktzjzstmjFieldName));
	}

	public void setRktzgzqzldb(String rktzgzqzldb){
		put(rktzgzqzldbFieldName, rktzgzqzldb);
	}

	public double getRktzgzqzldb(){
		return toDouble(get(rktzgzqzldbFieldName));
	}

	public void setRktzgzhzldb(String rktzgzhzldb){
		put(rktzgzhzldbFieldName, rktzgzhzldb);
	}

	public double getRktzgzhzldb(){
		return toDouble(get(rktzgzhzldbFieldName));
	}

	public void setRktzgzcnzb(String rktzgzcnzb){
		put(rktzgzcnzbFieldName, rktzgzcnzb);
	}

	public double getRktzgzcnzb(){
		return toDouble(get(rktzgzcnzbFieldName));
	}

	public void setRkxzslzb(String rkxzslzb){
		put(rkxzslzbFieldName, rkxzslzb);
	}

	public double getRkxzslzb(){
		return toDouble(get(rkxzslzbFieldName));
	}

	public void setRkxzstzb(String rkxzstzb){
		put(rkxzstzbFieldName, rkxzstzb);
	}

	public double getRkxzstzb(){
		return toDouble(get(rkxzstzbFieldName));
	}

	public void setRkxzclzb(String rkxzclzb){
		put(rkxzclzbFieldName, rkxzclzb);
	}

	public double getRkxzclzb(){
		return toDouble(get(rkxzclzbFieldName));
	}

	/**
	 * Mirrors f_bcsjdmj, and both getters return a primitive double.
	 */
	public void setRkbcsjdmj(String rkbcsjdmj){
		put(rkbcsjdmjFieldName, rkbcsjdmj);
	}

	public double getRkbcsjdmj(){
		return toDouble(get(rkbcsjdmjFieldName));
	}

	/**
	 * Unlike the other f_rk_ keys, f_rk_jzsjdmj has no unprefixed counterpart key in this class.
	 */
	public void setRkjzsjdmj(String rkjzsjdmj){
		put(rkjzsjdmjFieldName, rkjzsjdmj);
	}

	public double getRkjzsjdmj(){
		return toDouble(get(rkjzsjdmjFieldName));
	}



}
