/*
 * Holds the uniform result shape; every factory returns a BaseObjectResponse, so successes keep
 * the field defaults (code SUCCESS, success true) and failures set code, success and msg together.
 */
package com.garralin.base.dto;

import lombok.Data;

/**
 * 统一返回结果：code 200 为成功。
 */
@Data
public class BaseResponse {

    public static final int SUCCESS = 200;
    public static final int FAILURE = 500;

    private int code = SUCCESS;
    private boolean success = true;
    private String msg = "操作成功";
    private Object data;

    public static BaseResponse buildSuccessResponse() {
        return new BaseObjectResponse();
    }

    public static BaseResponse buildSuccessResponse(Object data) {
        BaseResponse response = new BaseObjectResponse();
        response.setData(data);
        return response;
    }

    public static BaseResponse buildFailuaResponse(String msg) {
        BaseResponse response = new BaseObjectResponse();
        response.setCode(FAILURE);
        response.setSuccess(false);
        response.setMsg(msg);
        return response;
    }

    public static BaseResponse buildFailuaResponse(Exception ex) {
        // When the exception has no message, its toString (at least the class name) is used so
        // that msg is not null.
        return buildFailuaResponse(ex.getMessage() == null ? ex.toString() : ex.getMessage());
    }
}
