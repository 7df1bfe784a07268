/*
 * Holds a project record as a map from column name to value, and reads and writes it through typed
 * accessors. Each concrete subclass supplies the column names through the abstract *FieldName
 * methods. Every getter and setter here looks up or stores its value under the key returned by the
 * matching name method. String getters return an empty string for an absent key. Date getters
 * return null for an absent key and otherwise parse the stored value with obj2Date. The protected
 * helpers turn loosely typed map values into dates, numbers and strings.
 */
package com.garralin.onemap.zbph.domain.base;

import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.zbph.constant.base.EnumLshType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The HashMap is raw, so keys and values are plain Objects, and the accessors call toString on
 * stored values instead of casting them.
 */
public abstract class AbstractXmxx extends HashMap implements Serializable {
    public AbstractXmxx(){ }

    /**
     * Copies each entry of baseMap through put; a null baseMap makes entrySet throw
     * NullPointerException.
     */
    public AbstractXmxx(Map<String, Object> baseMap){
        for (Map.Entry<String, Object> kv:baseMap.entrySet()) {
            put(kv.getKey(), kv.getValue());
        }
    }

    /**
     * 流水号类型 {@link EnumLshType}
     * @return
     */
    public abstract EnumLshType getLshType();

    /**
     * 项目唯一编号字段名称
     * @return
     */
    public abstract String getXmidFieldName();

    /**
     * 获取数据创建日期的字段名称
     * @return
     */
    public abstract String getCreateDateFieldName();

    /**
     * 获取项目名称的字段名称
     * @return
     */
    public abstract String getXmmcFieldName();

    /**
     * 获取项目编码的字段名称
     * @return
     */
    public abstract String getXmbhFieldName();

    /**
     * 获取上报单位的字段名称
     * @return
     */
    public abstract String getUserIdFieldName();

    /**
     * 获取上报单位的字段名称
     * @return
     */
    public abstract String getUserNameFieldName();

    /**
     * 获取上报单位电话的字段名称
     * @return
     */
    public abstract String getUserTelFieldName();

    /**
     * 获取流水号字段名称
     * @return
     */
    public abstract String getLshFieldName();

    /**
     * 获取行政区段代码的字段名称
     * @return
     */
    public abstract String getXzqdmFieldName();

    /**
     * 获取行政区段名称的字段名称
     * @return
     */
    public abstract String getXzqmcFieldName();

    /**
     * 获取备注的字段名称
     * @return
     */
    public abstract String getBzFieldName();

    /**
     * 获取完成日期的字段名称
     * @return
     */
    public abstract String getFinishDateFieldName();

    /**
     * 更新时间的字段名称
     * @return
     */
    public abstract String getUpdateDateFieldName();


    /**
     * 获取项目行政区段代码
     * @return
     */
    public abstract String getXmXzqdmFieldName();

    /**
     * 获取项目行政区段名称
     * @return
     */
    public abstract String getXmXzqmcFieldName();

    /**
     * 获取表名称
     * @return
     */
    public static String getTableName(){
        // Static methods are hidden, not overridden, so a call resolves by the type named at the
        // call site; called through AbstractXmxx this always throws, and only a subclass's own
        // static getTableName, called through that subclass, can return a name.
        throw  new RuntimeException("方法未重载");
    }

    /**********************MAP型方法****************************/
    /**
     * 获取项目唯一编号
     * @return
     */
    public String getXmid() {
        // An absent key yields an empty string. A key that is present with a null value reaches
        // toString and throws NullPointerException. A stored Integer 12 comes back as "12". The
        // other String getters follow the same pattern.
        if (!this.containsKey(getXmidFieldName())) return "";
        return this.get(getXmidFieldName()).toString();
    }

    /**
     * 设置项目唯一编号
     * @param xmid
     */
    public void setXmid(String xmid) {
        // Overwrites any previous value; a null argument is stored as a value, so containsKey in
        // the getter still finds the key.
        this.put(getXmidFieldName(), xmid);
    }

