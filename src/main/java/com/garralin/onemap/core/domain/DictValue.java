/*
 * Dictionary item entity in tb_sys_dict_value. Items sharing a dictKey form one dictionary, which
 * DictValueRepository reads back ordered by sort.
 */
package com.garralin.onemap.core.domain;

import lombok.Data;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 字典项
 */
@Data
@Entity
@Table(name = "tb_sys_dict_value")
public class DictValue {

    /**
     * No generator is declared, so the id must be set before saving.
     */
    @Id
    @Column(name = "f_id")
    private String id;

    /** 字典key */
    @Column(name = "f_dict_key")
    private String dictKey;

    /** 显示文本 */
    @Column(name = "f_item_text")
    private String itemText;

    /** 值 */
    @Column(name = "f_item_value")
    private String itemValue;

    /** 扩展json */
    @Column(name = "f_json_str")
    private String jsonStr;

    /** 排序 */
    @Column(name = "f_sort")
    private Integer sort;
}
