/*
 * JPA entity for tb_zbph_excel_template, with one row per template and accessors from Lombok.
 */
package com.garralin.onemap.zbph.domain.base;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * Excel 导出模板：模板名（templateDir 下 name.xlsx）对应的数据表
 */
@Entity
@Table(name = "tb_zbph_excel_template")
@Data
public class ExcelTemplate {

    @Id
    @Column(name = "f_id")
    private String id;

    /**
     * No uniqueness is declared, so this mapping does not prevent duplicate names.
     */
    @Column(name = "f_name")
    private String name;

    @Column(name = "f_tablename")
    private String tableName;
}
