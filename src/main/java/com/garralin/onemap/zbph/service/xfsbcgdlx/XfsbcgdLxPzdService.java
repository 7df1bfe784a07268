/*
 * Empty service contract that declares no operations.
 */
package com.garralin.onemap.zbph.service.xfsbcgdlx;

public interface XfsbcgdLxPzdService {
}
