/*
 * Patch ingestion service. Uploading a patch file creates an ingestion task, whose data and log
 * can later be fetched by task id. It also offers statistics by region code and processGroup,
 * Excel reading into rows of cells, and shp export.
 */
package com.garralin.onemap.zbph.service.xfstbrk;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.xfsgdtbrk.ZbkTbrkDetail;
import com.garralin.onemap.zbph.dto.xfstbrk.ZbkTbrkDTO;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

/**
 * 图斑入库服务
 */
public interface ZbkTbrkManagerService extends AbstractXmxxManagerService<ZbkTbrkDTO, ZbkTbrkDetail, ZbkTbrkDetailService> {

    /** 上传图斑文件，生成入库任务，返回任务id */
    String input(MultipartFile file, String processGroup, SysUser user) throws Exception;

    /**
     * Both downloads take the task id that input returns and write to the response.
     */
    void downloadDataByTaskId(String taskId, HttpServletResponse response);

    void downloadLogByTaskId(String taskId, HttpServletResponse response);

    Map<String, Object> getStat(String xzqdm, String processGroup);

    Map<String, Map<String, Object>> getStat(List<String> xzqdms, String processGroup);

    List<List<String>> readExcel(MultipartFile file);

    File exportHfgdShpForBxt(List<Map<String, Object>> list);
}
