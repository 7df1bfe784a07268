/*
 * Empty Spring service implementing the empty XfsbcgdLxPzdService contract.
 */
package com.garralin.onemap.zbph.service.xfsbcgdlx.impl;

import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxPzdService;

import org.springframework.stereotype.Service;

@Service
public class XfsbcgdLxPzdServiceImpl implements XfsbcgdLxPzdService {
}
