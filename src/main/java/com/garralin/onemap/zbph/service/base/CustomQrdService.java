/*
 * Single method turning one ZgckDTO into the WordFillDTO entries used to fill a document.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.zbph.dto.base.WordFillDTO;
import com.garralin.onemap.zbph.dto.zgck.ZgckDTO;

import java.util.List;

/**
 * 定制化确认单填报内容接口
 */
public interface CustomQrdService {
    List<WordFillDTO> customFill(ZgckDTO dto);
}
