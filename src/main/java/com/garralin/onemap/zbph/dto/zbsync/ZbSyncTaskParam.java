/*
 * Task parameters for an interface exchange call, adding a path and a fastjson request body to the
 * base fields. Equality also compares the base fields.
 */
package com.garralin.onemap.zbph.dto.zbsync;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.zbph.dto.base.BaseTaskParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 部系统接口交换任务参数：接口路径和请求体
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ZbSyncTaskParam extends BaseTaskParam {
    private String path;
    private JSONObject jsonObject;
}
