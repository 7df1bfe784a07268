/*
 * Calls an internal/external network exchange service whose base URL comes from
 * ConfigConstant.SwapConfig.swapUrl, under the path segment in swapPath. An upload posts the file
 * as form data and returns the parsed JSON reply. A download posts ids and returns the body stream
 * only when Content-Type is the exact octet-stream value. getResult is the shared check: it throws
 * on a non-200 HTTP status or on a JSON StatusCode other than 200.
 */
package com.garralin.onemap.zbph.supoort;

import cn.hutool.core.io.FileUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpStatus;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;

import java.io.File;
import java.io.InputStream;

import org.springframework.stereotype.Service;

/**
 * 内外网交换系统调用
 */
@Service
public class SwapUtil {

    /**
     * Joined with the base URL to give paths such as "/gdzb/upload" and "/gdzb/download".
     */
    private static String swapPath = "gdzb";

    /**
     * 内外网交换 - 文件上传
     * @param file 要上传的文件，上传后删除
     * @return 调用结果
     */
    public JSONObject httpUploadFile(File file){
        try{
            //使用hutool的http工具类（该文件上传是采用form表单进行上传文件）
            HttpRequest http = createHttp("/"+swapPath+"/upload", Method.POST);

            http.form("file", file);

            HttpResponse execute = http.execute();

            return getResult(execute);
        }catch (Exception e){
            // This wraps every failure, including the RuntimeExceptions thrown by getResult, in
            // another RuntimeException.
            throw new RuntimeException(e);
        }finally {
            //将临时文件删除
            FileUtil.del(file);
        }
    }

    /**
     * 内外网交换 - 文件下载
     * @param swapId 交换id
     * @param taskId 任务id
     * @return 文件流
     */
    public InputStream httpDownloadFile(String swapId, String taskId){
        HttpRequest http = createHttp("/"+swapPath+"/download", Method.POST);

        http.form("swapId", swapId);
        http.form("taskId", taskId);
        HttpResponse execute = http.execute();

        if (execute.getStatus() != HttpStatus.HTTP_OK) {
            throw new RuntimeException("内外网交换文件下载失败："+execute.body() );
        }

        String header = execute.header("Content-Type");
        // The header is compared as an exact string, so "application/octet-stream" without the
        // charset is treated as an error reply.
        if ("application/octet-stream;charset=UTF-8".equals(header)) {
            return execute.bodyStream();
        }else{
            //下载失败
            getResult(execute);
            return null;
        }
    }

    /**
     * 内外网交换 - 文件下载
     * @param uniqueTaskId 唯一任务id
     * @param businessId 业务id
     * @return 文件流
     */
    public InputStream httpDownloadFile2(String uniqueTaskId, String businessId){
        // Same flow as httpDownloadFile, but the file is identified by uniqueTaskId and
        // businessId.
        HttpRequest http = createHttp("/"+swapPath+"/download", Method.POST);

        http.form("uniqueTaskId", uniqueTaskId);
        http.form("businessId", businessId);
        HttpResponse execute = http.execute();

        if (execute.getStatus() != HttpStatus.HTTP_OK) {
            throw new RuntimeException("内外网交换文件下载失败："+execute.body() );
        }

        String header = execute.header("Content-Type");
        if ("application/octet-stream;charset=UTF-8".equals(header)) {
            return execute.bodyStream();
        }else{
            //下载失败
            getResult(execute);
            return null;
        }
    }

    /**
     * 创建http
     * @param path 请求路径
     * @param method 请求类型
     * @return http请求
     */
    private HttpRequest createHttp(String path, Method method){
        HttpRequest http = HttpUtil.createRequest(method, ConfigConstant.SwapConfig.swapUrl + path);
        return http;
    }

    /**
     * 获取调用结果
     * @param execute 响应
     * @return 解析后的结果
     */
    private JSONObject getResult(HttpResponse execute) {
        if (execute.getStatus() != 200) {
            throw new RuntimeException("内外网交换系统调用失败："+execute.body());
        }

        JSONObject object = JSON.parseObject(execute.body());
        // fastjson's getIntValue returns 0 for a missing key, so a reply without StatusCode also
        // fails here.
        if (object.getIntValue("StatusCode") != 200) {
            throw new RuntimeException("内外网交换系统接口调用失败："+object.getString("Message"));
        }
        return object;
    }



}
