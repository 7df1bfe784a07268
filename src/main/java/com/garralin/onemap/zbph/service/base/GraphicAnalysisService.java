/*
 * Analyses an uploaded file for a blockXmid into a GraphicAnalysisDTO, and finds repeated blocks
 * for a list of alines, optionally scoped to an xmid.
 */
package com.garralin.onemap.zbph.service.base;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.zbph.dto.base.GraphicAnalysisDTO;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public interface GraphicAnalysisService {
    GraphicAnalysisDTO analysis(MultipartFile file, String blockXmid) throws Exception;

    List<JSONObject> queryRepeatBlocks(List<String> alines);

    List<JSONObject> queryRepeatBlocks(List<String> alines, String xmid);
}
