/*
 * Keeps the project records of table tb_zbph_bcgdlx_xmxx on top of the shared process service it
 * extends. Two process codes, p01 and p05 by default, add before-state maps for an inner and an
 * outer check to the state map of the parent class. A batch call sets the iswy flag on several
 * projects. When that flag is cleared, the JHJZ attachments of each project's xzgdfw ranges are
 * deleted first.
 */
package com.garralin.onemap.zbph.service.xfsbcgdlx.impl;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.stxf.service.BaseFileService;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmxx;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXzgdfw;
import com.garralin.onemap.zbph.service.base.ProcessModelService;
import com.garralin.onemap.zbph.service.base.impl.AbstractProcessXmxxServiceImpl;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxXmxxService;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxXzgdfwService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class XfsbcgdLxXmxxServiceImpl extends AbstractProcessXmxxServiceImpl<XfsbcgdLxXmxx> implements XfsbcgdLxXmxxService {
    @Value("${biz.config.xfsbcgdlx.process.cy:p01}")
    private String processCy;

    @Value("${biz.config.xfsbcgdlx.process.wy:p05}")
    private String processWy;

    @Autowired
    private ProcessModelService processModelService;

    @Autowired
    BaseFileService baseFileService;

    @Autowired
    private XfsbcgdLxXzgdfwService xzgdfwService;

    @Override
    public String getTableName() {
        return "tb_zbph_bcgdlx_xmxx";
    }

    @Override
    public Map<String, Map<String, String>> getProcessStateMap(SysUser sysUser, String group) {
        // t is read only for its process model group, which both before-state lookups share.
        XfsbcgdLxXmxx t = getDefault();
        Map<String, Map<String, String>> map = super.getProcessStateMap(sysUser, group);
        Map<String, String> nj = processModelService.getBeforeProcessStates(t.getProcessModelGroup(),processCy);
        Map<String, String> wy = processModelService.getBeforeProcessStates(t.getProcessModelGroup(),processWy);
        map.put("beforeInnerCheck",nj);
        map.put("beforeOuterCheck",wy);
        return map;
    }

    @Override
    public void updateWy(String ids,Double type) {
        if(StringUtils.isNotBlank(ids)){
            // "a,b" becomes ["a","b"]. Blank ids skip the whole method, so nothing is loaded or
            // saved.
            List<String> list = Arrays.asList(ids.split(","));
            List<XfsbcgdLxXmxx> xmxxList = findByIds(list);
            xmxxList.forEach(f->f.setIswy(type));
            // 取消外业时，删除各现状耕地范围关联的附件
            if(type== 0.0){
                for (String xmid : list) {
                    List<XfsbcgdLxXzgdfw> xzgdfws = xzgdfwService.findByPid(xmid);
                    baseFileService.deleteByRelationIds(xzgdfws.stream().map(m -> m.getId()).collect(Collectors.toList()), "JHJZ");
                }
            }
            // The flag changes are written only after any attachment deletion has run.
            super.batchSaveOrUpdate(xmxxList, null);
        }
    }

    @Override
    public XfsbcgdLxXmxx findByXmbh(String xmbh) {
        XfsbcgdLxXmxx xmxx = getDefault();
        // The filter is a query string: with field name xmbh and value A1 it reads
        // "Q_xmbh_S_EQ=A1".
        return findOne("Q_" + xmxx.getXmbhFieldName() + "_S_EQ=" + xmbh);
    }
}
