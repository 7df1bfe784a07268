/*
 * Persists one row of tb_zbph_zbtj_zbhjmx through JPA, with Lombok @Data generating getters,
 * setters, equals, hashCode and toString from the fields. Scalar fields map one-to-one onto
 * columns. The three geometry fields travel only in JSON, and JPA never stores them.
 */
package com.garralin.onemap.zbph.domain.zbtj;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.domain.base.BaseXmglxx;
import com.garralin.onemap.zbph.supoort.JsonGeometryDeserialize;
import com.garralin.onemap.zbph.supoort.JsonGeometrySerializer;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;
import org.locationtech.jts.geom.Geometry;

/**
 * 指标划借明细
 */
@Entity
@Table(name = "tb_zbph_zbtj_zbhjmx")
@Data
public class ZbhjMx extends BaseXmglxx {

	@Column(name = "f_zbid")
	private String zbid;

	@Column(name = "f_bsm")
	private String bsm;

	@Column(name = "f_sid")
	private String sid;

	@Column(name = "f_tbbh")
	private String tbbh;

	/**
	 * Primitive doubles start at 0.0, so an unset amount cannot be told apart from a real zero.
	 */
	@Column(name = "f_hjzbgm")
	private double hjzbgm;

	@Column(name = "f_hjstgm")
	private double hjstgm;

	@Column(name = "f_hjlscn")
	private double hjlscn;

	@Column(name = "f_wtmj")
	private double wtmj;

	@Column(name = "f_rkzbgm")
	private double rkzbgm;

	@Column(name = "f_rkstgm")
	private double rkstgm;

	@Column(name = "f_rklscn")
	private double rklscn;

	@Column(name = "f_xzqmc")
	private String xzqmc;

	@Column(name = "f_xzqdm")
	private String xzqdm;

	@Column(name = "f_update_time")
	private Date updateTime;

	@Column(name = "f_create_time")
	private Date createTime;

	@Transient
	@JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
	private Geometry gdShape;

	@Transient
	@JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
	private Geometry stShape;

	@Transient
	@JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
	private Geometry cnzbShape;
}
