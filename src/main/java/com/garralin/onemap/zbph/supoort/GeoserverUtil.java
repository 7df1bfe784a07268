/*
 * Client for the remote analysis service. Most calls build a URL from one of three configured base
 * addresses, send JSON or query fields with a timeout, and parse the reply through parse. check
 * throws unless StatusCode is 200, and results also takes out the Results array, or an empty array
 * when it is absent. httpCreateByType returns the reply unchecked, and httpWordToPdf returns raw
 * bytes instead. Local JTS helpers parse WKT in SRID 4490 and compute difference and union.
 */
package com.garralin.onemap.zbph.supoort;

import cn.hutool.core.io.FileUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.PrecisionModel;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 分析服务（fxfw）调用工具。
 * <p>
 * 接口（project.fxfw.url 下）：POST /task/{service} 创建异步分析任务；GET /task/{taskId}/status|rules|results|subtasks
 * 任务状态、规则检查结果、分析结果、子任务；POST /analysis/{service}/{type} 同步分析（如 yzfx 压占分析）；
 * GET /service/{service}/info 服务分析项；POST /service/{service}/stat 结果统计。
 * project.fxfw.url.calculate 下：POST /splitByRatios 按比例切割，POST /terranArea 切面面积（平方米）。
 * project.fxfw.url.document 下：POST /wordToPdf word 转 pdf。
 * 应答为 {StatusCode, Message, Results}，StatusCode 200 为成功。
 */
@Component
public class GeoserverUtil {

    private static final Logger log = LoggerFactory.getLogger(GeoserverUtil.class);
    /**
     * Every geometry parsed by wktToGeo gets SRID 4490 and the default floating precision from
     * this shared factory.
     */
    private static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory(new PrecisionModel(), 4490);

    /**
     * With empty defaults, startup does not fail when these are unset; the blank base only shows
     * when a request is sent to a path like "/task/...".
     */
    @Value("${project.fxfw.url:}")
    private String url;
    @Value("${project.fxfw.url.calculate:}")
    private String urlCalculate;
    @Value("${project.fxfw.url.document:}")
    private String urlDocument;
    /**
     * The value is in seconds and is multiplied by 1000 for Hutool's millisecond timeout, so the
     * default of 60 becomes 60000 ms.
     */
    @Value("${project.fxfw.http.timeout:60}")
    private int timeOut;

    /**
     * 创建异步分析任务，返回 {UniqueTaskID}
     */
    public JSONObject httpCreateTask(String service, String json) {
        JSONObject result = post(url + "/task/" + service, json);
        check(result);
        return result;
    }

    /**
     * 按分析类型同步分析（yzfx：压占分析），返回服务应答 {StatusCode, Message, Results}
     */
    public JSONObject httpCreateByType(String service, String type, String json) {
        // No check is made here, so a reply with a non-200 StatusCode is returned and the caller
        // must inspect it. parse still throws on an HTTP error whose body is not JSON.
        return post(url + "/analysis/" + service + "/" + type, json);
    }

    /**
     * 任务状态：status 0 分析中，200 完成，500 失败；message
     */
    public JSONObject httpFindTask(String taskId) {
        JSONObject result = get(url + "/task/" + taskId + "/status", null);
        check(result);
        return result;
    }

    /**
     * 规则检查结果 [{ruleItem{code,name,type,limitType},ruleInfo{result,DK_ID,msg}}]，按限制类型、检查结果、规则类型过滤
     */
    public List httpFindResult(String service, String limitType, Boolean result, String taskId, Integer verify) {
        // Entries left null, such as result or verify, are dropped in get, so the service sees
        // only the filters that were given.
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("service", service);
        form.put("limitType", limitType);
        form.put("result", result);
        form.put("verify", verify);
        return results(get(url + "/task/" + taskId + "/rules", form));
    }

    /**
     * 服务分析项 [{groupName, services:[{serviceId, serviceName, chartData}]}]
     */
    public JSONArray httpFindInfo(String service) {
        return results(get(url + "/service/" + service + "/info", null));
    }

    /**
     * 任务分析结果 [{serviceId, serviceName, status(1 完成), result}]
     */
    public JSONArray httpFindAnalysResult(String taskId) {
        return results(get(url + "/task/" + taskId + "/results", null));
    }

    /**
     * 子任务 [{serviceId, serviceName, status(500 失败), msg}]
     */
    public JSONArray httpFindSubTask(String taskId) {
        return results(get(url + "/task/" + taskId + "/subtasks", null));
    }

