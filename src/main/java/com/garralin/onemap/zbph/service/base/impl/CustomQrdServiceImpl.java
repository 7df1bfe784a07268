/*
 * Supplies no custom fill entries: customFill returns an immutable empty list whatever ZgckDTO it
 * receives, so callers get nothing to add.
 */
package com.garralin.onemap.zbph.service.base.impl;

import com.garralin.onemap.zbph.dto.base.WordFillDTO;
import com.garralin.onemap.zbph.dto.zgck.ZgckDTO;
import com.garralin.onemap.zbph.service.base.CustomQrdService;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class CustomQrdServiceImpl implements CustomQrdService {
  @Override
  public List<WordFillDTO> customFill(ZgckDTO zgckDTO) {
    return Collections.emptyList();
  }
}
