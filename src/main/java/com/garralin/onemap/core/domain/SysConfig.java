/*
 * Configuration entry entity in tb_sys_config, read by key through SysConfigRepository.queryByKey.
 */
package com.garralin.onemap.core.domain;

import lombok.Data;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 系统配置
 */
@Data
@Entity
@Table(name = "tb_sys_config")
public class SysConfig {

    /**
     * No generator is declared, so the id must be assigned before saving.
     */
    @Id
    @Column(name = "f_id")
    private String id;

    /** 配置key */
    @Column(name = "f_key")
    private String key;

    /** 配置值 */
    @Column(name = "f_value")
    private String value;

    /** 说明 */
    @Column(name = "f_remark")
    private String remark;
}
