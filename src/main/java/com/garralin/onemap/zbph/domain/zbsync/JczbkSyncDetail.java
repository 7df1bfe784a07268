/*
 * JPA entity mapping one row of table tb_zbph_sync_jczbk to a mutable bean, with five string
 * columns, eight double columns and two date columns, each reached through a plain getter and
 * setter. Equality and hashing are value-based over all fifteen fields rather than the primary key
 * alone. Both read every field through its getter in the same declaration order. canEqual keeps
 * equals symmetric when a subclass narrows what it will compare against.
 */
package com.garralin.onemap.zbph.domain.zbsync;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="tb_zbph_sync_jczbk")
public class JczbkSyncDetail {


    /**
     * No generator is declared, so the caller must assign id before the entity is persisted.
     */
    @Id
    @Column(name = "f_id")    private String id;
    @Column(name = "f_xzqmc")    private String xzqmc;
    @Column(name = "f_xzqdm")    private String xzqdm;
    /**
     * Primitive double fields start at 0.0 on a new object, so a value never set is written as
     * zero rather than left empty.
     */
    @Column(name = "f_ycbkslzb")    private double ycbkslzb;
    @Column(name = "f_ycbkstzb")    private double ycbkstzb;
    @Column(name = "f_ygjtcslzb")    private double ygjtcslzb;
    @Column(name = "f_ygjtcstzb")    private double ygjtcstzb;
    @Column(name = "f_xrkbcgdzb")    private double xrkbcgdzb;
    @Column(name = "f_cnslzb")    private double cnslzb;
    @Column(name = "f_cnstzb")    private double cnstzb;
    /**
     * Both Date fields are held by reference; the setters store the given object itself.
     */
    @Column(name = "f_gxsj")    private Date gxsj;
    @Column(name = "f_sjjhsj")    private Date sjjhsj;
    @Column(name = "f_bz")    private String bz;
    @Column(name = "f_zbbbrksx")    private double zbbbrksx;
    @Column(name = "f_zbnd")    private String zbnd;

    /**
     * The persistence provider needs this no-argument constructor to build instances when loading
     * rows.
     */
    public JczbkSyncDetail() {
    }

    public String getId() {
        return this.id;
    }

    public String getXzqmc() {
        return this.xzqmc;
    }

    public String getXzqdm() {
        return this.xzqdm;
    }

    public double getYcbkslzb() {
        return this.ycbkslzb;
    }

    public double getYcbkstzb() {
        return this.ycbkstzb;
    }

    public double getYgjtcslzb() {
        return this.ygjtcslzb;
    }

    public double getYgjtcstzb() {
        return this.ygjtcstzb;
    }

    public double getXrkbcgdzb() {
        return this.xrkbcgdzb;
    }

    public double getCnslzb() {
        return this.cnslzb;
    }

    public double getCnstzb() {
        return this.cnstzb;
    }

    public Date getGxsj() {
        return this.gxsj;
    }

    public Date getSjjhsj() {
        return this.sjjhsj;
    }

    public String getBz() {
        return this.bz;
    }

    public double getZbbbrksx() {
        return this.zbbbrksx;
    }

