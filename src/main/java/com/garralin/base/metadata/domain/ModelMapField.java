/*
 * JPA entity for tb_model_map_field with one row per original-to-model field pair; modelid groups
 * the rows of one model and is the key findByModelid queries.
 */
package com.garralin.base.metadata.domain;

import lombok.Data;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 模型字段映射：导入文件的原始字段（shp 属性名、Excel 表头）对应到模型表的字段。
 * fieldType 为 FieldTypeEnum 的值，或 id（主键）、foreign_key（外键）、geomtry（几何）。
 */
@Data
@Entity
@Table(name = "tb_model_map_field")
public class ModelMapField {
    @Id
    private String id;
    private String modelid;
    private String mapField;
    private String orgininalField;
    private String fieldType;
}
