/*
 * Role attached to a logged-in user; it is Serializable because SysUser holds a set of these.
 */
package com.garralin.onemap.core.domain.system;

import lombok.Data;

import java.io.Serializable;

/**
 * 用户角色（登录用户携带的角色名）
 */
@Data
public class SimpleRole implements Serializable {

    private String id;

    /** 角色名称 */
    private String rolename;
}
