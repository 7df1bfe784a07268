/*
 * Base parameter object for background tasks, with fastjson helpers that turn a map or a JSON
 * string into any parameter subclass.
 */
package com.garralin.onemap.zbph.dto.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.util.Map;

/**
 * 后台任务参数：执行类或业务类型，是否内外网交换，文件
 */
@Data
public class BaseTaskParam {
    /**
     * 执行类全名（BaseTaskExecuteService）
     */
    private String classPath;
    /**
     * 业务类型（字典 task-manage-type）
     */
    private String type;
    /**
     * For a boxed Boolean named isSwap, Lombok generates getIsSwap and setIsSwap, and these set
     * the bean property name.
     */
    private Boolean isSwap;
    private String filePath;

    public static <T> T convertFromMap(Map map, Class<T> clazz) {
        // Wraps the map in a JSONObject and binds it to clazz, so a subclass with extra fields can
        // be built from a raw map.
        return new JSONObject(map).toJavaObject(clazz);
    }

    public static <T> T convertFromString(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
