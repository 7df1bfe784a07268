/*
 * Management service for acceptance projects. It combines the generic project manager with
 * verification-task result handling and process task listening, and adds data checks, paged
 * overviews with inbound and outbound statistics, and shp exports.
 */
package com.garralin.onemap.zbph.service.xfsbcgdys;

import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmxx;
import com.garralin.onemap.zbph.dto.xfsbcgdys.OverviewYsDTO;
import com.garralin.onemap.zbph.dto.xfsbcgdys.XfsbcgdysDTO;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;
import com.garralin.onemap.zbph.service.base.ProcessTaskListener;
import com.garralin.onemap.zbph.service.base.VerifyTaskManageService;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import org.springframework.data.domain.Page;

public interface XfsbcgdYsManageService extends AbstractXmxxManagerService<XfsbcgdysDTO, XfsbcgdYsXmxx, XfsbcgdYsXmxxService>, VerifyTaskManageService, ProcessTaskListener {
    /**
     * 验收项目数据检查
     */
    void dataVerify(String id);

    /**
     * 验收项目总览（含入库、出库统计）
     */
    Page<OverviewYsDTO> overviews(String filterParam, String sortParam, int page, int rows);

    /**
     * Writes the export for one xmid to the HTTP response, whereas exportShpForBxt returns a zip
     * file for many projects.
     */
    void exportShp(String xmid, HttpServletResponse response);

    /**
     * 导出报部系统的新增耕地范围 shp，返回 zip 文件
     */
    File exportShpForBxt(List<Map<String, Object>> ysxmlist);
}
