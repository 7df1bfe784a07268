/*
 * Reads string values from Redis through Spring's StringRedisTemplate; get returns null when the
 * key does not exist.
 */
package com.garralin.onemap.biz.service.system;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * Redis字符串读取
 */
@Service
public class RedisService {

    @Autowired
    StringRedisTemplate stringRedisTemplate;

    public String get(String key) {
        return stringRedisTemplate.opsForValue().get(key);
    }
}
