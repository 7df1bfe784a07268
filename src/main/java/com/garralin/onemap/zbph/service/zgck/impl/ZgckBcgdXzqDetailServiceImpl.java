/*
 * Loads the XZQ-level ZgckBcgdXzqDetail rows of a project and attaches a statistics record (the
 * zbkgltj field) to each one. Which statistics service and which overload answer depends on
 * whether the row has a bcdlbm and a bcgddb, so rows are matched by xzqdm and zblx, narrowed
 * further by bcdlbm and by bcgddb when those are present.
 */
package com.garralin.onemap.zbph.service.zgck.impl;

import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdXzqDetail;
import com.garralin.onemap.zbph.service.base.impl.BaseXmglxxServiceImpl;
import com.garralin.onemap.zbph.service.zbktj.ZbkdltjService;
import com.garralin.onemap.zbph.service.zbktj.ZbkgltjService;
import com.garralin.onemap.zbph.service.zgck.ZgckBcgdXzqDetailService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ZgckBcgdXzqDetailServiceImpl extends BaseXmglxxServiceImpl<ZgckBcgdXzqDetail> implements ZgckBcgdXzqDetailService {

    @Autowired
    private ZbkgltjService zbkgltjService;
    @Autowired
    private ZbkdltjService zbkdltjService;

    @Override
    public List<ZgckBcgdXzqDetail> findByXmid(String xmid) {
        List<ZgckBcgdXzqDetail> list = super.findByXmid(xmid);
        list.forEach(f -> {
            // Most specific case: with both bcdlbm and bcgddb set, the bcgddb value is passed as
            // its intValue() to the four-argument lookup.
            if (StrUtil.isNotBlank(f.getBcdlbm()) && f.getBcgddb() != null) {
                f.setZbkgltj(zbkdltjService.find(f.getXzqdm(), f.getZblx(), f.getBcdlbm(), f.getBcgddb().intValue()));
            } else if (StrUtil.isNotBlank(f.getBcdlbm())) {
                f.setZbkgltj(zbkdltjService.find(f.getXzqdm(), f.getZblx(), f.getBcdlbm()));
            } else if (StrUtil.isBlank(f.getBcdlbm()) && f.getBcgddb() == null) {
                f.setZbkgltj(zbkgltjService.findByxzqdmAndzblx(f.getXzqdm(), f.getZblx()));
            }
        });
        return list;
    }

}
