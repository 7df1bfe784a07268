/*
 * Manages task records. create returns after running the task, while createAsync and
 * createBatchAsync return ID strings for tasks they only create. Tasks can then be paged by tbId
 * and file type, looked up, polled for a result string, and reported back through callBack or
 * callBack2. They can also be downloaded to an HTTP response.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.data.domain.Page;

public interface BaseTaskManageService {

    /**
     * 同步创建任务并执行
     * @param params
     * @param sysUser
     * @return
     * @throws Exception
     */
    String create(Map params, SysUser sysUser) throws Exception;

    /**
     * 异步创建任务
     * @param params
     * @param sysUser
     * @return
     * @throws Exception
     */
    String createAsync(Map params, SysUser sysUser) throws Exception;
    List<String> createBatchAsync(List<Map> paramsList, SysUser sysUser) throws Exception;
    Page<BaseTaskManage> queryPage(String tbId, String filetype, int pageNo, int pageSize, SysUser user);
    BaseTaskManage queryInfo(String id);
    void callBack(String taskId, String result);
    void callBack2(String taskId, String result);

    void downloadByTaskId(HttpServletResponse response, String taskId);

    String pollingResult(String taskId);

    void startTasks();
}
