/*
 * Stores one user-operation record in tb_sys_operate_log: the described action fields plus the
 * acting user's id and name, an ip string and a creation time.
 */
package com.garralin.onemap.biz.domain.system;

import lombok.Data;
import org.hibernate.annotations.GenericGenerator;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户操作日志（字段对应 @OpLog 的 name/detail/opType/systemId）
 */
@Data
@Entity
@Table(name = "tb_sys_operate_log")
public class OperateLog {

    /**
     * Hibernate assigns a uuid2 string on insert. No annotation here fills createtime, so the
     * caller must set it.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(name = "f_id")
    private String id;

    /** 操作模块名称 */
    @Column(name = "f_name")
    private String name;

    /** 操作内容 */
    @Column(name = "f_detail")
    private String detail;

    /** 操作类型 */
    @Column(name = "f_op_type")
    private String opType;

    /** 系统 */
    @Column(name = "f_system_id")
    private String systemId;

    @Column(name = "f_userid")
    private String userid;

    @Column(name = "f_username")
    private String username;

    @Column(name = "f_ip")
    private String ip;

    @Column(name = "f_createtime")
    private Date createtime;
}
