/*
 * JPA entity for tb_model_objectinfo whose tableName names the table holding a model's rows.
 */
package com.garralin.base.metadata.domain;

import lombok.Data;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 模型对象：模型 id 与其数据表。
 */
@Data
@Entity
@Table(name = "tb_model_objectinfo")
public class ModelObjectinfo {
    @Id
    private String id;
    private String name;
    private String tableName;
}
