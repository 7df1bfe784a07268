/*
 * Maps one row of table tb_zbph_zbk_sytj to a JPA entity holding a key, a zbid link and twelve
 * Double amounts in three groups: gdmj, stmj and cnzb. Each group has a total plus yy, sy and sd
 * variants. The copying constructor starts a record from a ZBKInputDetail: it takes a fresh random
 * id, copies the input's id into zbid, copies each total into both its total and sy fields, and
 * sets yy and sd to 0. After that, the setters change every amount independently, with nothing
 * here keeping the four values of a group consistent. equals, hashCode and toString cover all
 * fourteen fields in declaration order.
 */
package com.garralin.onemap.zbph.domain.zbkmanager;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * <p>Title: ZBKUseDetail</p>
 * <p>Description: 整备库使用明细表实体</p>
 */
@Entity
@Table(name="tb_zbph_zbk_sytj")
public class ZBKUseDetail {
    /**
     * No generator is declared for the key. It is filled either by the copying constructor with a
     * random UUID or later through setId, and the empty constructor leaves it null.
     */
    @Id
    @Column(name="f_id")
    private String id; // 唯一id
    @Column(name="f_zbid")
    private String zbid; // 整备id
    /**
     * The Double columns are nullable boxes. Callers doing arithmetic on them must handle null,
     * because unboxing a null throws NullPointerException.
     */
    @Column(name="f_gdmj")
    private Double gdmj; // 耕地面积
    @Column(name="f_gdmj_yy")
    private Double gdmjyy; // 耕地面积-已用
    @Column(name="f_gdmj_sy")
    private Double gdmjsy; // 耕地面积-剩余
    @Column(name="f_gdmj_sd")
    private Double gdmjsd; // 耕地面积-锁定
    @Column(name="f_stmj")
    private Double stmj; // 水田面积
    @Column(name="f_stmj_yy")
    private Double stmjyy; // 水田面积-已用
    @Column(name="f_stmj_sy")
    private Double stmjsy; // 水田面积-剩余
    @Column(name="f_stmj_sd")
    private Double stmjsd; // 水田面积-锁定
    @Column(name="f_cnzb")
    private Double cnzb; // 指标
    @Column(name="f_cnzb_yy")
    private Double cnzbyy; // 指标-已用
    @Column(name="f_cnzb_sy")
    private Double cnzbsy; // 指标-剩余
    @Column(name="f_cnzb_sd")
    private Double cnzbsd; // 指标-锁定

    /**
     * 空的构造函数
     */
    public ZBKUseDetail() {
    }

    /**
     * 使用整备库输入实体创建使用明细实体
     *
     * @param zbkInputDetail 整备库输入实体
     */
    public ZBKUseDetail(ZBKInputDetail zbkInputDetail) {
        // A new random UUID is drawn on every call. Two use records built from the same input
        // therefore get different ids and, since equals compares id, are never equal.
        this.id = UUID.randomUUID().toString();
        // zbid links this record to the input by the input's id. A null zbkInputDetail throws
        // NullPointerException here, after id has already been assigned.
        this.zbid = zbkInputDetail.getId();
        // getCnzb is called twice, once for the total and once for the remaining amount. Both get
        // the same value as long as the input does not change between the calls.
        this.cnzb = zbkInputDetail.getCnzb();
        // The sd and yy amounts start at the literal 0D, not null. For example, an input cnzb of
        // 12.5 yields cnzb 12.5, cnzbsy 12.5, cnzbyy 0.0 and cnzbsd 0.0.
        this.cnzbsd = 0D;
        this.cnzbsy = zbkInputDetail.getCnzb();
        this.cnzbyy = 0D;
        // The gdmj group follows the same pattern. The total is copied into both gdmj and gdmjsy,
        // and the locked and used amounts start at zero.
        this.gdmj = zbkInputDetail.getGdmj();
        this.gdmjsd = 0D;
        this.gdmjsy = zbkInputDetail.getGdmj();
        this.gdmjyy = 0D;
        // The stmj group is filled the same way: the total is copied into stmj and stmjsy, and
        // stmjsd and stmjyy start at 0.
        this.stmj = zbkInputDetail.getStmj();
        this.stmjsd = 0D;
        this.stmjsy = zbkInputDetail.getStmj();
        this.stmjyy = 0D;
    }

    /**
     * Getters return the stored boxed values unchanged. equals, hashCode and toString read through
     * them, so overriding a getter in a subclass changes what those methods compare.
     */
    public String getId() {
        return id;
    }

    public String getZbid() {
        return zbid;
    }