    /**
     * 获取数据创建日期
     * @return
     */
    public Date getCreateDate() {
        try {
            // Only an absent key returns null here; a present value goes to obj2Date, which also
            // returns null for null or empty values. Any failure is rethrown wrapped in a
            // RuntimeException, so a parse error from obj2Date arrives wrapped twice.
            if (!this.containsKey(getCreateDateFieldName())) return null;
            return obj2Date(this.get(getCreateDateFieldName()));
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * 设置数据创建日期
     * @param dateStr
     */
    public void setCreateDate(String dateStr) {
        // The date is stored as the given string, not as a Date, and getCreateDate parses it back,
        // so the string has to fit a form obj2Date accepts or the getter throws.
        this.put(getCreateDateFieldName(), dateStr);
    }

    /**
     * 获取数据更新日期
     * @return
     */
    public Date getUpdateDate() {
        try {
            if (!this.containsKey(getUpdateDateFieldName())) return null;
            return obj2Date(this.get(getUpdateDateFieldName()));
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * 设置数据更新日期
     * @param dateStr
     */
    public void setUpdateDate(String dateStr) {
        this.put(getUpdateDateFieldName(), dateStr);
    }

    /**
     * 获取项目名称
     * @return
     */
    public String getXmmc() {
        if (!this.containsKey(getXmmcFieldName())) return "";
        return this.get(getXmmcFieldName()).toString();
    }

    /**
     * 设置项目名称
     * @param xmmc
     */
    public void setXmmc(String xmmc) {
        this.put(getXmmcFieldName(), xmmc);
    }

    /**
     * 获取项目编码
     * @return
     */
    public String getXmbh() {
        if (!this.containsKey(getXmbhFieldName())) return "";
        return this.get(getXmbhFieldName()).toString();
    }

    /**
     * 设置项目编码
     * @param xmbh
     */
    public void setXmbh(String xmbh) {
        this.put(getXmbhFieldName(), xmbh);
    }

    /**
     * 获取上报单位ID
     * @return
     */
    public String getUserId() {
        if (!this.containsKey(getUserIdFieldName())) return "";
        return this.get(getUserIdFieldName()).toString();
    }

    /**
     * 设置上报单位ID
     * @param userId
     */
    public void setUserId(String userId) {
        this.put(getUserIdFieldName(), userId);
    }

    /**
     * 获取上报单位
     * @return
     */
    public String getUserName() {
        if (!this.containsKey(getUserNameFieldName())) return "";
        return this.get(getUserNameFieldName()).toString();
    }

    /**
     * 设置上报单位
     * @param userName
     */
    public void setUserName(String userName){
        this.put(getUserNameFieldName(), userName);
    }

    /**
     * 获取上报联系人电话
     * @return
     */
    public String getUserTel() {
        if (!this.containsKey(getUserTelFieldName())) return "";
        return this.get(getUserTelFieldName()).toString();
    }

    /**
     * 设置上报联系人电话
     * @param tel
     */
    public void setUserTel(String tel) {
        this.put(getUserTelFieldName(), tel);
    }

    /**
     * 获取流水号
     * @return
     */
    public String getLsh() {
        if (!this.containsKey(getLshFieldName())) return "";
        return this.get(getLshFieldName()).toString();
    }

    /**
     * 设置流水号
     * @param sid
     */
    public void setLsh(String sid) {
        this.put(getLshFieldName(), sid);
    }

    /**
     * 获取行政区段代码
     * @return
     */
    public String getXzqdm() {
        if (!this.containsKey(getXzqdmFieldName())) return "";
        return this.get(getXzqdmFieldName()).toString();
    }

    /**
     * 设置行政区段代码
     * @param xzqdm
     */
    public void setXzqdm(String xzqdm) {
        this.put(getXzqdmFieldName(), xzqdm);
    }

    /**
     * 获取行政区段名称
     * @return
     */
    public String getXzqmc() {
        if (!this.containsKey(getXzqmcFieldName())) return "";
        return this.get(getXzqmcFieldName()).toString();
    }

    /**
     * 设置行政区段名称
     * @param xzqmc
     */
    public void setXzqmc(String xzqmc) {
        this.put(this.getXzqmcFieldName(), xzqmc);
    }


    /**
     * 获取备注
     * @return
     */
    public String getBz() {
        if (!this.containsKey(getBzFieldName())) return "";
        return this.get(getBzFieldName()).toString();
    }

    /**
     * 设置备注
     * @param bz
     */
    public void setBz(String bz) { this.put(getBzFieldName(), bz);}

    /**
     * 获取完成时间
     * @return
     */
    public Date getFinishDate(){
        try{
            if (!this.containsKey(getFinishDateFieldName())) return  null;
            return obj2Date(this.get(getFinishDateFieldName()));
        }
        catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * 设置完成时间
     * @param dateString
     */
    public void setFinishDate(String dateString){
        this.put(getFinishDateFieldName(), dateString);
    }

    /**
     * 获取项目行政区代码
     * @return
     */
    public String getXmXzqdm() {
        if (!this.containsKey(getXmXzqdmFieldName())) return "";
        return this.get(getXmXzqdmFieldName()).toString();
    }

    /**
     * 设置项目行政区代码
     * @param xmXzqdm
     */
    public void setXmXzqdm(String xmXzqdm) {
        this.put(getXmXzqdmFieldName(), xmXzqdm);
    }

    /**
     * 获取项目行政区名称
     * @return
     */
    public String getXmXzqmc() {
        if (!this.containsKey(getXmXzqmcFieldName())) return "";
        return this.get(getXmXzqmcFieldName()).toString();
    }

    /**
     * 设置项目行政区名称
     * @param xmXzqmc
     */
    public void setXmXzqmc(String xmXzqmc) {
        this.put(getXmXzqmcFieldName(), xmXzqmc);
    }

    //*************************************常用函数 ********************************************************//*********************************************start************************************************/

    protected Date obj2Date(Object obj){
        // Chooses the parse by the text of the value. A Long, or text made only of digits, becomes
        // epoch milliseconds. Text with a dash or a slash is parsed with a date-time pattern.
        // Anything else goes to the deprecated Date(String) constructor. Every failure is rethrown
        // wrapped in a RuntimeException.
        Date date = null;
        try {
            if (obj == null || obj.toString().isEmpty()) {return  date;}

            // An empty string has already yielded null above; a
            // numeric string such as "1700000000000" is read as epoch milliseconds.
            if (obj instanceof Long || isNumeric(obj.toString()) ){
                // Long.parseLong throws NumberFormatException for a digit string beyond the long
                // range, such as twenty nines, and that error is then wrapped.
                date = new Date(Long.parseLong(obj.toString()));
            }
            else if (obj.toString().contains("-")){
                // Without a T the text needs a full time part: a date-only value lacks the
                // HH:mm:ss fields and parse throws ParseException, while any text after the
                // seconds is ignored.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String foo =obj.toString();
                if(foo.contains("T")){
                    // With a T the pattern also needs milliseconds and then a zone, such as +0800,
                    // after them.
                    sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                }
                date = sdf.parse(foo);
            }
            else if (obj.toString().contains("/")){
                // Follows the same rules as the dash branch, with slashes as the date separator.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String foo =obj.toString();
                if(foo.contains("T")){
                    sdf = new SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss.SSSZ");
                }
                date = sdf.parse(foo);
            }
            else{
                // Date(String) throws IllegalArgumentException for text it cannot read, and that
                // exception is wrapped too.
                date = new Date(obj.toString());
            }
        }
        catch (Exception e){
            throw new RuntimeException(e);
        }
        return date;
    }

    /**
     * Accepts digits only, with no sign, decimal point or spaces: "12" matches, while "12.5" and
     * "-3" do not. The * quantifier makes the empty string match, and a null argument throws
     * NullPointerException.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Returns defaultValue on any failure, including a null obj or text Integer.valueOf rejects.
     * For example, obj2Int("12.5", -1) and obj2Int(" 7", -1) both give -1, since valueOf does not
     * trim.
     */
    protected int obj2Int(Object obj, int defaultValue){
        int result = defaultValue;
        try {
            result = Integer.valueOf(obj.toString());
        }
        catch(Exception e){

        }

        return result;
    }

    /**
     * Null or blank gives 0, but other non-integer text is not caught: "12.5" throws
     * NumberFormatException to the caller.
     */
    protected int obj2Int(Object obj){
        return (obj == null || StrUtil.isBlank(obj.toString())) ? 0 : Integer.valueOf(obj.toString());
    }

    protected double obj2Double(Object obj){
        // Null or blank gives 0.0 and "3.5" gives 3.5; text Double.valueOf rejects throws
        // NumberFormatException.
        return (obj ==null || StrUtil.isBlank(obj.toString())) ? 0 : Double.valueOf(obj.toString());
    }

    protected String obj2Str(Object obj){
        return obj == null ? "" : obj.toString();
    }

    /**
     * Only null takes defaultValue; an empty string is returned as it is.
     */
    protected String obj2Str(Object obj, String defaultValue){
        return obj == null ? defaultValue : obj.toString();
    }

    /**
     * Expects a Number: Integer 3 gives 3.0, while a String such as "3" throws ClassCastException
     * instead of being parsed.
     */
    protected double toDouble(Object obj){
        if(obj == null) return 0;

        return ((Number)obj).doubleValue();
    }

    //*************************************常用函数 ********************************************************//*********************************************end************************************************/
}
