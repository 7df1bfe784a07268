/*
 * createTask builds a verification task from parameters, task blocks, rules and a verify type,
 * returning an ID string. createYzfx returns a JSONObject for an xmid. Results and analysis
 * results are queried by task ID, tasks are fetched by ID, and records are removed through
 * deleteByPid.
 */
package com.garralin.onemap.zbph.service.base;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.zhgd.domain.VerifyTask;

import java.util.List;
import java.util.Map;

public interface DataVerifyTaskService {
    String createTask(Map params, List<TaskBlockDTO> taskBlock, Map rules, String verifyType, VerifyTask task);

    JSONObject createYzfx(List<TaskBlockDTO> taskBlock, Map params, String xmid);

    List queryResult(String taskId, String type, String code, Boolean hasObject, Integer level);

    List queryAnalysResult(String taskId, String type);

    void deleteByPid(String id);

   VerifyTask getTaskById(String id);
}
