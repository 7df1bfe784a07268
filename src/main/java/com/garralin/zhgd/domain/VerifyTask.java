/*
 * JPA entity for tb_verify_task, tracking one job sent to an analysis service for a project. It
 * records the service's task number and service name, the job type, a status code, a rule-check
 * result and start and end times. customClass names the bean that handles the result once the job
 * finishes. Lombok provides a builder and an all-arguments constructor, as well as the
 * no-arguments constructor that JPA needs.
 */
package com.garralin.zhgd.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 数据校验任务（库表 tb_verify_task）：分析服务任务号、所属项目，任务完成后由 customClass 指定的 bean 处理结果。
 */
@Entity
@Table(name = "tb_verify_task")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class VerifyTask implements Serializable {

    /**
     * Filled by the idGenerator strategy on first save. Builders and constructors can leave it
     * null.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /** 所属项目 id */
    @Column(name = "f_pid")
    private String pid;

    /** 任务类型（LX、YS、CY 等） */
    @Column(name = "f_type")
    private String type;

    /** 分析服务任务号 */
    @Column(name = "f_task_id")
    private String taskId;

    /** 分析服务名 */
    @Column(name = "f_service_name")
    private String serviceName;

    /** 结果处理类（VerifyTaskManageService 实现） */
    @Column(name = "f_custom_class")
    private String customClass;

    /** 0 分析中，200 完成，500 失败 */
    @Column(name = "f_status")
    private Integer status;

    /** 规则检查：1 通过，2 不通过 */
    @Column(name = "f_rule_status")
    private Integer ruleStatus;

    @Column(name = "f_message")
    private String message;

    @Builder.Default
    @Column(name = "f_create_time")
    private Date createTime = new Date();

    @Column(name = "f_end_time")
    private Date endTime;
}
