/*
 * Submits spatial verification jobs to a remote analysis service through GeoserverUtil and tracks
 * them as VerifyTask rows. createTask builds the JSON request, stores the returned UniqueTaskID
 * and the service name on a task, and returns that task's id. queryResult and queryAnalysResult
 * later resolve that id as a pid via findTask, then fetch results using the stored task id and
 * service name. createYzfx sends a similar request but returns the raw reply without storing
 * anything.
 */
package com.garralin.onemap.zbph.service.base.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.service.base.DataVerifyTaskService;
import com.garralin.onemap.zbph.supoort.GeoserverUtil;
import com.garralin.zhgd.dao.VerifyTaskDao;
import com.garralin.zhgd.domain.VerifyTask;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

@Service
public class DataVerifyTaskServiceImpl implements DataVerifyTaskService {

    @Autowired
    private GeoserverUtil geoserverUtil;
    @Autowired
    private VerifyTaskDao verifyTaskDao;
    @Autowired
    private ThreadPoolTaskExecutor executor;

    @Value("${project.fxfw.service.param:}")
    private String paramConfig;

    @Override
    public String createTask(Map xmxx, List<TaskBlockDTO> blockDTO, Map param, String service, VerifyTask task) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ApplicationGUID", ConfigConstant.GeoServerConfig.Service_Key);
        // AnalysisID is the current wall-clock time read as UTC+8, in epoch seconds and as a
        // string, so two requests in the same second share an id.
        map.put("AnalysisID", String.valueOf(LocalDateTime.now().toInstant(ZoneOffset.of("+8")).getEpochSecond()));
        map.put("async", true);
        map.put("swapRule", true);
        map.put("getImage", true);
        map.put("bufferDistance", 10);
        map.put("drawBlocks", false);
        map.put("SFFHTX", "true");
        // The putAll order sets precedence: built-in defaults first, then the caller's param, then
        // the project.fxfw.service.param JSON config. filter and Blocks are written last, so
        // neither source can override them.
        if (param != null) {
            map.putAll(param);
        }
        if (StringUtils.isNotBlank(paramConfig)) {
            map.putAll(JSONObject.parseObject(paramConfig, Map.class));
        }
        map.put("filter", xmxx);
        map.put("Blocks", blockDTO);
        String params = JSON.toJSONString(map);
        JSONObject result = geoserverUtil.httpCreateTask(service, params);
        String taskId = result.getString("UniqueTaskID");
        // A caller-supplied task is swapped for the stored row with the same pid and type, so
        // resubmitting updates that row instead of adding one. With no task given, a new one is
        // built and tagged with VerifyTaskManageServiceImpl's class name.
        if (task != null) {
            VerifyTask verifyTask = verifyTaskDao.findByPidAndType(task.getPid(), task.getType());
            task = verifyTask == null ? task : verifyTask;
        } else {
            task = VerifyTask.builder().customClass(VerifyTaskManageServiceImpl.class.getName()).build();
        }
        task.setTaskId(taskId);
        // Status is reset to 0 on every submission, including when a stored task is reused.
        task.setStatus(0);
        task.setServiceName(service);
        verifyTaskDao.save(task);
        // A new root task has no pid until its first save. It then takes its own id as pid and is
        // saved again, so the id returned here works with findTask's lookup by pid.
        if (StringUtils.isBlank(task.getPid())) {
            task.setPid(task.getId());
            verifyTaskDao.save(task);
        }
        return task.getId();
    }

    @Override
    public JSONObject createYzfx(List<TaskBlockDTO> blockDTO, Map param, String service) {

        // Uses the same precedence as createTask but without filter, async or the image and buffer
        // defaults, and adds SFFHTB.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ApplicationGUID", ConfigConstant.GeoServerConfig.Service_Key);
        map.put("AnalysisID", String.valueOf(LocalDateTime.now().toInstant(ZoneOffset.of("+8")).getEpochSecond()));
        map.put("SFFHTX", "true");
        map.put("SFFHTB", "true");
        if (param != null) {
            map.putAll(param);
        }
        if (StringUtils.isNotBlank(paramConfig)) {
            map.putAll(JSONObject.parseObject(paramConfig, Map.class));
        }
        map.put("Blocks", blockDTO);
        String params = JSON.toJSONString(map);
        JSONObject result = geoserverUtil.httpCreateByType(service, "yzfx", params);
        return result;
    }

    @Override
    public List queryResult(String id, String type, String limitType, Boolean result, Integer verify) {
        // The id is looked up as a pid, narrowed by type when one is given.
        VerifyTask task = findTask(id, type);
        return geoserverUtil.httpFindResult(task.getServiceName(), limitType, result, task.getTaskId(), verify);
    }

    @Override
    public List queryAnalysResult(String id, String type) {
        VerifyTask task = findTask(id, type);
        HashMap<String, String> map = new HashMap<>();
        // Builds a serviceId-to-chartData lookup from every group's services list; a repeated
        // serviceId keeps the last chartData seen.
        JSONArray infoArray = geoserverUtil.httpFindInfo(task.getServiceName());
        for (Object o : infoArray) {
            JSONObject obj = ((JSONObject) o);
            List<JSONObject> services = obj.getJSONArray("services").toJavaList(JSONObject.class);
            services.forEach(f -> {
                map.put(f.getString("serviceId"), f.getString("chartData"));
            });
        }
        List<JSONObject> array = geoserverUtil.httpFindAnalysResult(task.getTaskId()).toJavaList(JSONObject.class);
        // Entries with no result are dropped. For the rest, status 1 means result holds a JSON
        // string, which is parsed into an object; other statuses keep it as is. Each entry gets
        // charJson from the lookup, which is null if its serviceId was not listed.
        array = array.stream().filter(f -> {
            Object o1 = f.get("result");
            return o1 == null ? false : true;
        }).collect(Collectors.toList());

        array.stream().forEach(f -> {
            int status = f.getIntValue("status");
            String result = f.getString("result");
            if (status == 1) {
                f.put("result", JSON.parseObject(result));
            }
            f.put("charJson", map.get(f.getString("serviceId")));
        });
        return array;
    }

    @Override
    public void deleteByPid(String pid) {
        verifyTaskDao.deleteByPid(pid);
    }

    @Override
    public VerifyTask getTaskById(String id) {
        // Returns null for an unknown id instead of throwing as the query methods do.
        return verifyTaskDao.findById(id).orElse(null);
    }

    /**
     * Throws when no task has this pid (and type, when given), so query callers never get null.
     */
    private VerifyTask findTask(String id, String type) {
        VerifyTask task = StringUtils.isBlank(type) ? verifyTaskDao.findByPid(id) : verifyTaskDao.findByPidAndType(id, type);
        if (task == null) {
            throw new RuntimeException("未查询到任务！");
        }
        return task;
    }

}
