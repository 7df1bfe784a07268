/*
 * Wraps one row of table tb_zbph_tbrk_zbmx as a key-value record inherited from BaseProcessXmxx.
 * Each typed getter reads the lower-case key named by its constant and converts it with obj2Double
 * or obj2Str, and each setter writes the value back under that same key. Geometry works
 * differently: it is held in a private field that setShape fills, or that getShape parses lazily
 * from a "wkt" entry. The overridden ...FieldName methods tell the inherited process code which
 * columns hold process id, state, user, region and dates, and getLshType fixes the record type as
 * EnumLshType.ZBK.
 */
package com.garralin.onemap.zbph.domain.xfsgdtbrk;

import com.garralin.onemap.zbph.annotation.GeoJSON;
import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.domain.base.BaseProcessXmxx;
import com.garralin.onemap.zbph.supoort.EasyShpUtil;

import org.locationtech.jts.geom.Geometry;

public class ZbkTbrkDetail  extends BaseProcessXmxx {
    // 图斑面积
    @GeoJSON(field = "TBMJ")
    public static final String TbmjFieldName = "tbmj";

    // 图斑地类面积
    public static final String TbdlmjFieldName = "tbdlmj";
    // 扣除面积
    public static final String KcmjFieldName = "kcmj";
    // 坐落单位代码
    public static final String ZldwdmFieldName = "zldwdm";

    // 唯一标识
    @GeoJSON(field = "BSM")
    public static final String BsmFieldName = "bsm";
    // 流程组
    public static final String ProcessgroupFieldName = "processgroup";
    // 几何
    public static final String ShapeFieldName = "shape";

    // 记录类型
    public static final String RklxFieldName = "rklx";

    @GeoJSON(field = "GDDJ")
    public static final String GddjFieldName = "gddj";

    /**
     * Kept under its own key, apart from gddj; nothing in this class computes one from the other.
     */
    public static final String TotalGddjFieldName = "totalgddj";

    // 地类编码
    @GeoJSON(field = "DLBM")
    public static final String DlbmFieldName = "dlbm";

    // 地类名称
    @GeoJSON(field = "DLMC")
    public static final String DlmcFieldName = "dlmc";

    @GeoJSON(field = "GDDB")
    public static final String GddbFieldName = "gddb";

    // 图斑编号
    @GeoJSON(field = "TBBH")
    public static final String TbbhFieldName = "tbbh";

    /**
     * The key is "rksid" even though the constant and its accessors say Rklsh; it is the same name
     * as the rksid column mapped in ZbkTbrkDetailBxt.
     */
    public static final String RklshFieldName = "rksid";

    // 扣除系数
    public static final String KcxsFieldName = "kcxs";

    // 图斑原图斑面积
    public static final String XttbmjFieldName = "xttbmj";
    // 图斑原图斑地类面积
    public static final String XttbdlmjFieldName = "xttbdlmj";

    // 任务id字段
    public static final String TaskidFieldName = "taskid";


    public static String getTableName() {
        return "tb_zbph_tbrk_zbmx";
    }

    /**
     * Area getters apply no default of their own, so a missing key gives whatever obj2Double
     * returns for null.
     */
    public double getTbmj(){
        return obj2Double(get(ZbkTbrkDetail.TbmjFieldName));
    }

    public void setTbmj(double tbmj){
        put(ZbkTbrkDetail.TbmjFieldName,tbmj);
    }

    public double getTbdlmj(){
        return obj2Double(get(ZbkTbrkDetail.TbdlmjFieldName));
    }

    public void setTbdlmj(double tbdlmj){
        put(ZbkTbrkDetail.TbdlmjFieldName,tbdlmj);
    }

    // 扣除面积
    public double getKcmj(){
        return obj2Double(get(ZbkTbrkDetail.KcmjFieldName));
    }

    public void setKcmj(double kcmj){
        put(ZbkTbrkDetail.KcmjFieldName,kcmj);
    }

    public String getZldwdm(){
        return obj2Str(get(ZbkTbrkDetail.ZldwdmFieldName));
    }

    public void setZldwdm(String zldwdm){
        put(ZbkTbrkDetail.ZldwdmFieldName,zldwdm);
    }

    public String getBsm(){
        return obj2Str(get(ZbkTbrkDetail.BsmFieldName));
    }

    public void setBsm(String bsm){
        put(ZbkTbrkDetail.BsmFieldName,bsm);
    }

    public String getProcessGroup(){
        return obj2Str(get(ZbkTbrkDetail.ProcessgroupFieldName));
    }

    public void setProcessGroup(String processGroup){
        put(ZbkTbrkDetail.ProcessgroupFieldName,processGroup);
    }


    public String getRklx(){
        return obj2Str(get(ZbkTbrkDetail.RklxFieldName));
    }

    public void setRklx(String rklx){
        put(ZbkTbrkDetail.RklxFieldName,rklx);
    }


    public double getGddj(){
        return obj2Double(get(ZbkTbrkDetail.GddjFieldName));
    }

    public void setGddj(double gddb){
        put(ZbkTbrkDetail.GddjFieldName,gddb);
    }

    public double getTotalGddj(){
        return obj2Double(get(ZbkTbrkDetail.TotalGddjFieldName));
    }

