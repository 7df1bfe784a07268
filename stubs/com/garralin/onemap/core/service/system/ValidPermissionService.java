/*
 * Stand-in for the sign-in/permission service (UIS, not rebuilt): a token is valid when Redis holds
 * the key "uis:token:<token>"; its value lists the menu codes the token may use, comma-separated,
 * or "*" for all. A blank or unknown token, or a menu not listed, is refused with an exception.
 */
package com.garralin.onemap.core.service.system;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class ValidPermissionService {

    public static final String TOKEN_KEY_PREFIX = "uis:token:";

    @Autowired
    StringRedisTemplate stringRedisTemplate;

    public void validPermission(String token, String menu, int systemId) {
        if (token == null || token.trim().isEmpty()) {
            throw new SecurityException("token为空，无权访问");
        }
        String menus = stringRedisTemplate.opsForValue().get(TOKEN_KEY_PREFIX + token);
        if (menus == null) {
            throw new SecurityException("token无效或已过期，无权访问");
        }
        if (menu != null && !menu.isEmpty() && !"*".equals(menus.trim())
                && Arrays.stream(menus.split(",")).map(String::trim).noneMatch(menu::equals)) {
            throw new SecurityException("无权访问菜单【" + menu + "】");
        }
    }
}
