/*
 * Marker interface that types the XZQ-level detail service over BaseXmglxxService.
 */
package com.garralin.onemap.zbph.service.zgck;

import com.garralin.onemap.zbph.service.base.BaseXmglxxService;

public interface ZgckBcgdXzqDetailService extends BaseXmglxxService {
}
