/*
 * Extends BaseTaskParam with a list of xmids and a qrdType string.
 */
package com.garralin.onemap.zbph.dto.zgck;

import com.garralin.onemap.zbph.dto.base.BaseTaskParam;
import lombok.Data;

import java.util.List;

@Data
public class QrdTaskParam extends BaseTaskParam {
    private List<String> xmids;
    private String qrdType;
}
