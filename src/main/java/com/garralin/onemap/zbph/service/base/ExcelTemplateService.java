/*
 * Looks up one ExcelTemplate by its template name.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.zbph.domain.base.ExcelTemplate;

public interface ExcelTemplateService {

    ExcelTemplate findByName(String templateName);
}
