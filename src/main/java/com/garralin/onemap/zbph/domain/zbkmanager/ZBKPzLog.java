/*
 * JPA entity for an audit record in tb_zbph_zbk_pz_log: operation type, operator, change content
 * and time.
 */
package com.garralin.onemap.zbph.domain.zbkmanager;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 本底配置操作日志（import 导入 / update 修改），content 为变更内容的 JSON
 */
@Data
@Entity
@Table(name = "tb_zbph_zbk_pz_log")
public class ZBKPzLog {
    @Id
    @Column(name = "f_id")
    private String id;
    @Column(name = "f_type")
    private String type;
    @Column(name = "f_userid")
    private String userid;
    @Column(name = "f_username")
    private String username;
    /**
     * columnDefinition text lets the JSON content grow past the default varchar length of 255 when
     * the schema is generated.
     */
    @Column(name = "f_content", columnDefinition = "text")
    private String content;
    @Column(name = "f_createtime")
    private Date createtime;
}
