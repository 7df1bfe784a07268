/*
 * Serializable pair of a parcel ID and its area, which may be null.
 */
package com.garralin.onemap.zbph.dto.xfstbrk;

import lombok.Data;

import java.io.Serializable;

@Data
public class TerranAreaDTO implements Serializable {
    private String DK_ID;//地块ID
    private Double DK_MJ;//地块面积
}
