/*
 * Sends JSON, form or GET requests through one shared OkHttpClient and returns the response body
 * as a string whatever the status code. Each public method builds a Request, adds headers through
 * headers(), and runs it synchronously in execute(), which turns an IOException into
 * UncheckedIOException.
 */
package com.garralin.onemap.core.support.http;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp请求工具，返回响应文本
 */
public class HttpConnectionUtil {

    /**
     * One client for all calls, so its connection pool and threads are reused; the connect timeout
     * is 30 s and the read timeout 300 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(300, TimeUnit.SECONDS)
            .build();

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * POST json体
     */
    public static String doPostOKHttpJson(String url, Map<String, Object> params, Map<String, Object> headers) {
        // Null params are sent as the JSON object {}.
        RequestBody body = RequestBody.create(JSON.toJSONString(params == null ? new java.util.HashMap<>() : params), JSON_TYPE);
        return execute(headers(new Request.Builder().url(url), headers).post(body).build());
    }

    /**
     * POST 表单，params可为空
     */
    public static String doPostOKHttp(String url, Map<String, Object> params, Map<String, Object> headers) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            // Each value is sent as String.valueOf, and a null value becomes an empty field.
            params.forEach((k, v) -> form.add(k, v == null ? "" : String.valueOf(v)));
        }
        return execute(headers(new Request.Builder().url(url), headers).post(form.build()).build());
    }

    /**
     * GET，params拼到查询串
     */
    public static String doGetOKHttp(String url, Map<String, Object> params, Map<String, Object> headers) {
        // HttpUrl.parse returns null for anything that is not a valid http or https URL.
        // addQueryParameter percent-encodes names and values.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            params.forEach((k, v) -> urlBuilder.addQueryParameter(k, v == null ? "" : String.valueOf(v)));
        }
        return execute(headers(new Request.Builder().url(urlBuilder.build()), headers).get().build());
    }

    /**
     * addHeader appends rather than replaces, so repeated names are all sent; null values become
     * empty strings.
     */
    private static Request.Builder headers(Request.Builder builder, Map<String, Object> headers) {
        if (headers != null) {
            headers.forEach((k, v) -> builder.addHeader(k, v == null ? "" : String.valueOf(v)));
        }
        return builder;
    }

    private static String execute(Request request) {
        try (Response response = CLIENT.newCall(request).execute()) {
            // try-with-resources closes the Response and releases its connection. string() reads
            // the whole body into memory.
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
