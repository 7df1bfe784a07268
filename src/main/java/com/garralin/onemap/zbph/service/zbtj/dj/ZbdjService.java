/*
 * Marker interface binding AbstractXmxxService to Zbdj, with no methods of its own.
 */
package com.garralin.onemap.zbph.service.zbtj.dj;

import com.garralin.onemap.zbph.domain.zbtj.Zbdj;
import com.garralin.onemap.zbph.service.base.AbstractXmxxService;

public interface ZbdjService extends AbstractXmxxService<Zbdj> {
}