    /**
     * 按比例切割 [{DK_ID, ratioPart{wkt}, unRatioPart{wkt}}]
     */
    public JSONArray httpSplitByRatios(List<TaskBlockDTO> blocks) {
        return results(post(urlCalculate + "/splitByRatios", JSON.toJSONString(blocks)));
    }

    /**
     * Returns Results untyped, or null when the key is absent, after the status check.
     */
    public Object httpStat(String service, String json) {
        JSONObject result = post(url + "/service/" + service + "/stat", json);
        check(result);
        return result.get("Results");
    }

    /**
     * 切面面积 [{DK_ID, DK_MJ}]，平方米
     */
    public JSONArray httpTerranArea(List<TaskBlockDTO> blocks) {
        return results(post(urlCalculate + "/terranArea", JSON.toJSONString(blocks)));
    }

    /**
     * word 上传转换为 pdf，返回 pdf 流
     */
    public InputStream httpWordToPdf(String wordPath, String pdfPath) {
        // The whole Word file is read into memory and sent as the raw body, with the PDF file name
        // in the File-Name header.
        try (HttpResponse response = HttpRequest.post(urlDocument + "/wordToPdf")
                .header("Content-Type", "application/octet-stream")
                .header("File-Name", FileUtil.getName(pdfPath))
                .body(FileUtil.readBytes(wordPath))
                .timeout(timeOut * 1000)
                .execute()) {
            // A non-2xx status throws with the response body. On success the bytes are copied
            // first, so the returned stream stays readable after the response closes.
            if (!response.isOk()) {
                throw new RuntimeException("word转pdf失败：" + response.body());
            }
            return new ByteArrayInputStream(response.bodyBytes());
        }
    }

    /**
     * 空间擦除：a 去掉与 b 相交的部分
     */
    public Geometry KjccByFxfw(Geometry a, Geometry b) {
        // Computed locally with JTS, and no request is sent. The result is given a's SRID, and b's
        // SRID plays no part.
        Geometry geometry = a.difference(b);
        geometry.setSRID(a.getSRID());
        return geometry;
    }

    public static Geometry wktToGeo(String wkt) {
        try {
            return new WKTReader(GEOMETRY_FACTORY).read(wkt);
        } catch (ParseException e) {
            // Only the parser's message is kept; the ParseException is not attached as the cause.
            throw new RuntimeException("图形解析失败：" + e.getMessage());
        }
    }

    public static Geometry unionGeometry(Geometry a, Geometry b) {
        // As with difference, a's SRID is copied onto the result.
        Geometry geometry = a.union(b);
        geometry.setSRID(a.getSRID());
        return geometry;
    }

    private JSONObject post(String path, String json) {
        log.debug("分析服务请求：{}", path);
        // The body is sent with an explicit UTF-8 JSON content type.
        try (HttpResponse response = HttpRequest.post(path).body(json, "application/json;charset=UTF-8")
                .timeout(timeOut * 1000).execute()) {
            return parse(path, response);
        }
    }

    private JSONObject get(String path, Map<String, Object> form) {
        HttpRequest request = HttpRequest.get(path).timeout(timeOut * 1000);
        if (form != null) {
            form.forEach((k, v) -> {
                // Null values are skipped. For a GET, Hutool appends form fields to the query
                // string.
                if (v != null) request.form(k, v);
            });
        }
        try (HttpResponse response = request.execute()) {
            return parse(path, response);
        }
    }

    private JSONObject parse(String path, HttpResponse response) {
        String body = response.body();
        // An HTTP error is accepted when its body starts with "{", so the service's own StatusCode
        // and Message still reach check. A 500 carrying such JSON surfaces its Message, while an
        // error page that is not JSON throws with the HTTP status.
        if (!response.isOk() && (body == null || !body.startsWith("{"))) {
            throw new RuntimeException("分析服务调用失败：" + path + " " + response.getStatus());
        }
        return JSON.parseObject(body);
    }

    private void check(JSONObject result) {
        // getIntValue gives 0 when StatusCode is missing, so such a reply counts as a failure.
        if (result.getIntValue("StatusCode") != 200) {
            throw new RuntimeException("分析服务调用失败：" + result.getString("Message"));
        }
    }

    private JSONArray results(JSONObject result) {
        check(result);
        JSONArray array = result.getJSONArray("Results");
        return array == null ? new JSONArray() : array;
    }
}
