/*
 * Serializable data holder whose accessors, equals, hashCode and toString come from Lombok's
 * @Data.
 */
package com.garralin.onemap.zbph.dto.zbtj;

import lombok.Data;

import java.io.Serializable;

@Data
public class CQZbtjZbjyDTO implements Serializable {

    private String sqdh;//申请单号

    private String zbxzqdm;

    private String zbxzqmc;

    /**
     * Primitive doubles default to 0.0 and cannot be null, unlike the String fields.
     */
    private double lscn;

    private double zbgm;

    private double stgm;

    private String zblx;


}
