/*
 * Serializable JPA entity for one project record in tb_zbph_yjxm_xmxx, with a name, a number, a
 * region code, dates and status codes.
 */
package com.garralin.onemap.zbph.domain.xfsbcgdyj;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 预建（业绩）项目信息
 */
@Data
@Table(name = "tb_zbph_yjxm_xmxx")
@Entity
public class XfsbcgdYjXmxx implements Serializable {
    @Id
    @Column(name = "f_id")
    private String id;
    /** 项目名称 */
    @Column(name = "f_name")
    private String name;
    /** 业绩编号 */
    @Column(name = "f_yjbh")
    private String yjbh;
    @Column(name = "f_xzqdm")
    private String xzqdm;
    @Column(name = "f_create_time")
    private Date createTime;
    /** 项目年份 */
    @Column(name = "f_xmnf")
    private Date xmnf;
    /**
     * Boxed Integer, so ordering by it must handle null.
     */
    @Column(name = "f_sort")
    private Integer sort;
    /** 查验任务状态 */
    @Column(name = "f_status")
    private Integer status;
    /** 查验规则结果 */
    @Column(name = "f_rule_status")
    private Integer ruleStatus;

    private static final long serialVersionUID = 1L;
}
