/*
 * JPA entity for a process model in tb_zbph_process_model. The step list is stored as JSON text in
 * one column, and a transient field holds the parsed form.
 */
package com.garralin.onemap.zbph.domain.base;

import lombok.Data;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import java.util.List;

/**
 * 流程模型：分组、可用角色、步骤（detail 为 ProcessStep 的 JSON 数组）
 */
@Entity
@Table(name = "tb_zbph_process_model")
@Data
public class ProcessModel {
    @Id
    @Column(name = "f_id")
    private String id;

    @Column(name = "f_name")
    private String name;

    @Column(name = "f_group")
    private String group;

    /**
     * 1-启用 0-停用
     */
    @Column(name = "f_enable")
    private Integer enable;

    /**
     * 关联角色名，逗号分隔，"*" 为全部角色
     */
    @Column(name = "f_rolenames")
    private String roleNames;

    /**
     * 步骤 JSON
     */
    @Column(name = "f_detail")
    private String detail;

    /**
     * Not persisted. steps lives only in memory, and nothing here keeps it in step with detail.
     */
    @Transient
    private List<ProcessStep> steps;
}
