package com.garralin.base.dto;

/**
 * 带数据的返回结果，新建即为成功。
 */
public class BaseObjectResponse extends BaseResponse {
}