    /**
     * Writes the value given without reading or changing gddj.
     */
    public void setTotalGddj(double gddb){
        put(ZbkTbrkDetail.TotalGddjFieldName,gddb);
    }

    public String getDlbm(){
        return obj2Str(get(ZbkTbrkDetail.DlbmFieldName));
    }

    public void setDlbm(String dlbm){
        put(ZbkTbrkDetail.DlbmFieldName,dlbm);
    }

    public String getDlmc(){
        return obj2Str(get(ZbkTbrkDetail.DlmcFieldName));
    }

    public void setDlmc(String dlmc){
        put(ZbkTbrkDetail.DlmcFieldName,dlmc);
    }

    public Double getGddb(){
        return obj2Double(get(ZbkTbrkDetail.GddbFieldName));
    }

    public void setGddb(double gddb){
        put(ZbkTbrkDetail.GddbFieldName,gddb);
    }

    public String getTbbh(){
        return obj2Str(get(ZbkTbrkDetail.TbbhFieldName));
    }

    public void setTbbh(String tbbh){
        put(ZbkTbrkDetail.TbbhFieldName,tbbh);
    }

    public String getRklsh(){
        return obj2Str(get(ZbkTbrkDetail.RklshFieldName));
    }

    public void setRklsh(String rklsh){ put(ZbkTbrkDetail.RklshFieldName,rklsh);}

    /**
     * Holds the geometry outside the map so that a parsed "wkt" value is not parsed again on later
     * calls.
     */
    private Geometry shape ;
    // 未设置时从 wkt 字段解析几何
    public Geometry getShape(){
        // Parsing happens only while the cache is empty. A record with neither setShape nor a
        // "wkt" entry returns null, and each later call tries the lookup again.
        if(this.shape == null){
            Object object = get("wkt") ;
            if(object != null){
                // The parsed geometry is cached in the field but not written under "shape", so
                // get("shape") stays empty until setShape is called.
                shape = EasyShpUtil.getGeo(object.toString());
            }
        }
        return shape ;
    }

    public void setShape(Geometry shape){
        this.shape = shape ;
        // Storing the geometry under "shape" as well keeps the map in step with the field. Passing
        // null clears the cache, so the next getShape parses "wkt" again.
        put(ZbkTbrkDetail.ShapeFieldName,shape);
    }

    // 扣除系数
    public Double getKcxs(){
        return obj2Double(get(ZbkTbrkDetail.KcxsFieldName));
    }
    public void setKcxs( Double Kcxs){
        put(ZbkTbrkDetail.KcxsFieldName, Kcxs);
    }


    // 图斑原面积
    public Double getXttbmj(){ return obj2Double(get(ZbkTbrkDetail.XttbmjFieldName)); }
    public void setXttbmj( Double xttbmj){
        put(ZbkTbrkDetail.XttbmjFieldName, xttbmj);
    }

    // 图斑原图斑地类面积
    public Double getXttbdlmj(){ return obj2Double(get(ZbkTbrkDetail.XttbdlmjFieldName)); }
    public void setXttbdlmj( Double xttbdlmj){
        put(ZbkTbrkDetail.XttbdlmjFieldName, xttbdlmj);
    }



        // 任务id字段
        public String getTaskid(){ return obj2Str(get(ZbkTbrkDetail.TaskidFieldName));}
        /**
         * Stored under "taskid" as a plain string, with no format check here.
         */
        public void setTaskid( String Taskid){
            put(ZbkTbrkDetail.TaskidFieldName, Taskid);
        }


    @Override
    public EnumLshType getLshType() {
        return EnumLshType.ZBK;
    }

    @Override
    public String getProcessIdFieldName() {
        return "processid";
    }

    @Override
    public String getProcessstatestrFieldName() {
        return "processstatestr";
    }

    @Override
    public String getProcessstateFieldName() {
        return "processstate";
    }

    @Override
    public String getProcessModelGroup() {
        return getProcessGroup();
    }

    @Override
    public String getXmidFieldName() {
        return "id";
    }

    @Override
    public String getCreateDateFieldName() {
        // The import time doubles as the creation date.
        return "importtime";
    }

    @Override
    public String getXmmcFieldName() {
        return "";
    }

    @Override
    public String getXmbhFieldName() {
        return "";
    }

    @Override
    public String getUserIdFieldName() {
        return "userid";
    }

    @Override
    public String getUserNameFieldName() {
        return "username";
    }


    @Override
    public String getUserTelFieldName() {
        return "usertel";
    }

    @Override
    public String getLshFieldName() {
        return "";
    }

    @Override
    public String getXzqdmFieldName() {
        return "xzqdm";
    }

    @Override
    public String getXzqmcFieldName() {
        return "xzqmc";
    }

    @Override
    public String getBzFieldName() {
        return "";
    }

    // 没有结束时间字段，用updatetime代替
    @Override
    public String getFinishDateFieldName() {
        return "updatetime";
    }

    @Override
    public String getUpdateDateFieldName() {
        return "updatetime";
    }



    @Override
    public String getXmXzqdmFieldName() {
        return "xzqdm";
    }


    @Override
    public String getXmXzqmcFieldName() {
        return "xzqmc";
    }







}
