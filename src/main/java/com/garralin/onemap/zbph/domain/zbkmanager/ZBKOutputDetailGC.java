/*
 * A JPA entity maps one row of table tb_zbph_zbk_ckgcmx onto plain fields, each bound to an
 * f_-prefixed column by its annotation. It also carries three JTS Geometry fields that are
 * transient, so they exist only in memory and in JSON, where the custom serializer and
 * deserializer classes convert them. The getters and setters give direct field access with no
 * checks. equals, hashCode and toString are value-based over every field, geometries included, and
 * they read each field through its getter in the same fixed order. Two instances with equal column
 * values and equal shapes count as the same object, whatever their ids came from.
 */
package com.garralin.onemap.zbph.domain.zbkmanager;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.supoort.JsonGeometryDeserialize;
import com.garralin.onemap.zbph.supoort.JsonGeometrySerializer;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.locationtech.jts.geom.Geometry;

/**
 * The class declares no constructor, so the implicit public no-argument one is what the
 * persistence provider and a JSON reader use before filling fields through access or setters.
 */
@Entity
@Table(name = "tb_zbph_zbk_ckgcmx")
public class ZBKOutputDetailGC {
    /**
     * Primary key stored as a String; with no generation annotation present, the caller must
     * assign it before the entity is persisted.
     */
    @Id
    @Column(name = "f_id")
    private String id;
    @Column(name = "f_ckxzqdm")
    private String ckxzqdm;
    @Column(name = "f_ckxzqmc")
    private String ckxzqmc;
    @Column(name = "f_czxzqdm")
    private String czxzqdm;
    @Column(name = "f_czxzqmc")
    private String czxzqmc;
    @Column(name = "f_czlx")
    private String czlx;
    /**
     * Boxed Double, unlike zbgddb, so a NULL column maps to null here and equals and hashCode
     * treat null as a distinct value.
     */
    @Column(name = "f_gdmj")
    private Double gdmj;
    @Column(name = "f_stmj")
    private Double stmj;
    @Column(name = "f_cnzb")
    private Double cnzb;
    @Column(name = "f_xmbh")
    private String xmbh;// 项目编号
    @Column(name = "f_xmmc")
    private String xmmc;// 项目名称
    @Column(name = "f_date")
    private Date date;
    @Column(name = "f_userid")
    private String userid;// 用户ID
    @Column(name = "f_username")
    private String username;// 用户名称
    @Column(name = "f_zbid")
    private String zbid;
    @Column(name = "f_dkxzqdm")
    private String dkxzqdm;// 地块行政区代码
    @Column(name = "f_dkxzqmc")
    private String dkxzqmc;// 地块行政区名称
    @Column(name = "f_zbxzqdm")
    private String zbxzqdm;// 指标行政区代码
    @Column(name = "f_zy")
    private String zy;
    @Column(name = "f_zbxzqmc")
    private String zbxzqmc;// 指标行政区名称
    @Column(name = "f_zblx")
    private String zblx;// 指标类型
    @Column(name = "f_zbxmbh")
    private String zbxmbh;// 指标项目编号
    @Column(name = "f_zbxmmc")
    private String zbxmmc;// 指标项目名称
    @Column(name = "f_zbdkbh")
    private String zbdkbh;// 指标地块编号
    /**
     * Primitive double, so a new instance starts at 0.0 and the field can never hold null, unlike
     * the three Double columns above.
     */
    @Column(name = "f_zbgddb")
    private double zbgddb;
    @Column(name = "f_zbdkmc")
    private String zbdkmc;// 指标地块名称
    @Column(name = "f_sid")
    private String sid;

    @Transient
    @JsonSerialize(using = JsonGeometrySerializer.class)
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    private Geometry gdShape;

    /**
     * Handled the same way as gdShape: kept out of the table and converted only when the object is
     * written to or read from JSON.
     */
    @Transient
    @JsonSerialize(using = JsonGeometrySerializer.class)
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    private Geometry stShape;

    /**
     * Also not persisted, yet equals, hashCode and toString all read it, so two rows loaded from
     * the database compare equal on it only while both values remain null.
     */
    @Transient
    @JsonSerialize(using = JsonGeometrySerializer.class)
    @JsonDeserialize(using = JsonGeometryDeserialize.class)
    private Geometry cnzbShape;

