/*
 * Plain serializable login-user object, not a JPA entity. The roles set starts empty rather than
 * null, so callers can iterate over it or add to it directly.
 */
package com.garralin.onemap.core.domain.system;

import lombok.Data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 登录用户
 */
@Data
public class SysUser implements Serializable {

    private String id;

    /** 登录名 */
    private String username;

    /** 用户姓名 */
    private String alisname;

    /** 所属行政区代码 */
    private String xzqdm;

    /** 所属行政区全称 */
    private String fullXzqmc;

    /** 电话 */
    private String tel;

    /** 角色 */
    private Set<SimpleRole> roles = new HashSet<>();
}
