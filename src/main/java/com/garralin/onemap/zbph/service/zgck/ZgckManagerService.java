/*
 * Declares the operations on ZgckDTO projects built on AbstractXmxxManagerService: detail lookup,
 * finishing, block splitting and repeat checks, verification and unhooking, and creating and
 * downloading the qrd. The process listeners in this package drive part of it:
 * ZgckProcessFinishedImpl calls finishByXmid when a process ends, and ZgckProcessQrdImpl calls
 * createQrd after it makes sure the project has a bcgdxxqrdh number. getDlbmGroupArea returns area
 * rows grouped under each dlbm key.
 */
package com.garralin.onemap.zbph.service.zgck;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.dto.base.QrdDownloadDTO;
import com.garralin.onemap.zbph.dto.zgck.DlbmGroupArea;
import com.garralin.onemap.zbph.dto.zgck.ZgckDTO;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public interface ZgckManagerService extends AbstractXmxxManagerService<ZgckDTO, ZgckXmxx, ZgckXmxxService> {

    ZgckDTO detailByXmid(String xmid, boolean needDetail);

    void finishByXmid(String[] xmids);

    void blockSplit(String xmid);

    List<ZgckDTO> findByXmbh(String ckbh);

    String updateVerification(String id, String xmid, String userId, String con, String option) throws Exception;

    String unhook(String id, String xmid, SysUser sysUser, String remark);

    void createQrd(String xmid, SysUser sysUser);

    /**
     * 根据项目id,获取地类编码分组数据
     * @param xmid
     * @return
     */
    Map<String, List<DlbmGroupArea>> getDlbmGroupArea(String xmid);

    String sendDataVerity(List<TaskBlockDTO> childInfosList);

    void downloadQrd(HttpServletResponse response, QrdDownloadDTO qrdDownloadDTO);

    void blockRepeatVerify(List<String> zbids);
}
