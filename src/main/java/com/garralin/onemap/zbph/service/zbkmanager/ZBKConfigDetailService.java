/*
 * Declares configuration operations keyed by area code. Callers can look up records, read
 * dictionary values, build a ZbkPzDTO tree for a user, import from an uploaded file, update one
 * value and export to an HTTP response.
 */
package com.garralin.onemap.zbph.service.zbkmanager;

import com.garralin.onemap.core.domain.DictValue;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKConfigDetail;
import com.garralin.onemap.zbph.dto.zbkmanager.ZbkPzDTO;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

/**
 *@Description 本底配置业务接口
 **/
public interface ZBKConfigDetailService {

    List<ZBKConfigDetail> findByXzqdm(String xzqdm);

    List<DictValue> queryDict();

    List<ZbkPzDTO> queryTree(String xzqdm, SysUser user);

    /**
     * The import takes a replace flag and a file name along with the upload, and returns a String.
     * Any failure reaches the caller as a checked Exception.
     */
    String inputZbkPz(MultipartFile multipartFile, Boolean replace, String filename, SysUser user) throws Exception;

    void updateValue(ZbkPzDTO pz, SysUser sysUser);

    void export(HttpServletResponse response, String xzqdm, String zbnd, String filename, Boolean includelsz) throws Exception;

}
