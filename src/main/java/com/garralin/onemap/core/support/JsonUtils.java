/*
 * Wraps fastjson. jsonToList parses a JSON array into typed objects. objectToJsonObject casts the
 * result of toJSON, so an input such as a collection throws ClassCastException.
 */
package com.garralin.onemap.core.support;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * json转换工具（fastjson）
 */
public class JsonUtils {

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public static JSONObject objectToJsonObject(Object obj) {
        return (JSONObject) JSON.toJSON(obj);
    }
}