    public Double getGdmj() {
        return gdmj;
    }

    public Double getGdmjyy() {
        return gdmjyy;
    }

    public Double getGdmjsy() {
        return gdmjsy;
    }

    public Double getGdmjsd() {
        return gdmjsd;
    }

    public Double getStmj() {
        return stmj;
    }

    public Double getStmjyy() {
        return stmjyy;
    }

    public Double getStmjsy() {
        return stmjsy;
    }

    public Double getStmjsd() {
        return stmjsd;
    }

    public Double getCnzb() {
        return cnzb;
    }

    public Double getCnzbyy() {
        return cnzbyy;
    }

    public Double getCnzbsy() {
        return cnzbsy;
    }

    public Double getCnzbsd() {
        return cnzbsd;
    }

    /**
     * Setters accept any value, null included, and do no checks. Replacing id on a record that is
     * already stored makes JPA treat it as a different row.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setZbid(String zbid) {
        this.zbid = zbid;
    }

    /**
     * Setting a total does not touch its yy, sy or sd fields. Callers that move amounts between
     * them must update each one themselves.
     */
    public void setGdmj(Double gdmj) {
        this.gdmj = gdmj;
    }

    public void setGdmjyy(Double gdmjyy) {
        this.gdmjyy = gdmjyy;
    }

    public void setGdmjsy(Double gdmjsy) {
        this.gdmjsy = gdmjsy;
    }

    public void setGdmjsd(Double gdmjsd) {
        this.gdmjsd = gdmjsd;
    }

    public void setStmj(Double stmj) {
        this.stmj = stmj;
    }

    public void setStmjyy(Double stmjyy) {
        this.stmjyy = stmjyy;
    }

    public void setStmjsy(Double stmjsy) {
        this.stmjsy = stmjsy;
    }

    public void setStmjsd(Double stmjsd) {
        this.stmjsd = stmjsd;
    }

    public void setCnzb(Double cnzb) {
        this.cnzb = cnzb;
    }

    public void setCnzbyy(Double cnzbyy) {
        this.cnzbyy = cnzbyy;
    }

    public void setCnzbsy(Double cnzbsy) {
        this.cnzbsy = cnzbsy;
    }

