/*
 * Maps one row of table tb_zbph_bcgdys_xzgdfw as a JPA entity that adds eleven columns to those
 * inherited from BaseXfsbcgdXzgdfw. The entity is tagged with the GeoJSON name XfsbcgdYsXzgdfw,
 * and three of its properties carry GeoJSON field names. Equality, hashing and toString are built
 * from these eleven properties alone, in declaration order, and none of them calls the superclass
 * versions, so two objects that differ only in inherited state compare equal.
 */
package com.garralin.onemap.zbph.domain.xfsbcgdys;

import com.garralin.onemap.zbph.annotation.GeoJSON;
import com.garralin.onemap.zbph.domain.base.BaseXfsbcgdXzgdfw;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 新发生补充耕地_新增耕地范围信息表
 */
@Table(name = "tb_zbph_bcgdys_xzgdfw")
@Entity
@GeoJSON(name = "XfsbcgdYsXzgdfw")
public class XfsbcgdYsXzgdfw extends BaseXfsbcgdXzgdfw implements Serializable {

    /**
     * 关联项目id
     */
    @Column(name = "f_xmid")
    private String xmid;

    /**
     * xzqmc and xzqdm map to columns without the f_ prefix the other columns use, so renaming
     * these fields or columns has to keep the exact names.
     */
    @Column(name = "xzqmc")
    private String xzqmc;

    @Column(name = "xzqdm")
    private String xzqdm;

    /**
     * ysXmbh, jbxxXmmc and txsx are the only properties given a GeoJSON field name (XMBH, XMMC,
     * TXSX); the others carry no field-level GeoJSON annotation.
     */
    @Column(name = "f_ys_xmbh")
    @GeoJSON(field = "XMBH")
    private String ysXmbh;

    @Column(name = "f_jbxx_xmmc")
    @GeoJSON(field = "XMMC")
    private String jbxxXmmc;

    /**
     * Boxed Integer, so a row with no value in this column maps to null rather than 0.
     */
    @Column(name = "f_objectid")
    private Integer objectId;

    @Column(name = "f_shp_name")
    private String shpName;

    @Column(name = "f_txsx")
    @GeoJSON(field = "TXSX")
    private String txsx;

    /**
     * The three area columns are boxed Doubles; equals compares them with Double.equals, under
     * which 0.0 and -0.0 differ and NaN equals NaN.
     */
    @Column(name = "f_xzgdmj")
    private Double xzgdmj;

    @Column(name = "f_xzstmj")
    private Double xzstmj;

    @Column(name = "f_xzsjdmj")
    private Double xzsjdmj;

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public String getXmid() {
        return this.xmid;
    }

    public String getXzqmc() {
        return this.xzqmc;
    }

    public String getXzqdm() {
        return this.xzqdm;
    }

    public String getYsXmbh() {
        return this.ysXmbh;
    }

    public String getJbxxXmmc() {
        return this.jbxxXmmc;
    }

    public Integer getObjectId() {
        return this.objectId;
    }

    public String getShpName() {
        return this.shpName;
    }

    public String getTxsx() {
        return this.txsx;
    }

    public Double getXzgdmj() {
        return this.xzgdmj;
    }

    public Double getXzstmj() {
        return this.xzstmj;
    }

    public Double getXzsjdmj() {
        return this.xzsjdmj;
    }

    public void setXmid(String xmid) {
        this.xmid = xmid;
    }

    public void setXzqmc(String xzqmc) {
        this.xzqmc = xzqmc;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public void setYsXmbh(String ysXmbh) {
        this.ysXmbh = ysXmbh;
    }

    public void setJbxxXmmc(String jbxxXmmc) {
        this.jbxxXmmc = jbxxXmmc;
    }

    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }

    public void setShpName(String shpName) {
        this.shpName = shpName;
    }

    public void setTxsx(String txsx) {
        this.txsx = txsx;
    }

    public void setXzgdmj(Double xzgdmj) {
        this.xzgdmj = xzgdmj;
    }

    public void setXzstmj(Double xzstmj) {
        this.xzstmj = xzstmj;
    }

