/*
 * Serializable Lombok data holder for one land-class code, its name and the area summed for that
 * code.
 */
package com.garralin.onemap.zbph.dto.zgck;

import lombok.Data;

import java.io.Serializable;

/**
 * 按地类编码汇总的面积
 */
@Data
public class DlbmGroupArea implements Serializable {
    private String id;
    private String dlbm;//地类编码
    private String dlmc;//地类名称
    private Double area;//面积
}
