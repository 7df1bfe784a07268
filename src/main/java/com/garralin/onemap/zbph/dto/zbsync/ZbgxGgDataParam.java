/*
 * Lombok data holder: three nullable Double values, one string and a ZbczmxSyncParam list.
 */
package com.garralin.onemap.zbph.dto.zbsync;

import lombok.Data;

import java.util.List;

@Data
public class ZbgxGgDataParam {
    private Double ggxfsrkzb;
    private Double ggycbkzb;
    private Double ggygjtczb;
    private String zbxzqdm;
    private List<ZbczmxSyncParam> mxData;
}
