/*
 * Maps one row of table tb_zbph_zbk_rkmx_qdl to a JPA entity. It holds nine fields, eight strings
 * and one Double, each bound to its f_ column by @Column. The class has no logic beyond plain
 * getters and setters. equals, hashCode and toString all read every field through its getter in
 * the same declaration order, so two instances are equal only when all nine values match, id
 * included.
 */
package com.garralin.onemap.zbph.domain.zbkmanager;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 整备库入库明细，曲段列信息 实体
 */
@Entity
@Table(name = "tb_zbph_zbk_rkmx_qdl")
public class ZBKRkmxQdl implements Serializable {
    /**
     * 主键
     */
    @Id
    @Column(name="f_id")
    private String id;
    /**
     * 曲段列编码
     */
    @Column(name="f_qdlbm")
    private String qdlbm;
    /**
     * 曲段列名称
     */
    @Column(name="f_qdlmc")
    private String qdlmc;
    /**
     * 入库整备规模
     */
    @Column(name="f_rkzbgm")
    private Double rkzbgm;
    /**
     * 外键-入库id
     */
    @Column(name="f_zbid")
    private String zbid;
    /**
     * 外键-地块id
     */
    @Column(name="f_dkid")
    private String dkid;
    /**
     * 查询时间
     */
    @Column(name="f_querytime")
    private String querytime;
    /**
     * Mapped to column f_sid. Like every other field, it takes part in equals and hashCode, so two
     * rows that differ only in sid are unequal.
     */
    @Column(name="f_sid")
    private String sid;
    /**
     * 类型
     */
    @Column(name="f_zblx")
    private String zblx;

    /**
     * Getters return the stored reference unchanged. equals, hashCode and toString read fields
     * through these getters, so a subclass that overrides a getter also changes what those methods
     * compare.
     */
    public String getId() {
        return id;
    }

    public String getQdlbm() {
        return qdlbm;
    }

    public String getQdlmc() {
        return qdlmc;
    }

    public Double getRkzbgm() {
        return rkzbgm;
    }

    public String getZbid() {
        return zbid;
    }

    public String getDkid() {
        return dkid;
    }

    public String getQuerytime() {
        return querytime;
    }

    public String getSid() {
        return sid;
    }

    public String getZblx() {
        return zblx;
    }

    /**
     * Setters store any value, null included. No generator is declared for id, so JPA needs it set
     * before the entity is persisted.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setQdlbm(String qdlbm) {
        this.qdlbm = qdlbm;
    }

    public void setQdlmc(String qdlmc) {
        this.qdlmc = qdlmc;
    }

    public void setRkzbgm(Double rkzbgm) {
        this.rkzbgm = rkzbgm;
    }

    public void setZbid(String zbid) {
        this.zbid = zbid;
    }

    public void setDkid(String dkid) {
        this.dkid = dkid;
    }

    public void setQuerytime(String querytime) {
        this.querytime = querytime;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setZblx(String zblx) {
        this.zblx = zblx;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false here without reaching the
        // field checks.
        if (!(o instanceof ZBKRkmxQdl)) return false;
        final ZBKRkmxQdl other = (ZBKRkmxQdl) o;
        // Asking the other object's canEqual keeps equals symmetric: a subclass whose canEqual
        // refuses plain ZBKRkmxQdl objects is unequal to them from both sides.
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // A null on both sides counts as equal. A null on one side only counts as unequal, and the
        // method returns at the first field that differs.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$qdlbm = this.getQdlbm();
        final Object other$qdlbm = other.getQdlbm();
        if (this$qdlbm == null ? other$qdlbm != null : !this$qdlbm.equals(other$qdlbm)) return false;
        final Object this$qdlmc = this.getQdlmc();
        final Object other$qdlmc = other.getQdlmc();
        if (this$qdlmc == null ? other$qdlmc != null : !this$qdlmc.equals(other$qdlmc)) return false;
        final Object this$rkzbgm = this.getRkzbgm();
        final Object other$rkzbgm = other.getRkzbgm();
        // Double.equals compares bit patterns, so 0.0 and -0.0 are unequal while NaN equals NaN.
        if (this$rkzbgm == null ? other$rkzbgm != null : !this$rkzbgm.equals(other$rkzbgm)) return false;
        final Object this$zbid = this.getZbid();
        final Object other$zbid = other.getZbid();
        if (this$zbid == null ? other$zbid != null : !this$zbid.equals(other$zbid)) return false;
        final Object this$dkid = this.getDkid();
        final Object other$dkid = other.getDkid();
        if (this$dkid == null ? other$dkid != null : !this$dkid.equals(other$dkid)) return false;
        final Object this$querytime = this.getQuerytime();
        final Object other$querytime = other.getQuerytime();
        if (this$querytime == null ? other$querytime != null : !this$querytime.equals(other$querytime)) return false;
        final Object this$sid = this.getSid();
        final Object other$sid = other.getSid();
        if (this$sid == null ? other$sid != null : !this$sid.equals(other$sid)) return false;
        final Object this$zblx = this.getZblx();
        final Object other$zblx = other.getZblx();
        if (this$zblx == null ? other$zblx != null : !this$zblx.equals(other$zblx)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ZBKRkmxQdl;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Starts at 1 and, for each field in turn, multiplies by 59 and adds that field's hash,
        // with 43 standing in for null. With id and qdlbm both null, the first two steps give
        // 1*59+43=102 and then 102*59+43=6061. Later steps overflow int and wrap silently, which
        // is harmless for a hash. Changing a field after the object is put in a hash set or map
        // key changes this value and makes it unfindable.
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $qdlbm = this.getQdlbm();
        result = result * PRIME + ($qdlbm == null ? 43 : $qdlbm.hashCode());
        final Object $qdlmc = this.getQdlmc();
        result = result * PRIME + ($qdlmc == null ? 43 : $qdlmc.hashCode());
        final Object $rkzbgm = this.getRkzbgm();
        result = result * PRIME + ($rkzbgm == null ? 43 : $rkzbgm.hashCode());
        final Object $zbid = this.getZbid();
        result = result * PRIME + ($zbid == null ? 43 : $zbid.hashCode());
        final Object $dkid = this.getDkid();
        result = result * PRIME + ($dkid == null ? 43 : $dkid.hashCode());
        final Object $querytime = this.getQuerytime();
        result = result * PRIME + ($querytime == null ? 43 : $querytime.hashCode());
        final Object $sid = this.getSid();
        result = result * PRIME + ($sid == null ? 43 : $sid.hashCode());
        final Object $zblx = this.getZblx();
        result = result * PRIME + ($zblx == null ? 43 : $zblx.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null.
        return "ZBKRkmxQdl(id=" + this.getId() + ", qdlbm=" + this.getQdlbm() + ", qdlmc=" + this.getQdlmc() + ", rkzbgm=" + this.getRkzbgm() + ", zbid=" + this.getZbid() + ", dkid=" + this.getDkid() + ", querytime=" + this.getQuerytime() + ", sid=" + this.getSid() + ", zblx=" + this.getZblx() + ")";
    }
}
