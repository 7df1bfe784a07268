/*
 * JPA entity for one request log row in tb_zbph_sync_bjjkqqjl. It holds call metadata, the raw
 * request and response text, and a status.
 */
package com.garralin.onemap.zbph.domain.zbsync;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 部级接口请求记录：每次调用部系统接口一条（任务名、接口名、上行/下行、请求时间、参数、返回、状态 0成功 1失败）
 */
@Data
@Entity
@Table(name = "tb_zbph_sync_bjjkqqjl")
public class BjjkqqjlSyncDetail {

    @Id
    @Column(name = "f_id")
    private String id;

    @Column(name = "f_task_name")
    private String taskName;

    @Column(name = "f_interface_name")
    private String interfaceName;

    @Column(name = "f_interface_type")
    private String interfaceType;

    @Column(name = "f_request_time")
    private Date requestTime;

    @Column(name = "f_request_param")
    private String requestParam;

    /**
     * No length or column definition is given, so how long a payload can be stored depends on the
     * database column.
     */
    @Column(name = "f_response_result")
    private String responseResult;

    /**
     * A String, not a number, so the codes must be compared as text.
     */
    @Column(name = "f_status")
    private String status;
}
