/*
 * Maps a row of tb_zbph_zgck_zygdmjxx to a JPA entity extending BaseXmglxx. It holds two primitive
 * doubles, a code and name pair, a nullable Integer, another name string and a tag. Callers fill
 * and read it through plain getters and setters. equals, hashCode and toString each cover the same
 * seven declared fields in the same order, which keeps equal objects hashing alike.
 */
package com.garralin.onemap.zbph.domain.zgck;

import com.garralin.onemap.zbph.domain.base.BaseXmglxx;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "tb_zbph_zgck_zygdmjxx")
public class ZgckZymjDetail extends BaseXmglxx {

    /**
     * zystsl and zygdsl are primitive doubles, so an instance that was never set holds 0.0, never
     * null.
     */
    @Column(name = "f_zystsl")
    private double zystsl;
    @Column(name = "f_zygdsl")
    private double zygdsl;
    /**
     * 占用地类编码
     */
    @Column(name = "f_zydlbm")
    private String zydlbm;
    /**
     * 占用地类名称
     */
    @Column(name = "f_zydlmc")
    private String zydlmc;
    /**
     * Unlike the two doubles above, zygddb is a boxed Integer and can be null. equals and hashCode
     * give null its own branch and the constant 43.
     */
    @Column(name = "f_zygddb")
    private Integer zygddb;
    @Column(name = "f_zydkmc")
    private String zydkmc;
    /**
     * 标记
     */
    @Column(name = "f_tag")
    private String tag;

    public double getZystsl() {
        return zystsl;
    }

    public double getZygdsl() {
        return zygdsl;
    }

    public String getZydlbm() {
        return zydlbm;
    }

    public String getZydlmc() {
        return zydlmc;
    }

    public Integer getZygddb() {
        return zygddb;
    }

    public String getZydkmc() {
        return zydkmc;
    }

    public String getTag() {
        return tag;
    }

    public void setZystsl(double zystsl) {
        this.zystsl = zystsl;
    }

    public void setZygdsl(double zygdsl) {
        this.zygdsl = zygdsl;
    }

    public void setZydlbm(String zydlbm) {
        this.zydlbm = zydlbm;
    }

    public void setZydlmc(String zydlmc) {
        this.zydlmc = zydlmc;
    }

    public void setZygddb(Integer zygddb) {
        this.zygddb = zygddb;
    }

    public void setZydkmc(String zydkmc) {
        this.zydkmc = zydkmc;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns false at the first field that differs, starting with the two doubles compared
     * through Double.compare. Inherited BaseXmglxx fields are not compared, since super.equals is
     * never called.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ZgckZymjDetail)) {
            return false;
        } else {
            ZgckZymjDetail other = (ZgckZymjDetail)o;
            // Calling canEqual on the other object keeps the test symmetric when a subclass
            // narrows canEqual.
            if (!other.canEqual(this)) {
                return false;
            } else if (Double.compare(this.getZystsl(), other.getZystsl()) != 0) {
                return false;
            } else if (Double.compare(this.getZygdsl(), other.getZygdsl()) != 0) {
                return false;
            } else {
                // The labeled block exits on a match (both null, or equal) and otherwise reaches
                // its return false. The plain if form used for zydlmc below does the same test.
                label79: {
                    Object this$zydlbm = this.getZydlbm();
                    Object other$zydlbm = other.getZydlbm();
                    if (this$zydlbm == null) {
                        if (other$zydlbm == null) {
                            break label79;
                        }
                    } else if (this$zydlbm.equals(other$zydlbm)) {
                        break label79;
                    }

                    return false;
                }

                Object this$zydlmc = this.getZydlmc();
                Object other$zydlmc = other.getZydlmc();
                if (this$zydlmc == null) {
                    if (other$zydlmc != null) {
                        return false;
                    }
                } else if (!this$zydlmc.equals(other$zydlmc)) {
                    return false;
                }

                // Integer.equals compares values, so two distinct Integer objects holding the same
                // number match here.
                label65: {
                    Object this$zygddb = this.getZygddb();
                    Object other$zygddb = other.getZygddb();
                    if (this$zygddb == null) {
                        if (other$zygddb == null) {
                            break label65;
                        }
                    } else if (this$zygddb.equals(other$zygddb)) {
                        break label65;
                    }

                    return false;
                }

                Object this$zydkmc = this.getZydkmc();
                Object other$zydkmc = other.getZydkmc();
                if (this$zydkmc == null) {
                    if (other$zydkmc != null) {
                        return false;
                    }
                } else if (!this$zydkmc.equals(other$zydkmc)) {
                    return false;
                }

                Object this$tag = this.getTag();
                Object other$tag = other.getTag();
                if (this$tag == null) {
                    if (other$tag != null) {
                        return false;
                    }
                } else if (!this$tag.equals(other$tag)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof ZgckZymjDetail;
    }

    /**
     * Multiplies the running value by 59 and adds each field's hash, using 43 for a null. With
     * both doubles at 0.0 and every other field null, the value runs 1, 59, 3481, then 205422
     * after the first null string, and it later wraps past the int range.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        long $zystsl = Double.doubleToLongBits(this.getZystsl());
        result = result * 59 + (int)($zystsl >>> 32 ^ $zystsl);
        long $zygdsl = Double.doubleToLongBits(this.getZygdsl());
        result = result * 59 + (int)($zygdsl >>> 32 ^ $zygdsl);
        Object $zydlbm = this.getZydlbm();
        result = result * 59 + ($zydlbm == null ? 43 : $zydlbm.hashCode());
        Object $zydlmc = this.getZydlmc();
        result = result * 59 + ($zydlmc == null ? 43 : $zydlmc.hashCode());
        Object $zygddb = this.getZygddb();
        result = result * 59 + ($zygddb == null ? 43 : $zygddb.hashCode());
        Object $zydkmc = this.getZydkmc();
        result = result * 59 + ($zydkmc == null ? 43 : $zydkmc.hashCode());
        Object $tag = this.getTag();
        result = result * 59 + ($tag == null ? 43 : $tag.hashCode());
        return result;
    }

    /**
     * Lists the seven declared fields through their getters; a null zygddb or string prints as
     * null.
     */
    public String toString() {
        return "ZgckZymjDetail(zystsl=" + this.getZystsl() + ", zygdsl=" + this.getZygdsl() + ", zydlbm=" + this.getZydlbm() + ", zydlmc=" + this.getZydlmc() + ", zygddb=" + this.getZygddb() + ", zydkmc=" + this.getZydkmc() + ", tag=" + this.getTag() + ")";
    }
}