    public void setXzsjdmj(Double xzsjdmj) {
        this.xzsjdmj = xzsjdmj;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // Accepts subclasses, but the canEqual call next lets a subclass that overrides canEqual
        // refuse the match, which keeps equals symmetric.
        if (!(o instanceof XfsbcgdYsXzgdfw)) return false;
        XfsbcgdYsXzgdfw other = (XfsbcgdYsXzgdfw) o;
        if (!other.canEqual(this)) return false;
        // Each property is compared null-safely: two nulls match, one null against a value does
        // not, and otherwise the value's own equals decides.
        Object this$xmid = getXmid(), other$xmid = other.getXmid();
        if (this$xmid == null ? other$xmid != null : !this$xmid.equals(other$xmid)) return false;
        Object this$xzqmc = getXzqmc(), other$xzqmc = other.getXzqmc();
        if (this$xzqmc == null ? other$xzqmc != null : !this$xzqmc.equals(other$xzqmc)) return false;
        Object this$xzqdm = getXzqdm(), other$xzqdm = other.getXzqdm();
        if (this$xzqdm == null ? other$xzqdm != null : !this$xzqdm.equals(other$xzqdm)) return false;
        Object this$ysXmbh = getYsXmbh(), other$ysXmbh = other.getYsXmbh();
        if (this$ysXmbh == null ? other$ysXmbh != null : !this$ysXmbh.equals(other$ysXmbh)) return false;
        Object this$jbxxXmmc = getJbxxXmmc(), other$jbxxXmmc = other.getJbxxXmmc();
        if (this$jbxxXmmc == null ? other$jbxxXmmc != null : !this$jbxxXmmc.equals(other$jbxxXmmc)) return false;
        Object this$objectId = getObjectId(), other$objectId = other.getObjectId();
        if (this$objectId == null ? other$objectId != null : !this$objectId.equals(other$objectId)) return false;
        Object this$shpName = getShpName(), other$shpName = other.getShpName();
        if (this$shpName == null ? other$shpName != null : !this$shpName.equals(other$shpName)) return false;
        Object this$txsx = getTxsx(), other$txsx = other.getTxsx();
        if (this$txsx == null ? other$txsx != null : !this$txsx.equals(other$txsx)) return false;
        Object this$xzgdmj = getXzgdmj(), other$xzgdmj = other.getXzgdmj();
        if (this$xzgdmj == null ? other$xzgdmj != null : !this$xzgdmj.equals(other$xzgdmj)) return false;
        Object this$xzstmj = getXzstmj(), other$xzstmj = other.getXzstmj();
        if (this$xzstmj == null ? other$xzstmj != null : !this$xzstmj.equals(other$xzstmj)) return false;
        Object this$xzsjdmj = getXzsjdmj(), other$xzsjdmj = other.getXzsjdmj();
        return this$xzsjdmj == null ? other$xzsjdmj == null : this$xzsjdmj.equals(other$xzsjdmj);
    }

    /**
     * Subclasses that add state to equality should override this, or a base instance could equal a
     * subclass instance one way but not the other.
     */
    @Override
    protected boolean canEqual(Object other) {
        return other instanceof XfsbcgdYsXzgdfw;
    }

    @Override
    public int hashCode() {
        // The literal 59 is used directly below; starting from 1, an all-null object gives
        // 1*59+43=102 after xmid, then 102*59+43=6061 after xzqmc, and so on, with int overflow
        // wrapping silently.
        int PRIME = 59;
        int result = 1;
        Object $xmid = getXmid();
        result = result * 59 + ($xmid == null ? 43 : $xmid.hashCode());
        Object $xzqmc = getXzqmc();
        result = result * 59 + ($xzqmc == null ? 43 : $xzqmc.hashCode());
        Object $xzqdm = getXzqdm();
        result = result * 59 + ($xzqdm == null ? 43 : $xzqdm.hashCode());
        Object $ysXmbh = getYsXmbh();
        result = result * 59 + ($ysXmbh == null ? 43 : $ysXmbh.hashCode());
        Object $jbxxXmmc = getJbxxXmmc();
        result = result * 59 + ($jbxxXmmc == null ? 43 : $jbxxXmmc.hashCode());
        Object $objectId = getObjectId();
        result = result * 59 + ($objectId == null ? 43 : $objectId.hashCode());
        Object $shpName = getShpName();
        result = result * 59 + ($shpName == null ? 43 : $shpName.hashCode());
        Object $txsx = getTxsx();
        result = result * 59 + ($txsx == null ? 43 : $txsx.hashCode());
        Object $xzgdmj = getXzgdmj();
        result = result * 59 + ($xzgdmj == null ? 43 : $xzgdmj.hashCode());
        Object $xzstmj = getXzstmj();
        result = result * 59 + ($xzstmj == null ? 43 : $xzstmj.hashCode());
        Object $xzsjdmj = getXzsjdmj();
        // Because every setter changes the hash, mutating an instance while it sits in a HashSet
        // or serves as a HashMap key leaves it stored under its old hash.
        return result * 59 + ($xzsjdmj == null ? 43 : $xzsjdmj.hashCode());
    }

    @Override
    public String toString() {
        // Lists only the eleven properties of this class, so inherited fields, including any
        // geometry kept in the superclass, do not appear in logs.
        return "XfsbcgdYsXzgdfw(xmid=" + getXmid() + ", xzqmc=" + getXzqmc() + ", xzqdm=" + getXzqdm() + ", ysXmbh=" + getYsXmbh() + ", jbxxXmmc=" + getJbxxXmmc() + ", objectId=" + getObjectId() + ", shpName=" + getShpName() + ", txsx=" + getTxsx() + ", xzgdmj=" + getXzgdmj() + ", xzstmj=" + getXzstmj() + ", xzsjdmj=" + getXzsjdmj() + ")";
    }
}
