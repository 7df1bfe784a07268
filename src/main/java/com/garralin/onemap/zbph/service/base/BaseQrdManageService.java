/*
 * getBcgdQrdPdf returns a string built from WordFillDTO entries plus naming options, or from a
 * county code and year; deleteBcgdQrdPdf takes two IDs.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.zbph.dto.base.WordFillDTO;

import java.util.List;

public interface BaseQrdManageService {

    String getBcgdQrdPdf(List<WordFillDTO> bcgds, String processState, String filePrefix, String fileSuffix, String remark, String funcModule);

    String getBcgdQrdPdf(String countyCode, String confirmYear);

    void deleteBcgdQrdPdf(String id, String splitId);

}