    public String getId() {
        return this.id;
    }

    public String getCkxzqdm() {
        return this.ckxzqdm;
    }

    public String getCkxzqmc() {
        return this.ckxzqmc;
    }

    public String getCzxzqdm() {
        return this.czxzqdm;
    }

    public String getCzxzqmc() {
        return this.czxzqmc;
    }

    public String getCzlx() {
        return this.czlx;
    }

    public Double getGdmj() {
        return this.gdmj;
    }

    public Double getStmj() {
        return this.stmj;
    }

    public Double getCnzb() {
        return this.cnzb;
    }

    public String getXmbh() {
        return this.xmbh;
    }

    public String getXmmc() {
        return this.xmmc;
    }

    public Date getDate() {
        return this.date;
    }

    public String getUserid() {
        return this.userid;
    }

    public String getUsername() {
        return this.username;
    }

    public String getZbid() {
        return this.zbid;
    }

    public String getDkxzqdm() {
        return this.dkxzqdm;
    }

    public String getDkxzqmc() {
        return this.dkxzqmc;
    }

    public String getZbxzqdm() {
        return this.zbxzqdm;
    }

    public String getZy() {
        return this.zy;
    }

    public String getZbxzqmc() {
        return this.zbxzqmc;
    }

    public String getZblx() {
        return this.zblx;
    }

    public String getZbxmbh() {
        return this.zbxmbh;
    }

    public String getZbxmmc() {
        return this.zbxmmc;
    }

    public String getZbdkbh() {
        return this.zbdkbh;
    }

    /**
     * Returns the primitive, so callers get 0.0 rather than null when no value was ever set.
     */
    public double getZbgddb() {
        return this.zbgddb;
    }

    public String getZbdkmc() {
        return this.zbdkmc;
    }

    public String getSid() {
        return this.sid;
    }

    /**
     * Returns the stored Geometry reference itself, so a caller that mutates it also changes this
     * entity and the hash code it reports.
     */
    public Geometry getGdShape() {
        return this.gdShape;
    }

    public Geometry getStShape() {
        return this.stShape;
    }

    public Geometry getCnzbShape() {
        return this.cnzbShape;
    }

    /**
     * Changing the id after the entity is managed by the persistence context, or after it has been
     * put in a hash-based collection, leaves the entity under a stale key, because hashCode covers
     * every field.
     */
    public void setId(final String id) {
        this.id = id;
    }

    public void setCkxzqdm(final String ckxzqdm) {
        this.ckxzqdm = ckxzqdm;
    }

    public void setCkxzqmc(final String ckxzqmc) {
        this.ckxzqmc = ckxzqmc;
    }

    public void setCzxzqdm(final String czxzqdm) {
        this.czxzqdm = czxzqdm;
    }

    public void setCzxzqmc(final String czxzqmc) {
        this.czxzqmc = czxzqmc;
    }

    public void setCzlx(final String czlx) {
        this.czlx = czlx;
    }

    /**
     * Accepts null, which equals and hashCode then treat as a distinct value rather than as zero.
     */
    public void setGdmj(final Double gdmj) {
        this.gdmj = gdmj;
    }

    public void setStmj(final Double stmj) {
        this.stmj = stmj;
    }

    public void setCnzb(final Double cnzb) {
        this.cnzb = cnzb;
    }

    public void setXmbh(final String xmbh) {
        this.xmbh = xmbh;
    }

