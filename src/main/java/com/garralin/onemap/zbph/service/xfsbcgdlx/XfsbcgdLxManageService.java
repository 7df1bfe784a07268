/*
 * Contract for managing one kind of project. It combines the generic xmxx manager operations with
 * verify-task and process-task handling, and adds a project data check, a full-detail lookup by
 * serial number and a shapefile export written straight to an HTTP response.
 */
package com.garralin.onemap.zbph.service.xfsbcgdlx;

import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmxx;
import com.garralin.onemap.zbph.dto.xfsbcgdlx.XfsbcgdlxDTO;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;
import com.garralin.onemap.zbph.service.base.ProcessTaskListener;
import com.garralin.onemap.zbph.service.base.VerifyTaskManageService;

import javax.servlet.http.HttpServletResponse;

public interface XfsbcgdLxManageService extends AbstractXmxxManagerService<XfsbcgdlxDTO, XfsbcgdLxXmxx, XfsbcgdLxXmxxService> ,VerifyTaskManageService, ProcessTaskListener {
    /**
     * 立项项目数据检查
     * @param id
     */
    void dataVerify(String id);

    XfsbcgdlxDTO detailByXmbh(String lsh);
    void exportShp(String xmid, HttpServletResponse response);
}
