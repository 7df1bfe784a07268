/*
 * JPA entity for one serial-number counter row in tb_zbph_lsh. It holds the lookup key, the key's
 * parts, the latest generated number and the current sequence value. Lombok @Data supplies
 * accessors, equals and hashCode over all fields.
 */
package com.garralin.onemap.zbph.domain.base;

import lombok.Data;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import java.util.Date;

/**
 * 流水号计数：key = 类型 + 行政区代码 + 日期编码
 */
@Entity
@Table(name = "tb_zbph_lsh")
@Data
public class BaseLsh {
    @Id
    @Column(name = "f_id")
    private String id;

    /**
     * This is the combined lookup key, and the type, xzqdm and date columns store its parts
     * separately.
     */
    @Column(name = "f_key")
    private String key;

    @Column(name = "f_type")
    private String type;

    @Column(name = "f_xzqdm")
    private String xzqdm;

    @Column(name = "f_xzqmc")
    private String xzqmc;

    @Column(name = "f_date")
    private String date;

    /**
     * 最近生成的流水号
     */
    @Column(name = "f_lsh")
    private String lsh;

    /**
     * 当前序号
     */
    @Column(name = "f_serialno")
    private String serialNo;

    @Column(name = "f_createtime")
    private Date createTime;

    @Column(name = "f_updatetime")
    private Date updateTime;
}