    public void setXmmc(final String xmmc) {
        this.xmmc = xmmc;
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    public void setUserid(final String userid) {
        this.userid = userid;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public void setZbid(final String zbid) {
        this.zbid = zbid;
    }

    public void setDkxzqdm(final String dkxzqdm) {
        this.dkxzqdm = dkxzqdm;
    }

    public void setDkxzqmc(final String dkxzqmc) {
        this.dkxzqmc = dkxzqmc;
    }

    public void setZbxzqdm(final String zbxzqdm) {
        this.zbxzqdm = zbxzqdm;
    }

    public void setZy(final String zy) {
        this.zy = zy;
    }

    public void setZbxzqmc(final String zbxzqmc) {
        this.zbxzqmc = zbxzqmc;
    }

    public void setZblx(final String zblx) {
        this.zblx = zblx;
    }

    public void setZbxmbh(final String zbxmbh) {
        this.zbxmbh = zbxmbh;
    }

    public void setZbxmmc(final String zbxmmc) {
        this.zbxmmc = zbxmmc;
    }

    public void setZbdkbh(final String zbdkbh) {
        this.zbdkbh = zbdkbh;
    }

    /**
     * Takes a primitive, so a boxed null passed by a caller fails with a NullPointerException on
     * unboxing before this method runs.
     */
    public void setZbgddb(final double zbgddb) {
        this.zbgddb = zbgddb;
    }

    public void setZbdkmc(final String zbdkmc) {
        this.zbdkmc = zbdkmc;
    }

    public void setSid(final String sid) {
        this.sid = sid;
    }

    /**
     * Stores the caller's Geometry by reference, without copying, as the assignment shows.
     */
    public void setGdShape(final Geometry gdShape) {
        this.gdShape = gdShape;
    }

    public void setStShape(final Geometry stShape) {
        this.stShape = stShape;
    }

    public void setCnzbShape(final Geometry cnzbShape) {
        this.cnzbShape = cnzbShape;
    }

    /**
     * Compares every field, persisted and transient alike, and stops at the first one that
     * differs. Each labeled block handles one field: a break means it matched, and falling out of
     * the block reaches return false. Two nulls match, while null against a value does not. For
     * example, if this id is null and the other id is "A", the inner if fails, no break runs, and
     * the method returns false.
     */
    @Override
    public boolean equals(final Object o) {
        // Short-circuits identical references before any getter is called.
        if (o == this) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false without reaching any field.
        if (!(o instanceof ZBKOutputDetailGC)) {
            return false;
        }
        final ZBKOutputDetailGC other = (ZBKOutputDetailGC)o;
        // Asks the other object to confirm the comparison too, so a subclass that overrides
        // canEqual can refuse equality with a plain instance and keep equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object thisId = this.getId();
        final Object otherId = other.getId();
        checkId: {
            // The null branch breaks only when both sides are null; this id being null with the
            // other non-null falls through to the return false.
            if (thisId == null) {
                if (otherId == null) {
                    break checkId;
                }
            }
            else if (thisId.equals(otherId)) {
                break checkId;
            }
            return false;
        }
        final Object thisCkxzqdm = this.getCkxzqdm();
        final Object otherCkxzqdm = other.getCkxzqdm();
        checkCkxzqdm: {
            if (thisCkxzqdm == null) {
                if (otherCkxzqdm == null) {
                    break checkCkxzqdm;
                }
            }
            else if (thisCkxzqdm.equals(otherCkxzqdm)) {
                break checkCkxzqdm;
            }
            return false;
        }
        final Object thisCkxzqmc = this.getCkxzqmc();
        final Object otherCkxzqmc = other.getCkxzqmc();
        checkCkxzqmc: {
            if (thisCkxzqmc == null) {
                if (otherCkxzqmc == null) {
                    break checkCkxzqmc;
                }
            }
            else if (thisCkxzqmc.equals(otherCkxzqmc)) {
                break checkCkxzqmc;
            }
            return false;
        }
        final Object thisCzxzqdm = this.getCzxzqdm();
        final Object otherCzxzqdm = other.getCzxzqdm();
        checkCzxzqdm: {
            if (thisCzxzqdm == null) {
                if (otherCzxzqdm == null) {
                    break checkCzxzqdm;
                }
            }
            else if (thisCzxzqdm.equals(otherCzxzqdm)) {
                break checkCzxzqdm;
            }
            return false;
        }
        final Object thisCzxzqmc = this.getCzxzqmc();
        final Object otherCzxzqmc = other.getCzxzqmc();
        checkCzxzqmc: {
            if (thisCzxzqmc == null) {
                if (otherCzxzqmc == null) {
                    break checkCzxzqmc;
                }
            }
            else if (thisCzxzqmc.equals(otherCzxzqmc)) {
                break checkCzxzqmc;
            }
            return false;
        }
        final Object thisCzlx = this.getCzlx();
        final Object otherCzlx = other.getCzlx();
        checkCzlx: {
            if (thisCzlx == null) {
                if (otherCzlx == null) {
                    break checkCzlx;
                }
            }
            else if (thisCzlx.equals(otherCzlx)) {
                break checkCzlx;
            }
            return false;
        }
        // Boxed Double.equals compares bit patterns, so NaN equals NaN, while 0.0 and -0.0 are not
        // equal here, which is unlike the == operator.
        final Object thisGdmj = this.getGdmj();
        final Object otherGdmj = other.getGdmj();
        checkGdmj: {
            if (thisGdmj == null) {
                if (otherGdmj == null) {
                    break checkGdmj;
                }
            }
            else if (thisGdmj.equals(otherGdmj)) {
                break checkGdmj;
            }
            return false;
        }
        final Object thisStmj = this.getStmj();
        final Object otherStmj = other.getStmj();
        checkStmj: {
            if (thisStmj == null) {
                if (otherStmj == null) {
                    break checkStmj;
                }
            }
            else if (thisStmj.equals(otherStmj)) {
                break checkStmj;
            }
            return false;
        }
        final Object thisCnzb = this.getCnzb();
        final Object otherCnzb = other.getCnzb();
        checkCnzb: {
            if (thisCnzb == null) {
                if (otherCnzb == null) {
                    break checkCnzb;
                }
            }
            else if (thisCnzb.equals(otherCnzb)) {
                break checkCnzb;
            }
            return false;
        }
        final Object thisXmbh = this.getXmbh();
        final Object otherXmbh = other.getXmbh();
        checkXmbh: {
            if (thisXmbh == null) {
                if (otherXmbh == null) {
                    break checkXmbh;
                }
            }
            else if (thisXmbh.equals(otherXmbh)) {
                break checkXmbh;
            }
            return false;
        }
        final Object thisXmmc = this.getXmmc();
        final Object otherXmmc = other.getXmmc();
        checkXmmc: {
            if (thisXmmc == null) {
                if (otherXmmc == null) {
                    break checkXmmc;
                }
            }
            else if (thisXmmc.equals(otherXmmc)) {
                break checkXmmc;
            }
            return false;
        }
        // Date.equals is not overridden locally; two Dates are equal when their getTime values
        // match, and a null on either side is handled by the same pattern as the strings.
        final Object thisDate = this.getDate();
        final Object otherDate = other.getDate();
        checkDate: {
            if (thisDate == null) {
                if (otherDate == null) {
                    break checkDate;
                }
            }
            else if (thisDate.equals(otherDate)) {
                break checkDate;
            }
            return false;
        }
        final Object thisUserid = this.getUserid();
        final Object otherUserid = other.getUserid();
        checkUserid: {
            if (thisUserid == null) {
                if (otherUserid == null) {
                    break checkUserid;
                }
            }
            else if (thisUserid.equals(otherUserid)) {
                break checkUserid;
            }
            return false;
        }
        final Object thisUsername = this.getUsername();
        final Object otherUsername = other.getUsername();
        checkUsername: {
            if (thisUsername == null) {
                if (otherUsername == null) {
                    break checkUsername;
                }
            }
            else if (thisUsername.equals(otherUsername)) {
                break checkUsername;
            }
            return false;
        }
        final Object thisZbid = this.getZbid();
        final Object otherZbid = other.getZbid();
        checkZbid: {
            if (thisZbid == null) {
                if (otherZbid == null) {
                    break checkZbid;
                }
            }
            else if (thisZbid.equals(otherZbid)) {
                break checkZbid;
            }
            return false;
        }
        final Object thisDkxzqdm = this.getDkxzqdm();
        final Object otherDkxzqdm = other.getDkxzqdm();
        checkDkxzqdm: {
            if (thisDkxzqdm == null) {
                if (otherDkxzqdm == null) {
                    break checkDkxzqdm;
                }
            }
            else if (thisDkxzqdm.equals(otherDkxzqdm)) {
                break checkDkxzqdm;
            }
            return false;
        }
        final Object thisDkxzqmc = this.getDkxzqmc();
        final Object otherDkxzqmc = other.getDkxzqmc();
        checkDkxzqmc: {
            if (thisDkxzqmc == null) {
                if (otherDkxzqmc == null) {
                    break checkDkxzqmc;
                }
            }
            else if (thisDkxzqmc.equals(otherDkxzqmc)) {
                break checkDkxzqmc;
            }
            return false;
        }
        final Object thisZbxzqdm = this.getZbxzqdm();
        final Object otherZbxzqdm = other.getZbxzqdm();
        checkZbxzqdm: {
            if (thisZbxzqdm == null) {
                if (otherZbxzqdm == null) {
                    break checkZbxzqdm;
                }
            }
            else if (thisZbxzqdm.equals(otherZbxzqdm)) {
                break checkZbxzqdm;
            }
            return false;
        }
        final Object thisZy = this.getZy();
        final Object otherZy = other.getZy();
        checkZy: {
            if (thisZy == null) {
                if (otherZy == null) {
                    break checkZy;
                }
            }
            else if (thisZy.equals(otherZy)) {
                break checkZy;
            }
            return false;
        }
        final Object thisZbxzqmc = this.getZbxzqmc();
        final Object otherZbxzqmc = other.getZbxzqmc();
        checkZbxzqmc: {
            if (thisZbxzqmc == null) {
                if (otherZbxzqmc == null) {
                    break checkZbxzqmc;
                }
            }
            else if (thisZbxzqmc.equals(otherZbxzqmc)) {
                break checkZbxzqmc;
            }
            return false;
        }
        final Object thisZblx = this.getZblx();
        final Object otherZblx = other.getZblx();
        checkZblx: {
            if (thisZblx == null) {
                if (otherZblx == null) {
                    break checkZblx;
                }
            }
            else if (thisZblx.equals(otherZblx)) {
                break checkZblx;
            }
            return false;
        }
        final Object thisZbxmbh = this.getZbxmbh();
        final Object otherZbxmbh = other.getZbxmbh();
        checkZbxmbh: {
            if (thisZbxmbh == null) {
                if (otherZbxmbh == null) {
                    break checkZbxmbh;
                }
            }
            else if (thisZbxmbh.equals(otherZbxmbh)) {
                break checkZbxmbh;
            }
            return false;
        }
        final Object thisZbxmmc = this.getZbxmmc();
        final Object otherZbxmmc = other.getZbxmmc();
        checkZbxmmc: {
            if (thisZbxmmc == null) {
                if (otherZbxmmc == null) {
                    break checkZbxmmc;
                }
            }
            else if (thisZbxmmc.equals(otherZbxmmc)) {
                break checkZbxmmc;
            }
            return false;
        }
        final Object thisZbdkbh = this.getZbdkbh();
        final Object otherZbdkbh = other.getZbdkbh();
        checkZbdkbh: {
            if (thisZbdkbh == null) {
                if (otherZbdkbh == null) {
                    break checkZbdkbh;
                }
            }
            else if (thisZbdkbh.equals(otherZbdkbh)) {
                break checkZbdkbh;
            }
            return false;
        }
        // Double.compare returns 0 exactly when the two doubleToLongBits values match, which is
        // the same rule hashCode uses, so NaN matches NaN and 0.0 does not match -0.0.
        if (Double.compare(this.getZbgddb(), other.getZbgddb()) != 0) {
            return false;
        }
        final Object thisZbdkmc = this.getZbdkmc();
        final Object otherZbdkmc = other.getZbdkmc();
        checkZbdkmc: {
            if (thisZbdkmc == null) {
                if (otherZbdkmc == null) {
                    break checkZbdkmc;
                }
            }
            else if (thisZbdkmc.equals(otherZbdkmc)) {
                break checkZbdkmc;
            }
            return false;
        }
        final Object thisSid = this.getSid();
        final Object otherSid = other.getSid();
        checkSid: {
            if (thisSid == null) {
                if (otherSid == null) {
                    break checkSid;
                }
            }
            else if (thisSid.equals(otherSid)) {
                break checkSid;
            }
            return false;
        }
        // Geometry.equals(Object) in JTS performs an exact comparison, so two shapes that cover
        // the same area but list their vertices in a different order or with a different start
        // point are not equal here.
        final Object thisGdShape = this.getGdShape();
        final Object otherGdShape = other.getGdShape();
        checkGdShape: {
            if (thisGdShape == null) {
                if (otherGdShape == null) {
                    break checkGdShape;
                }
            }
            else if (thisGdShape.equals(otherGdShape)) {
                break checkGdShape;
            }
            return false;
        }
        final Object thisStShape = this.getStShape();
        final Object otherStShape = other.getStShape();
        checkStShape: {
            if (thisStShape == null) {
                if (otherStShape == null) {
                    break checkStShape;
                }
            }
            else if (thisStShape.equals(otherStShape)) {
                break checkStShape;
            }
            return false;
        }
        final Object thisCnzbShape = this.getCnzbShape();
        final Object otherCnzbShape = other.getCnzbShape();
        // The last field needs no label: each outcome returns directly, and reaching this point
        // means every earlier field has matched.
        if (thisCnzbShape == null) {
            if (otherCnzbShape == null) {
                return true;
            }
        }
        else if (thisCnzbShape.equals(otherCnzbShape)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for any ZBKOutputDetailGC, subclasses included; a subclass that adds its own
     * state would override this so that it only matches its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ZBKOutputDetailGC;
    }

    /**
     * Combines one term per field in the same order as equals, so equal objects always produce the
     * same hash. Each step multiplies the running result by 59 and adds the field's hash, or 43
     * for null, and int overflow simply wraps around. For example, with id and ckxzqdm both null
     * the result goes from 1 to 1*59+43=102 and then to 102*59+43=6061.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Calls go through the getters, like equals, so a subclass that overrides a getter changes
        // both methods consistently.
        final Object $id = this.getId();
        result = result * 59 + (($id == null) ? 43 : $id.hashCode());
        final Object $ckxzqdm = this.getCkxzqdm();
        result = result * 59 + (($ckxzqdm == null) ? 43 : $ckxzqdm.hashCode());
        final Object $ckxzqmc = this.getCkxzqmc();
        result = result * 59 + (($ckxzqmc == null) ? 43 : $ckxzqmc.hashCode());
        final Object $czxzqdm = this.getCzxzqdm();
        result = result * 59 + (($czxzqdm == null) ? 43 : $czxzqdm.hashCode());
        final Object $czxzqmc = this.getCzxzqmc();
        result = result * 59 + (($czxzqmc == null) ? 43 : $czxzqmc.hashCode());
        final Object $czlx = this.getCzlx();
        result = result * 59 + (($czlx == null) ? 43 : $czlx.hashCode());
        // Double.hashCode is derived from the bit pattern, which agrees with Double.equals,
        // including on NaN and on signed zero.
        final Object $gdmj = this.getGdmj();
        result = result * 59 + (($gdmj == null) ? 43 : $gdmj.hashCode());
        final Object $stmj = this.getStmj();
        result = result * 59 + (($stmj == null) ? 43 : $stmj.hashCode());
        final Object $cnzb = this.getCnzb();
        result = result * 59 + (($cnzb == null) ? 43 : $cnzb.hashCode());
        final Object $xmbh = this.getXmbh();
        result = result * 59 + (($xmbh == null) ? 43 : $xmbh.hashCode());
        final Object $xmmc = this.getXmmc();
        result = result * 59 + (($xmmc == null) ? 43 : $xmmc.hashCode());
        final Object $date = this.getDate();
        result = result * 59 + (($date == null) ? 43 : $date.hashCode());
        final Object $userid = this.getUserid();
        result = result * 59 + (($userid == null) ? 43 : $userid.hashCode());
        final Object $username = this.getUsername();
        result = result * 59 + (($username == null) ? 43 : $username.hashCode());
        final Object $zbid = this.getZbid();
        result = result * 59 + (($zbid == null) ? 43 : $zbid.hashCode());
        final Object $dkxzqdm = this.getDkxzqdm();
        result = result * 59 + (($dkxzqdm == null) ? 43 : $dkxzqdm.hashCode());
        final Object $dkxzqmc = this.getDkxzqmc();
        result = result * 59 + (($dkxzqmc == null) ? 43 : $dkxzqmc.hashCode());
        final Object $zbxzqdm = this.getZbxzqdm();
        result = result * 59 + (($zbxzqdm == null) ? 43 : $zbxzqdm.hashCode());
        final Object $zy = this.getZy();
        result = result * 59 + (($zy == null) ? 43 : $zy.hashCode());
        final Object $zbxzqmc = this.getZbxzqmc();
        result = result * 59 + (($zbxzqmc == null) ? 43 : $zbxzqmc.hashCode());
        final Object $zblx = this.getZblx();
        result = result * 59 + (($zblx == null) ? 43 : $zblx.hashCode());
        final Object $zbxmbh = this.getZbxmbh();
        result = result * 59 + (($zbxmbh == null) ? 43 : $zbxmbh.hashCode());
        final Object $zbxmmc = this.getZbxmmc();
        result = result * 59 + (($zbxmmc == null) ? 43 : $zbxmmc.hashCode());
        final Object $zbdkbh = this.getZbdkbh();
        result = result * 59 + (($zbdkbh == null) ? 43 : $zbdkbh.hashCode());
        // A primitive double has no hashCode method, so its 64 bits are folded into an int by
        // XOR-ing the high half into the low half. For 1.0 the bits are 0x3FF0000000000000, the
        // high half 0x3FF00000 XOR a low half of 0 gives 1072693248, while 0.0 contributes 0.
        final long $zbgddb = Double.doubleToLongBits(this.getZbgddb());
        result = result * 59 + (int)($zbgddb >>> 32 ^ $zbgddb);
        final Object $zbdkmc = this.getZbdkmc();
        result = result * 59 + (($zbdkmc == null) ? 43 : $zbdkmc.hashCode());
        final Object $sid = this.getSid();
        result = result * 59 + (($sid == null) ? 43 : $sid.hashCode());
        // Geometry hashing reads the shape's envelope, so replacing or mutating a shape after the
        // entity goes into a HashSet or HashMap leaves it filed under the old hash.
        final Object $gdShape = this.getGdShape();
        result = result * 59 + (($gdShape == null) ? 43 : $gdShape.hashCode());
        final Object $stShape = this.getStShape();
        result = result * 59 + (($stShape == null) ? 43 : $stShape.hashCode());
        final Object $cnzbShape = this.getCnzbShape();
        result = result * 59 + (($cnzbShape == null) ? 43 : $cnzbShape.hashCode());
        return result;
    }

    /**
     * Builds one string with every field in declaration order. Null fields print as the text null,
     * the date prints through Date.toString, and each Geometry prints through its own toString.
     */
    @Override
    public String toString() {
        // The transient shapes are included, so on large geometries this string can get very long
        // because every coordinate is written out.
        return "ZBKOutputDetailGC(id=" + this.getId() + ", ckxzqdm=" + this.getCkxzqdm() + ", ckxzqmc=" + this.getCkxzqmc() + ", czxzqdm=" + this.getCzxzqdm() + ", czxzqmc=" + this.getCzxzqmc() + ", czlx=" + this.getCzlx() + ", gdmj=" + this.getGdmj() + ", stmj=" + this.getStmj() + ", cnzb=" + this.getCnzb() + ", xmbh=" + this.getXmbh() + ", xmmc=" + this.getXmmc() + ", date=" + this.getDate() + ", userid=" + this.getUserid() + ", username=" + this.getUsername() + ", zbid=" + this.getZbid() + ", dkxzqdm=" + this.getDkxzqdm() + ", dkxzqmc=" + this.getDkxzqmc() + ", zbxzqdm=" + this.getZbxzqdm() + ", zy=" + this.getZy() + ", zbxzqmc=" + this.getZbxzqmc() + ", zblx=" + this.getZblx() + ", zbxmbh=" + this.getZbxmbh() + ", zbxmmc=" + this.getZbxmmc() + ", zbdkbh=" + this.getZbdkbh() + ", zbgddb=" + this.getZbgddb() + ", zbdkmc=" + this.getZbdkmc() + ", sid=" + this.getSid() + ", gdShape=" + this.getGdShape() + ", stShape=" + this.getStShape() + ", cnzbShape=" + this.getCnzbShape() + ")";
    }
}
