/*
 * Wraps a project record whose values sit in the keyed store inherited from BaseProcessXmxx, using
 * database column names such as f_hx_state as keys, instead of Java fields. Each setter puts its
 * raw argument under its key. Each getter reads the same key back and converts it with obj2Str,
 * obj2Int or obj2Date, or parses the value's toString for numbers and the hx state enum. Date
 * setters take strings, and their getters convert on every read, so the stored form stays the
 * string. Getters that call toString throw NullPointerException when their key was never set.
 */
package com.garralin.onemap.zbph.domain.zgck;

import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.constant.zgck.EnumHXState;
import com.garralin.onemap.zbph.domain.base.BaseProcessXmxx;

import java.util.Date;

/**
 * 项目信息，继承流程项目 BaseProcessXmxx
 */
public class ZgckXmxx extends BaseProcessXmxx {

    /**
     * {@code f_cksid}
     */
    private static final String ckLshFieldName = "f_cksid";
    /**
     * 核销状态
     * {@code f_hx_state}
     */
    private static final String hxStateFieldName = "f_hx_state";
    /**
     * 核销时间
     * {@code f_hx_date}
     */
    private static final String hxDateFieldName = "f_hx_date";
    /**
     * {@code f_hx_bs}
     */
    private static final String hxBsFieldName = "f_hx_bs";
    /**
     * {@code f_bcgdsl}
     */
    private static final String bcgdslFieldName = "f_bcgdsl";
    /**
     * {@code f_bcstgm}
     */
    private static final String bcstgmFieldName = "f_bcstgm";
    /**
     * {@code f_bclscn}
     */
    private static final String bclscnFieldName = "f_bclscn";
    /**
     * {@code f_bcggxmgs}
     */
    private static final String bcggxmgsFieldName = "f_bcggxmgs";
    /**
     * {@code f_xbcgdsl}
     */
    private static final String xbcgdslFieldName = "f_xbcgdsl";
    /**
     * {@code f_xbcstgm}
     */
    private static final String xbcstgmFieldName = "f_xbcstgm";
    /**
     * {@code f_xbclscn}
     */
    private static final String xbclscnFieldName = "f_xbclscn";
    /**
     * 审批流程
     * {@code f_processgroup | string}
     */
    public static final String ProcessgroupFieldName = "f_processgroup";
    /**
     * {@code f_cklx | string}
     */
    public static final String CklxFieldName = "f_cklx";
    /**
     * 现勘核实情况
     * {@code f_verification}
     */

    private static final String verificationFieldName = "f_verification";
    /**
     * 现勘核实时间
     * {@code f_verification_time}
     */
    private static final String verificationTimeFieldName = "f_verification_time";
    /**
     * 审批部门
     * {@code f_approval_office}
     */
    private static final String approvalOfficeFieldName = "f_approval_office";
    /**
     * 审批时间
     * {@code f_approval_time}
     */
    private static final String approvalTimeFieldName = "f_approval_time";
    /**
     * 脱勾状态
     * {@code f_unhook}
     */
    private static final String unhookFieldName = "f_unhook";
    /**
     * 脱勾时间
     * {@code f_unhook_time}
     */
    private static final String unhookTimeFieldName = "f_unhook_time";
    /**
     * 脱勾信息
     * {@code f_unhook_info}
     */
    private static final String unhookInfoFieldName = "f_unhook_info";
    /**
     * {@code f_bcgdxxqrdh | string}
     */
    private static final String bcgdxxqrdhFieldName = "f_bcgdxxqrdh";
    /**
     * 流程id
     * {@code f_task_id | string}
     */
    private static final String taskIdFieldName = "f_task_id";

    /**
     * {@code f_dzjgh | string}
     */
    private static final String dzjghFieldName = "f_dzjgh";

    /**
     * 流水号类型
     */
    @Override
    public EnumLshType getLshType() {
        // Fixed per class, so every instance reports the ZGCK serial-number type to the base
        // class.
        return EnumLshType.ZGCK;
    }

    public String getCklx() {
        // CklxFieldName is public, so other code can use the same key directly on the store.
        return obj2Str(this.get(CklxFieldName));
    }

    @Override
    public String getProcessModelGroup() {
        // Reads the same f_processgroup key as getProcessGroup, so a value set through
        // setProcessGroup also answers the inherited process-model lookup.
        return obj2Str(this.get(ProcessgroupFieldName));
    }

    public void setCklx(String cklx) {
        this.put(CklxFieldName, cklx);
    }

    public String getProcessGroup() {
        return obj2Str(this.get(ProcessgroupFieldName));
    }

    public void setProcessGroup(String processGroup) {
        this.put(ProcessgroupFieldName, processGroup);
    }

    public EnumHXState getHxState() {
        // setHxState stores an Integer, and toString turns it back into text for fromValue. For
        // example, a toValue of "2" is stored as 2 and read back as "2".
        return EnumHXState.fromValue(this.get(hxStateFieldName).toString());
    }

    public void setHxState(EnumHXState hxState) {
        // toValue must return numeric text, or parseInt throws NumberFormatException before
        // anything is stored.
        this.put(hxStateFieldName, Integer.parseInt(hxState.toValue()));
    }

    public String getHxBs() {
        return obj2Str(this.get(hxBsFieldName));
    }

    public void setHxBs(String hxBs) {
        this.put(hxBsFieldName, hxBs);
    }

    public Date getHxDate() {
        // The value is whatever string setHxDate stored; obj2Date converts it on each call.
        return obj2Date(this.get(hxDateFieldName));
    }

