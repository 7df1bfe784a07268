/*
 * JPA entity for a background task row in tb_zbph_task_manage. It records the submitter, the
 * region, timestamps, a status code, JSON parameters and the class that runs the task. Lombok
 * supplies accessors, a builder and both no-argument and all-argument constructors.
 */
package com.garralin.onemap.zbph.domain.base;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import java.util.Date;

/**
 * 后台任务：状态 99-排队 0-执行中 1-成功 -1-失败
 */
@Entity
@Table(name = "tb_zbph_task_manage")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BaseTaskManage {
    @Id
    @Column(name = "f_id")
    private String id;

    @Column(name = "f_createtime")
    private Date createTime;

    @Column(name = "f_starttime")
    private Date startTime;

    @Column(name = "f_endtime")
    private Date endTime;

    @Column(name = "f_userid")
    private String userId;

    @Column(name = "f_username")
    private String userName;

    @Column(name = "f_xzqdm")
    private String xzqdm;

    @Column(name = "f_xzqmc")
    private String xzqmc;

    /**
     * Boxed Integer, so an unset status is null rather than 0, which would read as running.
     */
    @Column(name = "f_status")
    private Integer status;

    /**
     * 任务参数 JSON
     */
    @Column(name = "f_param")
    private String param;

    /**
     * 执行类
     */
    @Column(name = "f_customclass")
    private String customClass;

    /**
     * 业务类型
     */
    @Column(name = "f_type")
    private String type;

    /**
     * 执行结果或异常信息
     */
    @Column(name = "f_msg")
    private String msg;

    /**
     * 是否经内外网交换
     */
    @Column(name = "f_swap")
    private Boolean swap;

    /**
     * 1-队列任务
     */
    @Column(name = "f_source")
    private Integer source;
}
