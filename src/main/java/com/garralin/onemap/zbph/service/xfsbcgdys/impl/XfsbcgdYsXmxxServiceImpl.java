/*
 * Acceptance project information stored in tb_zbph_bcgdys_xmxx, with a bulk setter for the iswy
 * flag.
 */
package com.garralin.onemap.zbph.service.xfsbcgdys.impl;

import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmxx;
import com.garralin.onemap.zbph.service.base.impl.AbstractProcessXmxxServiceImpl;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsXmxxService;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class XfsbcgdYsXmxxServiceImpl extends AbstractProcessXmxxServiceImpl<XfsbcgdYsXmxx> implements XfsbcgdYsXmxxService {

    @Override
    public String getTableName() {
        return "tb_zbph_bcgdys_xmxx";
    }

    @Override
    public void updateWy(String ids, Double type) {
        if (StringUtils.isNotBlank(ids)) {
            // The split is on commas without trimming, so "a, b" looks up " b" with its leading
            // space. Blank input changes nothing.
            List<XfsbcgdYsXmxx> xmxxList = findByIds(Arrays.asList(ids.split(",")));
            xmxxList.forEach(f -> f.setIswy(type));
            super.batchSaveOrUpdate(xmxxList, null);
        }
    }
}
