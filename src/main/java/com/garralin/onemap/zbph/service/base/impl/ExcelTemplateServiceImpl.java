/*
 * Looks up Excel templates by name, passing the call straight to the repository.
 */
package com.garralin.onemap.zbph.service.base.impl;

import com.garralin.onemap.zbph.dao.base.ExcelTemplateRepository;
import com.garralin.onemap.zbph.domain.base.ExcelTemplate;
import com.garralin.onemap.zbph.service.base.ExcelTemplateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExcelTemplateServiceImpl implements ExcelTemplateService {

    @Autowired
    private ExcelTemplateRepository excelTemplateRepository;

    @Override
    public ExcelTemplate findByName(String name) {
        // Returns whatever the repository's findByName yields, with no null check or default.
        return excelTemplateRepository.findByName(name);
    }
}
