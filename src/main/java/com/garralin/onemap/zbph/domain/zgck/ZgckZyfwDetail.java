/*
 * Maps one row of tb_zbph_zgck_zygdfwxx to a JPA entity that adds a JTS geometry, several string
 * codes and names, two double values and an int count to what it inherits from BaseXmglxx. Jackson
 * reads and writes the geometry through JsonGeometryDeserialize and JsonGeometrySerializer. The
 * other fields go through the plain getters and setters. equals, hashCode and toString walk the
 * same ten declared fields in the same order, which keeps the equality and hash contracts in step.
 * A field added to the class has to be added to all three to keep them consistent.
 */
package com.garralin.onemap.zbph.domain.zgck;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.domain.base.BaseXmglxx;
import com.garralin.onemap.zbph.supoort.JsonGeometryDeserialize;
import com.garralin.onemap.zbph.supoort.JsonGeometrySerializer;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.locationtech.jts.geom.Geometry;

@Entity
@Table(name = "tb_zbph_zgck_zygdfwxx")
public class ZgckZyfwDetail extends BaseXmglxx {

    /**
     * 地块形状
     */
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    @Column(name = "f_shape")
    private Geometry shape;
    /**
     * 地块编号
     */
    @Column(name = "f_dkbh")
    private String dkbh;
    /**
     * 地块名称
     */
    @Column(name = "f_dkmc")
    private String dkmc;
    @Column(name = "f_tfh")
    private String tfh;
    /**
     * 备注
     */
    @Column(name = "f_bz")
    private String bz;
    /**
     * 地块面积
     */
    @Column(name = "f_dkmj")
    private double dkmj;
    /**
     * jzds is a primitive int, so an unset value is 0. equals compares it with !=, and hashCode
     * adds it to the hash as its own value.
     */
    @Column(name = "f_jzds")
    private int jzds;
    /**
     * 地块用途
     */
    @Column(name = "f_dkyt")
    private String dkyt;
    /**
     * dkarea, like dkmj above it, is a primitive double that starts at 0.0 rather than null and is
     * compared with Double.compare.
     */
    @Column(name = "f_dkarea")
    private double dkarea;
    @Column(name = "f_txsx")
    private String txsx;

    public Geometry getShape() {
        return shape;
    }

    public String getDkbh() {
        return dkbh;
    }

    public String getDkmc() {
        return dkmc;
    }

    public String getTfh() {
        return tfh;
    }

    public String getBz() {
        return bz;
    }

    public double getDkmj() {
        return dkmj;
    }

    public int getJzds() {
        return jzds;
    }

    public String getDkyt() {
        return dkyt;
    }

    public double getDkarea() {
        return dkarea;
    }

    public String getTxsx() {
        return txsx;
    }

    public void setShape(Geometry shape) {
        this.shape = shape;
    }

    public void setDkbh(String dkbh) {
        this.dkbh = dkbh;
    }

    public void setDkmc(String dkmc) {
        this.dkmc = dkmc;
    }

