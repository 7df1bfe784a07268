/*
 * Maps one row of table tb_zbph_zbk_rkdk to a JPA entity that pairs a JTS Geometry in column
 * f_shape with seven scalar columns. When Jackson reads or writes this object, the shape field
 * goes through JsonGeometryDeserialize and JsonGeometrySerializer, while the other fields use
 * Jackson's default handling. equals, hashCode and toString each walk all eight fields in
 * declaration order, starting with the geometry, so the shape counts toward both equality and the
 * hash.
 */
package com.garralin.onemap.zbph.domain.zbkmanager;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.supoort.JsonGeometryDeserialize;
import com.garralin.onemap.zbph.supoort.JsonGeometrySerializer;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.locationtech.jts.geom.Geometry;

/**
 * <p>Title: ZBKSpatialDetail</p>
 * <p>Description: 整备库空间明细表实体</p>
 */
@Entity
@Table(name="tb_zbph_zbk_rkdk")
public class ZBKSpatialDetail {
    /**
     * 空间
     */
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
    @Column(name = "f_shape")
    private Geometry shape;// 空间

    /**
     * 表唯一id
     */
    @Id
    @Column(name="f_id")
    private String id;

    /**
     * 空间明细所属地块id
     */
    @Column(name="f_dkid")
    private String dkid;

    /**
     * 地类编码
     */
    @Column(name="f_dlbm")
    private String dlbm;

    /**
     * 地类名称
     */
    @Column(name="f_dlmc")
    private String dlmc;

    /**
     * 图斑面积
     */
    @Column(name="f_tbmj")
    private Double tbmj;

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

    /*--------------------------get-----------------------------*/
    public Geometry getShape() {
        // Returns the same Geometry object the entity holds, not a copy, so editing its
        // coordinates through the returned reference also changes this entity and its hash.
        return shape;
    }

    public String getId() {
        return id;
    }

    public String getDkid() {
        return dkid;
    }

    public String getDlbm() {
        return dlbm;
    }

    public String getDlmc() {
        return dlmc;
    }

    public Double getTbmj() {
        return tbmj;
    }

    public String getQdlbm() {
        return qdlbm;
    }

    public String getQdlmc() {
        return qdlmc;
    }
    /*--------------------------set-----------------------------*/
    public void setShape(Geometry shape) {
        // Stores the reference as given, and null is accepted. Keeping a reference to the argument
        // after this call means later edits to it show up here.
        this.shape = shape;
    }

    /**
     * No generator is declared for the key, so the caller must set id before the entity is
     * persisted.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setDkid(String dkid) {
        this.dkid = dkid;
    }

    public void setDlbm(String dlbm) {
        this.dlbm = dlbm;
    }

    public void setDlmc(String dlmc) {
        this.dlmc = dlmc;
    }

    /**
     * Stored exactly as given. Equality on this value is exact, so 1.0 and 1.0000001 make two
     * entities unequal.
     */
    public void setTbmj(Double tbmj) {
        this.tbmj = tbmj;
    }

    public void setQdlbm(String qdlbm) {
        this.qdlbm = qdlbm;
    }

    public void setQdlmc(String qdlmc) {
        this.qdlmc = qdlmc;
    }
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof is false for null, so equals(null) stops here and returns false.
        if (!(o instanceof ZBKSpatialDetail)) return false;
        final ZBKSpatialDetail other = (ZBKSpatialDetail) o;
        // Asking the other object's canEqual keeps equals symmetric when a subclass narrows what
        // it accepts.
        if (!other.canEqual((Object) this)) return false;
        final Object this$shape = this.getShape();
        final Object other$shape = other.getShape();
        // The shapes are compared with the Geometry's own equals(Object), which in JTS is an exact
        // structural comparison. Two polygons covering the same area but listing vertices from a
        // different start point are therefore unequal.
        if (this$shape == null ? other$shape != null : !this$shape.equals(other$shape)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Null on both sides counts as equal. Null on one side only makes the objects unequal, and
        // the method returns at the first differing field.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$dkid = this.getDkid();
        final Object other$dkid = other.getDkid();
        if (this$dkid == null ? other$dkid != null : !this$dkid.equals(other$dkid)) return false;
        final Object this$dlbm = this.getDlbm();
        final Object other$dlbm = other.getDlbm();
        if (this$dlbm == null ? other$dlbm != null : !this$dlbm.equals(other$dlbm)) return false;
        final Object this$dlmc = this.getDlmc();
        final Object other$dlmc = other.getDlmc();
        if (this$dlmc == null ? other$dlmc != null : !this$dlmc.equals(other$dlmc)) return false;
        final Object this$tbmj = this.getTbmj();
        final Object other$tbmj = other.getTbmj();
        // Double.equals compares bit patterns, so 0.0 and -0.0 differ and NaN equals NaN.
        if (this$tbmj == null ? other$tbmj != null : !this$tbmj.equals(other$tbmj)) return false;
        final Object this$qdlbm = this.getQdlbm();
        final Object other$qdlbm = other.getQdlbm();
        if (this$qdlbm == null ? other$qdlbm != null : !this$qdlbm.equals(other$qdlbm)) return false;
        final Object this$qdlmc = this.getQdlmc();
        final Object other$qdlmc = other.getQdlmc();
        if (this$qdlmc == null ? other$qdlmc != null : !this$qdlmc.equals(other$qdlmc)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ZBKSpatialDetail;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Starts at 1 and, for each field, multiplies by 59 and adds the field's hash, with 43 for
        // null. With no shape and no id, the first two steps give 102 and then 6061. Larger values
        // wrap around silently in int.
        int result = 1;
        final Object $shape = this.getShape();
        // The geometry's own hashCode is used, which stays consistent with its equals.
        result = result * PRIME + ($shape == null ? 43 : $shape.hashCode());
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $dkid = this.getDkid();
        result = result * PRIME + ($dkid == null ? 43 : $dkid.hashCode());
        final Object $dlbm = this.getDlbm();
        result = result * PRIME + ($dlbm == null ? 43 : $dlbm.hashCode());
        final Object $dlmc = this.getDlmc();
        result = result * PRIME + ($dlmc == null ? 43 : $dlmc.hashCode());
        final Object $tbmj = this.getTbmj();
        result = result * PRIME + ($tbmj == null ? 43 : $tbmj.hashCode());
        final Object $qdlbm = this.getQdlbm();
        result = result * PRIME + ($qdlbm == null ? 43 : $qdlbm.hashCode());
        final Object $qdlmc = this.getQdlmc();
        result = result * PRIME + ($qdlmc == null ? 43 : $qdlmc.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The shape is printed through Geometry.toString, which in JTS writes the full well-known
        // text. A large polygon therefore makes this string very long.
        return "ZBKSpatialDetail(shape=" + this.getShape() + ", id=" + this.getId() + ", dkid=" + this.getDkid() + ", dlbm=" + this.getDlbm() + ", dlmc=" + this.getDlmc() + ", tbmj=" + this.getTbmj() + ", qdlbm=" + this.getQdlbm() + ", qdlmc=" + this.getQdlmc() + ")";
    }
}
