/*
 * Lombok data holder carrying two strings and a ZbczmxSyncParam list.
 */
package com.garralin.onemap.zbph.dto.zbsync;

import lombok.Data;

import java.util.List;

@Data
public class ZbgxCxggParam {
    private String bcgdqrdbh;
    private String bz;
    private List<ZbczmxSyncParam> mxData;
}
