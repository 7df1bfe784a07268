/*
 * Non-blocking lock on a Redis key. tryLock sets the key only when it is absent, with its expiry,
 * in one atomic call, and unlock deletes the key.
 */
package com.garralin.onemap.zbph.supoort;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * redis 简单锁：键不存在时写入并设过期时间
 */
@Component
public class RedisLock {

    @Autowired
    private StringRedisTemplate redisTemplate;

    /**
     * @param expire 过期时间（秒）
     * @return 取得锁返回 true，已被占用返回 false
     */
    public boolean tryLock(String key, String value, long expire) {
        // setIfAbsent can return null, for example inside a pipeline or transaction, and that is
        // treated as not acquired.
        Boolean ok = redisTemplate.opsForValue().setIfAbsent(key, value, expire, TimeUnit.SECONDS);
        return Boolean.TRUE.equals(ok);
    }

    public void unlock(String key) {
        redisTemplate.delete(key);
    }
}
