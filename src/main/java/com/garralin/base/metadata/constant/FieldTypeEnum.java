/*
 * Lists the column types a field mapping can convert imported values to.
 */
package com.garralin.base.metadata.constant;

/**
 * 字段映射（ModelMapField.fieldType）可转换的字段类型。
 */
public enum FieldTypeEnum {
    VARCHAR, INT2, INT4, NUMERIC, TIMESTAMP, DATE, GEOMETRY
}
