/*
 * Maps one row of tb_zbph_zbtj_zbhjtbfw through JPA, with Lombok-generated accessors. Unlike the
 * transient geometries in ZbhjMx, this geometry is a persisted column that also passes through the
 * custom Jackson geometry serializer and deserializer.
 */
package com.garralin.onemap.zbph.domain.zbtj;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.garralin.onemap.zbph.domain.base.BaseXmglxx;
import com.garralin.onemap.zbph.supoort.JsonGeometryDeserialize;
import com.garralin.onemap.zbph.supoort.JsonGeometrySerializer;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import org.locationtech.jts.geom.Geometry;

/**
 * 指标划借细化表
 */
@Table(name="tb_zbph_zbtj_zbhjtbfw")
@Entity
@Data
public class Zbhjtbfw extends BaseXmglxx {

	@JsonDeserialize(using = JsonGeometryDeserialize.class)
    @JsonSerialize(using = JsonGeometrySerializer.class)
	@Column(name="f_shape")
	private Geometry shape;
	
	/**
	 * Primitive, so it reads 0.0 when it has never been set.
	 */
	@Column(name="f_dkmj")
	private double dkmj;
	
	@Column(name="f_taskid")
	private String taskid;
}