    public String getZbnd() {
        return this.zbnd;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setXzqmc(String xzqmc) {
        this.xzqmc = xzqmc;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public void setYcbkslzb(double ycbkslzb) {
        this.ycbkslzb = ycbkslzb;
    }

    public void setYcbkstzb(double ycbkstzb) {
        this.ycbkstzb = ycbkstzb;
    }

    public void setYgjtcslzb(double ygjtcslzb) {
        this.ygjtcslzb = ygjtcslzb;
    }

    public void setYgjtcstzb(double ygjtcstzb) {
        this.ygjtcstzb = ygjtcstzb;
    }

    public void setXrkbcgdzb(double xrkbcgdzb) {
        this.xrkbcgdzb = xrkbcgdzb;
    }

    public void setCnslzb(double cnslzb) {
        this.cnslzb = cnslzb;
    }

    public void setCnstzb(double cnstzb) {
        this.cnstzb = cnstzb;
    }

    public void setGxsj(Date gxsj) {
        this.gxsj = gxsj;
    }

    public void setSjjhsj(Date sjjhsj) {
        this.sjjhsj = sjjhsj;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public void setZbbbrksx(double zbbbrksx) {
        this.zbbbrksx = zbbbrksx;
    }

    public void setZbnd(String zbnd) {
        this.zbnd = zbnd;
    }

    /**
     * Returns false at the first field that differs, so two instances with the same id but any
     * other differing column are unequal.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof JczbkSyncDetail)) {
            return false;
        }
        JczbkSyncDetail other = (JczbkSyncDetail) o;
        // Asking the other object whether it accepts this one lets a subclass that overrides
        // canEqual refuse comparison in both directions, not just one.
        if (!other.canEqual(this)) {
            return false;
        }
        // The labelled block lets the final zbnd check jump straight to the true result, while
        // every earlier mismatch returns false directly.
        fieldChecks:
        {
            Object this$id = getId();
            Object other$id = other.getId();
            // Null-safe comparison: two nulls count as equal, and null against a value counts as
            // different.
            if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
                return false;
            }
            Object this$xzqmc = getXzqmc();
            Object other$xzqmc = other.getXzqmc();
            if (this$xzqmc == null ? other$xzqmc != null : !this$xzqmc.equals(other$xzqmc)) {
                return false;
            }
            Object this$xzqdm = getXzqdm();
            Object other$xzqdm = other.getXzqdm();
            if (this$xzqdm == null ? other$xzqdm != null : !this$xzqdm.equals(other$xzqdm)) {
                return false;
            }
            // Double.compare is used instead of == so that NaN equals NaN and 0.0 differs from
            // -0.0, matching the bit-based hashing in hashCode.
            if (Double.compare(getYcbkslzb(), other.getYcbkslzb()) != 0) {
                return false;
            }
            if (Double.compare(getYcbkstzb(), other.getYcbkstzb()) != 0) {
                return false;
            }
            if (Double.compare(getYgjtcslzb(), other.getYgjtcslzb()) != 0) {
                return false;
            }
            if (Double.compare(getYgjtcstzb(), other.getYgjtcstzb()) != 0) {
                return false;
            }
            if (Double.compare(getXrkbcgdzb(), other.getXrkbcgdzb()) != 0) {
                return false;
            }
            if (Double.compare(getCnslzb(), other.getCnslzb()) != 0) {
                return false;
            }
            if (Double.compare(getCnstzb(), other.getCnstzb()) != 0) {
                return false;
            }
            Object this$gxsj = getGxsj();
            Object other$gxsj = other.getGxsj();
            if (this$gxsj == null ? other$gxsj != null : !this$gxsj.equals(other$gxsj)) {
                return false;
            }
            Object this$sjjhsj = getSjjhsj();
            Object other$sjjhsj = other.getSjjhsj();
            if (this$sjjhsj == null ? other$sjjhsj != null : !this$sjjhsj.equals(other$sjjhsj)) {
                return false;
            }
            Object this$bz = getBz();
            Object other$bz = other.getBz();
            if (this$bz == null ? other$bz != null : !this$bz.equals(other$bz)) {
                return false;
            }
            if (Double.compare(getZbbbrksx(), other.getZbbbrksx()) != 0) {
                return false;
            }
            Object this$zbnd = getZbnd();
            Object other$zbnd = other.getZbnd();
            // For example, zbnd null on both sides breaks out to true, "2020" against "2020"
            // breaks out to true, and null against "2020" falls through to false.
            if (this$zbnd == null) {
                if (other$zbnd == null) {
                    break fieldChecks;
                }
            } else if (this$zbnd.equals(other$zbnd)) {
                break fieldChecks;
            }
            return false;
        }
        return true;
    }

    /**
     * A subclass that adds fields should override this to accept only its own type, or equality
     * could hold one way only.
     */
    protected boolean canEqual(Object other) {
        return other instanceof JczbkSyncDetail;
    }

    /**
     * Combines the same fields that equals compares, so equal objects always produce equal hashes.
     * Changing any field changes the hash, so an instance should not be mutated while it is a key
     * in a hash-based collection.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $id = getId();
        // Each step multiplies the running result by 59 and adds the field's hash, with 43
        // standing in for null. With id and xzqmc both null this gives 1*59+43=102, then
        // 102*59+43=6061. Int overflow wraps silently.
        result = result * 59 + ($id == null ? 43 : $id.hashCode());
        Object $xzqmc = getXzqmc();
        result = result * 59 + ($xzqmc == null ? 43 : $xzqmc.hashCode());
        Object $xzqdm = getXzqdm();
        result = result * 59 + ($xzqdm == null ? 43 : $xzqdm.hashCode());
        long $ycbkslzb = Double.doubleToLongBits(getYcbkslzb());
        // Folds the 64 raw bits of the double into an int by xoring the high and low halves. A
        // value of 0.0 has all-zero bits, so it adds nothing beyond the multiply.
        result = result * 59 + (int) ($ycbkslzb >>> 32 ^ $ycbkslzb);
        long $ycbkstzb = Double.doubleToLongBits(getYcbkstzb());
        result = result * 59 + (int) ($ycbkstzb >>> 32 ^ $ycbkstzb);
        long $ygjtcslzb = Double.doubleToLongBits(getYgjtcslzb());
        result = result * 59 + (int) ($ygjtcslzb >>> 32 ^ $ygjtcslzb);
        long $ygjtcstzb = Double.doubleToLongBits(getYgjtcstzb());
        result = result * 59 + (int) ($ygjtcstzb >>> 32 ^ $ygjtcstzb);
        long $xrkbcgdzb = Double.doubleToLongBits(getXrkbcgdzb());
        result = result * 59 + (int) ($xrkbcgdzb >>> 32 ^ $xrkbcgdzb);
        long $cnslzb = Double.doubleToLongBits(getCnslzb());
        result = result * 59 + (int) ($cnslzb >>> 32 ^ $cnslzb);
        long $cnstzb = Double.doubleToLongBits(getCnstzb());
        result = result * 59 + (int) ($cnstzb >>> 32 ^ $cnstzb);
        Object $gxsj = getGxsj();
        result = result * 59 + ($gxsj == null ? 43 : $gxsj.hashCode());
        Object $sjjhsj = getSjjhsj();
        result = result * 59 + ($sjjhsj == null ? 43 : $sjjhsj.hashCode());
        Object $bz = getBz();
        result = result * 59 + ($bz == null ? 43 : $bz.hashCode());
        long $zbbbrksx = Double.doubleToLongBits(getZbbbrksx());
        result = result * 59 + (int) ($zbbbrksx >>> 32 ^ $zbbbrksx);
        Object $zbnd = getZbnd();
        result = result * 59 + ($zbnd == null ? 43 : $zbnd.hashCode());
        return result;
    }

    public String toString() {
        // Null fields print as "null", and dates print in Date.toString form.
        return "JczbkSyncDetail(id=" + getId() + ", xzqmc=" + getXzqmc() + ", xzqdm=" + getXzqdm() + ", ycbkslzb=" + getYcbkslzb() + ", ycbkstzb=" + getYcbkstzb() + ", ygjtcslzb=" + getYgjtcslzb() + ", ygjtcstzb=" + getYgjtcstzb() + ", xrkbcgdzb=" + getXrkbcgdzb() + ", cnslzb=" + getCnslzb() + ", cnstzb=" + getCnstzb() + ", gxsj=" + getGxsj() + ", sjjhsj=" + getSjjhsj() + ", bz=" + getBz() + ", zbbbrksx=" + getZbbbrksx() + ", zbnd=" + getZbnd() + ")";
    }
}
