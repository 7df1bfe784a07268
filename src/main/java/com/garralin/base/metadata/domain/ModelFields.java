/*
 * Plain Lombok data holder that ModelFieldsService fills, one per column; isPrimary and isNull are
 * 1/0 flags, and tableName keeps the caller's spelling.
 */
package com.garralin.base.metadata.domain;

import lombok.Data;

/**
 * 模型字段：由数据库目录（pg_attribute、列注释、主键）读出。
 * fieldType 取 varchar、text、int2、int4、int8、decimal（numeric/float）、timestamp、date、bool、geometry，其余为库中类型名。
 */
@Data
public class ModelFields {
    private String tableName;
    private String fieldName;
    /** 列注释，无注释时为字段名 */
    private String alias;
    private String fieldType;
    /** 1 主键 */
    private Integer isPrimary;
    /** 0 非空且无默认值（必填），1 可空 */
    private Integer isNull;
    /** 字符串最大长度，无限制为 null */
    private Integer fieldLength;
}
