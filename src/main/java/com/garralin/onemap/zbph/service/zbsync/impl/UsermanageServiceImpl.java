/*
 * Returns the login details for the ministry system from the project.zbsync.* properties, each
 * defaulting to empty. It AES-encrypts JSON request bodies and encodes them as Base64.
 */
package com.garralin.onemap.zbph.service.zbsync.impl;

import cn.hutool.crypto.SecureUtil;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.zbph.service.zbsync.UsermanageService;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 部系统登录信息取自配置（部系统登录服务不在本系统内）；请求体用 AES（key 的 UTF-8 字节，16/24/32 位）加密后 Base64
 */
@Service
public class UsermanageServiceImpl implements UsermanageService {

    @Value("${project.zbsync.token:}")
    private String token;

    @Value("${project.zbsync.key:}")
    private String key;

    @Value("${project.zbsync.authorization:}")
    private String authorization;

    @Override
    public JSONObject getUserInfo() {
        JSONObject info = new JSONObject();
        info.put("key", key);
        info.put("token", token);
        info.put("authorization", authorization);
        return info;
    }

    @Override
    public String getEncryptBase64Str(JSONObject body, String key) {
        // The key's UTF-8 bytes must number 16, 24 or 32 for AES; for example, a 16-character
        // ASCII key gives AES-128. The parameter shadows the field, so the configured key is used
        // only if the caller passes it.
        return SecureUtil.aes(key.getBytes(StandardCharsets.UTF_8)).encryptBase64(body.toJSONString(), StandardCharsets.UTF_8);
    }
}