    public void setCnzbsd(Double cnzbsd) {
        this.cnzbsd = cnzbsd;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false at this step.
        if (!(o instanceof ZBKUseDetail)) return false;
        final ZBKUseDetail other = (ZBKUseDetail) o;
        // Asking the other object's canEqual keeps equals symmetric when a subclass narrows which
        // objects it accepts.
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Null on both sides counts as equal. A null on only one side makes the objects unequal,
        // and the method returns at the first differing field.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$zbid = this.getZbid();
        final Object other$zbid = other.getZbid();
        if (this$zbid == null ? other$zbid != null : !this$zbid.equals(other$zbid)) return false;
        final Object this$gdmj = this.getGdmj();
        final Object other$gdmj = other.getGdmj();
        // Double.equals compares bit patterns, so 0.0 and -0.0 differ and NaN equals NaN. A
        // computed 0.30000000000000004 also differs from a stored 0.3.
        if (this$gdmj == null ? other$gdmj != null : !this$gdmj.equals(other$gdmj)) return false;
        final Object this$gdmjyy = this.getGdmjyy();
        final Object other$gdmjyy = other.getGdmjyy();
        if (this$gdmjyy == null ? other$gdmjyy != null : !this$gdmjyy.equals(other$gdmjyy)) return false;
        final Object this$gdmjsy = this.getGdmjsy();
        final Object other$gdmjsy = other.getGdmjsy();
        if (this$gdmjsy == null ? other$gdmjsy != null : !this$gdmjsy.equals(other$gdmjsy)) return false;
        final Object this$gdmjsd = this.getGdmjsd();
        final Object other$gdmjsd = other.getGdmjsd();
        if (this$gdmjsd == null ? other$gdmjsd != null : !this$gdmjsd.equals(other$gdmjsd)) return false;
        final Object this$stmj = this.getStmj();
        final Object other$stmj = other.getStmj();
        if (this$stmj == null ? other$stmj != null : !this$stmj.equals(other$stmj)) return false;
        final Object this$stmjyy = this.getStmjyy();
        final Object other$stmjyy = other.getStmjyy();
        if (this$stmjyy == null ? other$stmjyy != null : !this$stmjyy.equals(other$stmjyy)) return false;
        final Object this$stmjsy = this.getStmjsy();
        final Object other$stmjsy = other.getStmjsy();
        if (this$stmjsy == null ? other$stmjsy != null : !this$stmjsy.equals(other$stmjsy)) return false;
        final Object this$stmjsd = this.getStmjsd();
        final Object other$stmjsd = other.getStmjsd();
        if (this$stmjsd == null ? other$stmjsd != null : !this$stmjsd.equals(other$stmjsd)) return false;
        final Object this$cnzb = this.getCnzb();
        final Object other$cnzb = other.getCnzb();
        if (this$cnzb == null ? other$cnzb != null : !this$cnzb.equals(other$cnzb)) return false;
        final Object this$cnzbyy = this.getCnzbyy();
        final Object other$cnzbyy = other.getCnzbyy();
        if (this$cnzbyy == null ? other$cnzbyy != null : !this$cnzbyy.equals(other$cnzbyy)) return false;
        final Object this$cnzbsy = this.getCnzbsy();
        final Object other$cnzbsy = other.getCnzbsy();
        if (this$cnzbsy == null ? other$cnzbsy != null : !this$cnzbsy.equals(other$cnzbsy)) return false;
        final Object this$cnzbsd = this.getCnzbsd();
        final Object other$cnzbsd = other.getCnzbsd();
        if (this$cnzbsd == null ? other$cnzbsd != null : !this$cnzbsd.equals(other$cnzbsd)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ZBKUseDetail;
    }

    @Override
    public int hashCode() {
        // The hash starts at 1 and runs through all fourteen fields. Each step multiplies by 59
        // and adds the field's hash, with 43 for null.
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // With id null and zbid null, the first two steps give 1*59+43=102 and then
        // 102*59+43=6061. The remaining twelve steps overflow int and wrap silently. Any setter
        // call changes the result, so a record must not be mutated while it is used as a key in a
        // hash set or map.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $zbid = this.getZbid();
        result = result * PRIME + ($zbid == null ? 43 : $zbid.hashCode());
        final Object $gdmj = this.getGdmj();
        result = result * PRIME + ($gdmj == null ? 43 : $gdmj.hashCode());
        final Object $gdmjyy = this.getGdmjyy();
        result = result * PRIME + ($gdmjyy == null ? 43 : $gdmjyy.hashCode());
        final Object $gdmjsy = this.getGdmjsy();
        result = result * PRIME + ($gdmjsy == null ? 43 : $gdmjsy.hashCode());
        final Object $gdmjsd = this.getGdmjsd();
        result = result * PRIME + ($gdmjsd == null ? 43 : $gdmjsd.hashCode());
        final Object $stmj = this.getStmj();
        result = result * PRIME + ($stmj == null ? 43 : $stmj.hashCode());
        final Object $stmjyy = this.getStmjyy();
        result = result * PRIME + ($stmjyy == null ? 43 : $stmjyy.hashCode());
        final Object $stmjsy = this.getStmjsy();
        result = result * PRIME + ($stmjsy == null ? 43 : $stmjsy.hashCode());
        final Object $stmjsd = this.getStmjsd();
        result = result * PRIME + ($stmjsd == null ? 43 : $stmjsd.hashCode());
        final Object $cnzb = this.getCnzb();
        result = result * PRIME + ($cnzb == null ? 43 : $cnzb.hashCode());
        final Object $cnzbyy = this.getCnzbyy();
        result = result * PRIME + ($cnzbyy == null ? 43 : $cnzbyy.hashCode());
        final Object $cnzbsy = this.getCnzbsy();
        result = result * PRIME + ($cnzbsy == null ? 43 : $cnzbsy.hashCode());
        final Object $cnzbsd = this.getCnzbsd();
        result = result * PRIME + ($cnzbsd == null ? 43 : $cnzbsd.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Concatenation prints null fields as the text null and Double amounts in Java's default
        // form, such as 0.0 for the zeroed fields.
        return "ZBKUseDetail(id=" + this.getId() + ", zbid=" + this.getZbid() + ", gdmj=" + this.getGdmj() + ", gdmjyy=" + this.getGdmjyy() + ", gdmjsy=" + this.getGdmjsy() + ", gdmjsd=" + this.getGdmjsd() + ", stmj=" + this.getStmj() + ", stmjyy=" + this.getStmjyy() + ", stmjsy=" + this.getStmjsy() + ", stmjsd=" + this.getStmjsd() + ", cnzb=" + this.getCnzb() + ", cnzbyy=" + this.getCnzbyy() + ", cnzbsy=" + this.getCnzbsy() + ", cnzbsd=" + this.getCnzbsd() + ")";
    }
}
