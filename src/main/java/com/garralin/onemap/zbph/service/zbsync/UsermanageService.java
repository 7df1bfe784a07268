package com.garralin.onemap.zbph.service.zbsync;

import com.alibaba.fastjson.JSONObject;

/**
 * 部系统登录信息与请求体加密
 */
public interface UsermanageService {

    /**
     * @return key（请求体加密密钥）、token（请求头 Token-Auth）、authorization（请求头 Authorization）
     */
    JSONObject getUserInfo();

    /**
     * 以 key 加密请求体并转为 Base64 字符串
     */
    String getEncryptBase64Str(JSONObject body, String key);
}