    public void setTfh(String tfh) {
        this.tfh = tfh;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public void setDkmj(double dkmj) {
        this.dkmj = dkmj;
    }

    public void setJzds(int jzds) {
        this.jzds = jzds;
    }

    public void setDkyt(String dkyt) {
        this.dkyt = dkyt;
    }

    public void setDkarea(double dkarea) {
        this.dkarea = dkarea;
    }

    public void setTxsx(String txsx) {
        this.txsx = txsx;
    }

    /**
     * Checks the ten declared fields one at a time and returns false at the first mismatch; a null
     * field matches only another null. Fields of BaseXmglxx take no part, because super.equals is
     * never called.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ZgckZyfwDetail)) {
            return false;
        } else {
            ZgckZyfwDetail other = (ZgckZyfwDetail)o;
            // The other object's canEqual is asked, not this one's, so equality stays symmetric if
            // a subclass overrides canEqual to turn away plain ZgckZyfwDetail instances.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // Each labeled block breaks out when the pair matches (both null, or equal) and
                // otherwise falls through to the return false at its end. It is the same null-safe
                // test as the plain if form used for dkbh, written as a jump.
                label110: {
                    Object this$shape = this.getShape();
                    Object other$shape = other.getShape();
                    if (this$shape == null) {
                        if (other$shape == null) {
                            break label110;
                        }
                    } else if (this$shape.equals(other$shape)) {
                        break label110;
                    }

                    return false;
                }

                Object this$dkbh = this.getDkbh();
                Object other$dkbh = other.getDkbh();
                if (this$dkbh == null) {
                    if (other$dkbh != null) {
                        return false;
                    }
                } else if (!this$dkbh.equals(other$dkbh)) {
                    return false;
                }

                Object this$dkmc = this.getDkmc();
                Object other$dkmc = other.getDkmc();
                if (this$dkmc == null) {
                    if (other$dkmc != null) {
                        return false;
                    }
                } else if (!this$dkmc.equals(other$dkmc)) {
                    return false;
                }

                label89: {
                    Object this$tfh = this.getTfh();
                    Object other$tfh = other.getTfh();
                    if (this$tfh == null) {
                        if (other$tfh == null) {
                            break label89;
                        }
                    } else if (this$tfh.equals(other$tfh)) {
                        break label89;
                    }

                    return false;
                }

                label82: {
                    Object this$bz = this.getBz();
                    Object other$bz = other.getBz();
                    if (this$bz == null) {
                        if (other$bz == null) {
                            break label82;
                        }
                    } else if (this$bz.equals(other$bz)) {
                        break label82;
                    }

                    return false;
                }

                // Doubles go through Double.compare instead of ==, so two NaN values count as
                // equal and 0.0 differs from -0.0. This agrees with the doubleToLongBits values
                // that hashCode mixes in.
                if (Double.compare(this.getDkmj(), other.getDkmj()) != 0) {
                    return false;
                } else if (this.getJzds() != other.getJzds()) {
                    return false;
                } else {
                    label68: {
                        Object this$dkyt = this.getDkyt();
                        Object other$dkyt = other.getDkyt();
                        if (this$dkyt == null) {
                            if (other$dkyt == null) {
                                break label68;
                            }
                        } else if (this$dkyt.equals(other$dkyt)) {
                            break label68;
                        }

                        return false;
                    }

                    if (Double.compare(this.getDkarea(), other.getDkarea()) != 0) {
                        return false;
                    } else {
                        Object this$txsx = this.getTxsx();
                        Object other$txsx = other.getTxsx();
                        if (this$txsx == null) {
                            if (other$txsx != null) {
                                return false;
                            }
                        } else if (!this$txsx.equals(other$txsx)) {
                            return false;
                        }

                        return true;
                    }
                }
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof ZgckZyfwDetail;
    }

    /**
     * Starts at 1, and for each field multiplies the running value by 59 and adds that field's
     * hash, using 43 for null. It uses the same field order as equals, so equal objects always
     * hash alike. Int overflow wraps silently.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $shape = this.getShape();
        result = result * 59 + ($shape == null ? 43 : $shape.hashCode());
        Object $dkbh = this.getDkbh();
        result = result * 59 + ($dkbh == null ? 43 : $dkbh.hashCode());
        Object $dkmc = this.getDkmc();
        result = result * 59 + ($dkmc == null ? 43 : $dkmc.hashCode());
        Object $tfh = this.getTfh();
        result = result * 59 + ($tfh == null ? 43 : $tfh.hashCode());
        Object $bz = this.getBz();
        result = result * 59 + ($bz == null ? 43 : $bz.hashCode());
        long $dkmj = Double.doubleToLongBits(this.getDkmj());
        // The 64 bits of the double are folded into an int by XORing the upper half onto the lower
        // half. For 1.0 the bits are 0x3FF0000000000000, which gives 0x3FF00000.
        result = result * 59 + (int)($dkmj >>> 32 ^ $dkmj);
        result = result * 59 + this.getJzds();
        Object $dkyt = this.getDkyt();
        result = result * 59 + ($dkyt == null ? 43 : $dkyt.hashCode());
        long $dkarea = Double.doubleToLongBits(this.getDkarea());
        result = result * 59 + (int)($dkarea >>> 32 ^ $dkarea);
        Object $txsx = this.getTxsx();
        result = result * 59 + ($txsx == null ? 43 : $txsx.hashCode());
        return result;
    }

    /**
     * Prints every declared field through its getter, with null fields shown as null. The shape
     * appears as whatever Geometry.toString returns.
     */
    public String toString() {
        return "ZgckZyfwDetail(shape=" + this.getShape() + ", dkbh=" + this.getDkbh() + ", dkmc=" + this.getDkmc() + ", tfh=" + this.getTfh() + ", bz=" + this.getBz() + ", dkmj=" + this.getDkmj() + ", jzds=" + this.getJzds() + ", dkyt=" + this.getDkyt() + ", dkarea=" + this.getDkarea() + ", txsx=" + this.getTxsx() + ")";
    }
}
