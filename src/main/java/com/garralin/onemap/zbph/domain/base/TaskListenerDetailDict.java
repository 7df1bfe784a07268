/*
 * JPA entity for tb_zbph_process_tasklistener_dict that maps a listener name to a class name
 * string.
 */
package com.garralin.onemap.zbph.domain.base;

import lombok.Data;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 流程步骤监听字典：名称 -> 监听类
 */
@Entity
@Table(name = "tb_zbph_process_tasklistener_dict")
@Data
public class TaskListenerDetailDict {
    @Id
    @Column(name = "f_id")
    private String id;

    @Column(name = "f_name")
    private String name;

    /**
     * Stored as text. Nothing here checks that the class exists or can be loaded.
     */
    @Column(name = "f_classname")
    private String className;
}
