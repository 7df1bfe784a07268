/*
 * Input wrapper that pairs one detail record with one spatial record, and either may be null.
 */
package com.garralin.onemap.zbph.dto.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKInputDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKSpatialDetail;
import lombok.Data;

@Data
public class ZBKInputDTO {
    private ZBKInputDetail zbkInputDetail;
    private ZBKSpatialDetail zbkSpatialDetail;
}