    public void setHxDate(String dateStr) {
        this.put(hxDateFieldName, dateStr);
    }

    public void setBcgdsl(double bcgdsl) {
        this.put(bcgdslFieldName, bcgdsl);
    }

    public double getBcgdsl() {
        // Parsing toString accepts both a Double stored by setBcgdsl and numeric text. For
        // example, 12.5 becomes "12.5" and then 12.5 again.
        return Double.parseDouble(this.get(bcgdslFieldName).toString());
    }

    public void setBcstgm(double bcstgm) {
        this.put(bcstgmFieldName, bcstgm);
    }

    public double getBcstgm() {
        return Double.parseDouble(this.get(bcstgmFieldName).toString());
    }

    public void setBclscn(double bclscn) {
        this.put(bclscnFieldName, bclscn);
    }

    public double getBclscn() {
        return Double.parseDouble(this.get(bclscnFieldName).toString());
    }

    public void setBcggxmgs(int bcggxmgs) {
        this.put(bcggxmgsFieldName, bcggxmgs);
    }

    public int getBcggxmgs() {
        // Uses parseInt rather than parseDouble, so a stored value with text like "3.0" would
        // throw NumberFormatException; the int setter stores 3, which parses.
        return Integer.parseInt(this.get(bcggxmgsFieldName).toString());
    }

    public void setXbcgdsl(double xbcgdsl) {
        this.put(xbcgdslFieldName, xbcgdsl);
    }

    public double getXbcgdsl() {
        return Double.parseDouble(this.get(xbcgdslFieldName).toString());
    }

    public void setXbcstgm(double xbcstgm) {
        this.put(xbcstgmFieldName, xbcstgm);
    }

    public double getXbcstgm() {
        return Double.parseDouble(this.get(xbcstgmFieldName).toString());
    }

    public void setXbclscn(double xbclscn) {
        this.put(xbclscnFieldName, xbclscn);
    }

    public double getXbclscn() {
        return Double.parseDouble(this.get(xbclscnFieldName).toString());
    }

    public void setCkLsh(String ckLsh) {
        // The serial number is kept under the f_cksid key.
        this.put(ckLshFieldName, ckLsh);
    }

    public String getCkLsh() {
        return obj2Str(this.get(ckLshFieldName));
    }

    /**
     * 现勘核实情况
     *
     * @param verification
     */
    public void setVerification(Integer verification) {
        // An Integer is allowed, so null can be stored; getVerification converts through obj2Int
        // instead of calling toString.
        this.put(verificationFieldName, verification);
    }
    public Integer getVerification() {
        return obj2Int(this.get(verificationFieldName));
    }

    /**
     * 现勘核实时间
     *
     * @param verificationTime
     */
    public void setVerificationTime(String verificationTime) {
        // Kept as the caller's string, and getVerificationTime returns it as a Date through
        // obj2Date.
        this.put(verificationTimeFieldName, verificationTime);
    }

    public Date getVerificationTime() {
        return obj2Date(this.get(verificationTimeFieldName));
    }

    /**
     * 审批部门
     *
     * @param approvalOffice
     */
    public void setApprovalOffice(String approvalOffice) {
        this.put(approvalOfficeFieldName, approvalOffice);
    }

    public String getApprovalOffice() {
        return obj2Str(this.get(approvalOfficeFieldName));
    }

    /**
     * 审批时间
     *
     * @param approvalTime
     */
    public void setApprovalTime(String approvalTime) {
        // Stored as text, like the other time setters, and turned into a Date only when
        // getApprovalTime reads it.
        this.put(approvalTimeFieldName, approvalTime);
    }

    public Date getApprovalTime() {
        return obj2Date(this.get(approvalTimeFieldName));
    }

    /**
     * 是否脱勾
     *
     * @param Unhook
     */
    public void setUnhook(Integer Unhook) {
        // Null is accepted here and read back through obj2Int, not parsed.
        this.put(unhookFieldName, Unhook);
    }
    public Integer getUnhook() {
        return obj2Int(this.get(unhookFieldName));
    }

    /**
     * 脱勾时间
     *
     * @param UnhookTime
     */
    public void setUnhookTime(String UnhookTime) {
        // Kept as given, and getUnhookTime converts it with obj2Date.
        this.put(unhookTimeFieldName, UnhookTime);
    }

    public Date getUnhookTime() {
        return obj2Date(this.get(unhookTimeFieldName));
    }

    /**
     * 脱勾信息
     *
     * @param unhookInfo
     */
    public void setUnhookInfo(String unhookInfo) {
        this.put(unhookInfoFieldName, unhookInfo);
    }

    public String getUnhookInfo() {
        return obj2Str(this.get(unhookInfoFieldName));
    }

    /**
     * @param bcgdxxqrdh
     */
    public void setBcgdxxqrdh(String bcgdxxqrdh) {
        this.put(bcgdxxqrdhFieldName, bcgdxxqrdh);
    }

    public String getBcgdxxqrdh() {
        return obj2Str(this.get(bcgdxxqrdhFieldName));
    }

    /**
     * 流程id
     *
     * @param taskId
     */
    public void setTaskId(String taskId) {
        // Stored under f_task_id and returned by getTaskId as a string through obj2Str.
        this.put(taskIdFieldName, taskId);
    }

    public String getTaskId() {
        return obj2Str(this.get(taskIdFieldName));
    }

    public void setDzjgh(String dzjgh) {
        // getDzhgh reads this same f_dzjgh key back.
        this.put(dzjghFieldName, dzjgh);
    }
    public String getDzhgh() {
        return obj2Str(this.get(dzjghFieldName));
    }
}
