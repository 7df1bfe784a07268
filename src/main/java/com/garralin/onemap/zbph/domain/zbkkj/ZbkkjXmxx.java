/*
 * Holds one quota-library deduction record as column-keyed values that are read and written
 * through the inherited get and put. Each accessor pairs a column-name constant with a conversion
 * helper. The state and type getters fall back to default enum values when their column is empty.
 * The table name, serial-number type and serial-number column are fixed here for use by shared
 * record handling.
 */
package com.garralin.onemap.zbph.domain.zbkkj;

import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.constant.zbkkj.EnumZbkKjState;
import com.garralin.onemap.zbph.constant.zbkkj.EnumZbkKjType;
import com.garralin.onemap.zbph.domain.base.BaseXmxx;

/**
 * 指标库扣减项目实体类
 * 对应数据库物理字段的读写
 */
public class ZbkkjXmxx extends BaseXmxx{

    //数据库字段名称
    private static  final String kjTypeFieldName = "f_kjlx";
    private static  final String kjStateFieldName = "f_kjzt";
    private static  final String kjXzqdmFieldName = "f_kjxzqdm";
    private static  final String kjXzqmcFieldName = "f_kjxzqmc";
    private static  final String kjmjFieldName = "f_kjmj";
    private static  final String cxbzFieldName = "f_cxbz";
    /**
     * Each getter and its setter share one of these constants as the column key, so changing a
     * value here moves both the read and the write to the new column.
     */
    private static  final String kjsizFileName = "f_kjsid";
    private static  final String cxsidFiledName = "f_cxsid";

    /**
     * 获取表名称
     * @return
     */
    public static String getTableName(){
        // Static, so callers can get the table name without building a record.
        return "tb_zbph_zbtj_zbkj";
    }

    /**
     * 获取流水号类型
     * @return
     */
    @Override
    public  EnumLshType getLshType(){
        return EnumLshType.ZBK;
    }

    /**
     * 获取流水号字段名称
     * @return
     */
    @Override
    public String getLshFieldName(){
        return "f_sid";
    }

    /**
     * 获取扣减状态，未设置时为成功
     * @return
     */
    public EnumZbkKjState getKjState(){
        // When the column is unset, obj2Str substitutes the Success value, so a new record reads
        // as a successful deduction.
        String value = obj2Str(this.get(kjStateFieldName),EnumZbkKjState.Success.toValue());
        return EnumZbkKjState.valueOf(value);
    }

    public void setKjState(EnumZbkKjState kjState){
        // Stores the enum's toValue form, which is the same form getKjState reads back; a null
        // argument throws NullPointerException.
        this.put(kjStateFieldName,kjState.toValue());
    }

    /**
     * 获取扣减类型，未设置时为项目扣减
     * @return
     */
    public EnumZbkKjType getKjType(){
        // When the type column is unset, the record reads as a project deduction (XMKJ).
        String value = obj2Str(this.get(kjTypeFieldName),EnumZbkKjType.XMKJ.toValue());
        return EnumZbkKjType.valueOf(value);
    }

    /**
     * 设置扣减类型
     * @param kjType
     */
    public void setKjType(EnumZbkKjType kjType){
        this.put(kjTypeFieldName,kjType.toValue());
    }

    /**
     * 获取扣减行政区代码
     * @return
     */
    public String getKjXzqdm(){
        return obj2Str(this.get(kjXzqdmFieldName));
    }
    public void setKjXzqdm(String kjXzqdm){
        this.put(kjXzqdmFieldName,kjXzqdm);
    }

    /**
     * 获取扣减行政区名称
     * @return
     */
    public String getKjXzqmc(){
        return obj2Str(this.get(kjXzqmcFieldName));
    }
    public void setKjXzqmc(String kjXzqmc){
        this.put(kjXzqmcFieldName,kjXzqmc);
    }

    /**
     * 获取扣减面积
     * @return
     */
    public double getKjmj(){
        // Area is stored under f_kjmj as a double and converted back through obj2Double, so the
        // result is always a primitive and never null.
        return obj2Double(this.get(kjmjFieldName));
    }
    public void setKjmj(double kjmj){
        this.put(kjmjFieldName,kjmj);
    }

    /**
     * 获取撤销标志
     * @return
     */
    public String getCxbz(){
        return obj2Str(this.get(cxbzFieldName));
    }

    /**
     * 设置撤销标志
     * @param cxbz
     */
    public void setCxbz(String cxbz){
        this.put(cxbzFieldName,cxbz);
    }

    /**
     * 获取撤销SID
     * @return
     */
    public String getCxsid(){
        return obj2Str(this.get(cxsidFiledName));
    }

    public void setCxsid(String cxsid){
        this.put(cxsidFiledName,cxsid);
    }

    /**
     * Reads f_kjsid through the kjsizFileName key, which is the same key setKjsid writes.
     */
    public String getKjsid(){
        return obj2Str(this.get(kjsizFileName));
    }

    public void setKjsid(String kjsid){
        this.put(kjsizFileName,kjsid);
    }


}
