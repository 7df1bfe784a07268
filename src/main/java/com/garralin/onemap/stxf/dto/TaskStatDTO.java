/*
 * Plain holder for one statistics request; result is an untyped Object that consumers must
 * convert.
 */
package com.garralin.onemap.stxf.dto;

import lombok.Data;

/**
 * 分析结果统计参数：serviceName 分析服务名，result 分析结果，tableType 统计类型。
 */
@Data
public class TaskStatDTO {
    private String serviceName;
    private Object result;
    private String tableType;
}
