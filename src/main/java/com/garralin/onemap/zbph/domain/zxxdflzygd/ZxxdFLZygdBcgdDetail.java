/*
 * Maps a row of tb_project_gdbh_cbbcgd_zygd_bcgd to a standalone JPA entity keyed by the string
 * id, with a project code, a parcel number and a double bcmj. It extends nothing, so its four
 * fields are the whole of its state. equals and hashCode both include the id together with the
 * other three fields.
 */
package com.garralin.onemap.zbph.domain.zxxdflzygd;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tb_project_gdbh_cbbcgd_zygd_bcgd")
public class ZxxdFLZygdBcgdDetail {

    // 主键ID
    @Id
    @Column(name = "f_id")
    private String id;
    // 项目编号
    @Column(name = "f_code")
    private String xmbh;
    // 地块编号
    @Column(name = "f_dikuai_no")
    private String dkbh;
    /**
     * bcmj is a primitive double, so a new instance holds 0.0 rather than null.
     */
    @Column(name = "f_bcmj")
    private double bcmj;

    public String getId() {
        return id;
    }

    public String getXmbh() {
        return xmbh;
    }

    public String getDkbh() {
        return dkbh;
    }

    public double getBcmj() {
        return bcmj;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setXmbh(String xmbh) {
        this.xmbh = xmbh;
    }

    public void setDkbh(String dkbh) {
        this.dkbh = dkbh;
    }

    public void setBcmj(double bcmj) {
        this.bcmj = bcmj;
    }

    /**
     * Compares id, xmbh, dkbh and bcmj in that order. Because the id is part of the test, two rows
     * with the same data but different ids are unequal, and two unsaved instances with null ids
     * and matching data are equal.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ZxxdFLZygdBcgdDetail)) {
            return false;
        } else {
            ZxxdFLZygdBcgdDetail other = (ZxxdFLZygdBcgdDetail)o;
            // Calling canEqual on the other side keeps equality symmetric if a subclass overrides
            // canEqual.
            if (!other.canEqual(this)) {
                return false;
            } else {
                label55: {
                    Object this$id = this.getId();
                    Object other$id = other.getId();
                    if (this$id == null) {
                        if (other$id == null) {
                            break label55;
                        }
                    } else if (this$id.equals(other$id)) {
                        break label55;
                    }

                    return false;
                }

                Object this$xmbh = this.getXmbh();
                Object other$xmbh = other.getXmbh();
                if (this$xmbh == null) {
                    if (other$xmbh != null) {
                        return false;
                    }
                } else if (!this$xmbh.equals(other$xmbh)) {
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

                if (Double.compare(this.getBcmj(), other.getBcmj()) != 0) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof ZxxdFLZygdBcgdDetail;
    }

    /**
     * For an instance whose three strings are null and whose bcmj is 0.0: 1*59+43 = 102, then
     * 6061, then 357642, and the all-zero bits of bcmj add nothing, giving 357642*59 = 21100878.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
        result = result * 59 + ($id == null ? 43 : $id.hashCode());
        Object $xmbh = this.getXmbh();
        result = result * 59 + ($xmbh == null ? 43 : $xmbh.hashCode());
        Object $dkbh = this.getDkbh();
        result = result * 59 + ($dkbh == null ? 43 : $dkbh.hashCode());
        long $bcmj = Double.doubleToLongBits(this.getBcmj());
        result = result * 59 + (int)($bcmj >>> 32 ^ $bcmj);
        return result;
    }

    /**
     * Prints the four fields through their getters; a null id or code prints as null.
     */
    public String toString() {
        return "ZxxdFLZygdBcgdDetail(id=" + this.getId() + ", xmbh=" + this.getXmbh() + ", dkbh=" + this.getDkbh() + ", bcmj=" + this.getBcmj() + ")";
    }
}
